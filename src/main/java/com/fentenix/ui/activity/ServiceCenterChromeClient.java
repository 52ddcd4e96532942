package com.fentenix.ui.activity;

import android.webkit.WebChromeClient;

final class ServiceCenterChromeClient extends WebChromeClient {
    final ServiceCenterActivity activity;

    ServiceCenterChromeClient(ServiceCenterActivity activity) {
        this.activity = activity;
    }
}
