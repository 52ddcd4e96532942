/*
 * Runs the timed actions that AbsScreenControlActivity posts: what 1 dims the screen and what 2
 * shows the sleep reminder.
 */
package com.tormedex.activity.reader;

import android.os.Handler;
import android.os.Message;

class ScreenControlHandler extends Handler {
    final AbsScreenControlActivity screen;

    ScreenControlHandler(AbsScreenControlActivity screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Normal message handling runs first, then the switch on the same literal codes that the
        // activity posts.
        super.dispatchMessage(msg);
        switch (msg.what) {
        case 1:
            screen.closeScreen();
            break;
        case 2:
            ReaderSleepDialog dialog = new ReaderSleepDialog(screen);
            dialog.show();
            // Rescheduling here makes the reminder repeat every sleepTime until onPause removes
            // the message.
            screen.reStartSleepControl();
            break;
        default:
            break;
        }
    }
}
