/*
 * Runnable started on its own thread by PluginInitCallback that builds a LocationCache from the
 * application context and refreshes it.
 */
package com.brinetec.android.plugin;

import com.brinetec.android.plugin.core.LocationCache;

final class PluginInitTask  implements Runnable{

	final PluginInitCallback owner;
	
	PluginInitTask(PluginInitCallback owner) {
	    super();
	    this.owner = owner;
	}

	@Override
	public void run() {
    	LocationCache cache = new LocationCache(owner.activity.getApplicationContext());
    	cache.refresh();
	}

	
}
