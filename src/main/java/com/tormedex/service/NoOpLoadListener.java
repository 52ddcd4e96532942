/*
 * A pay callback whose success and failure handlers both do nothing; it only holds the service.
 */
package com.tormedex.service;

import java.util.Map;

class NoOpLoadListener implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;

    NoOpLoadListener(PerpareDataService service) {
        this.service = service;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Map map, String errcode) {
    }
}
