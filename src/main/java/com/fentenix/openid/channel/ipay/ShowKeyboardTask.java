package com.fentenix.openid.channel.ipay;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/** 显示键盘 */
final class ShowKeyboardTask extends TimerTask {
	
	/**
	 * Runs on the Timer thread, not the UI thread.
	 */
	final EditText inputEdit;
	final LoginFormView formView;

	ShowKeyboardTask(LoginFormView loginformview,EditText editText) {
		formView=loginformview;
		inputEdit = editText;
	}

	@Override
	public final void run() {
		// "input_method" is the input method service name; flag 0 asks for no special behaviour.
		InputMethodManager manager = (InputMethodManager)inputEdit.getContext().getSystemService("input_method");
		manager.showSoftInput(inputEdit, 0);
	}
}
