/*
 * Ticks once per second on the Timer thread, sending 10001 to the form's handler while more than
 * one second remains and 10002 otherwise, and decrementing remainingSeconds until it drops below
 * zero, when the task cancels itself.
 */
package com.fentenix.openid.channel.ipay;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	
	final LoginFormView formView;

	CountdownTask(LoginFormView loginformview){
		formView =loginformview;
	}

	@Override
	public final void run() {
		if (formView.remainingSeconds > 1) {
			formView.handler.sendEmptyMessage(10001);
		} else {
			formView.handler.sendEmptyMessage(10002);
		}
		
		if(formView.remainingSeconds < 0){
			if(formView.countdownTask != null){
				formView.countdownTask.cancel();
			}
			formView.countdownTask = null;
			formView.remainingSeconds = 0;
			return;
		}
		formView.remainingSeconds -= 1;
	}
}
