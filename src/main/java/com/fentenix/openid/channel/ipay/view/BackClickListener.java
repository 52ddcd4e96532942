package com.fentenix.openid.channel.ipay.view;

import android.view.View;
import android.view.View.OnClickListener;

 /**
  * Exists only so the title bar counts as clickable and stops touches.
  */
 class BackClickListener implements OnClickListener {
    final TitleBarView owner;

    BackClickListener(TitleBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the title bar are consumed without any action.
    }
}
