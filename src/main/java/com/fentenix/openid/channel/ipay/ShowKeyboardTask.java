/*
 * Run by OneShotTimer 200 ms after LoginFormView.focusAndShowKeyboard focuses a field; it fetches
 * the input method service from that field's context and asks it to show the soft keyboard for the
 * field.
 */
package com.fentenix.openid.channel.ipay;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/** 显示键盘 */
final class ShowKeyboardTask extends TimerTask {
	
	final EditText inputEdit;
	final LoginFormView formView;

	ShowKeyboardTask(LoginFormView loginformview,EditText editText) {
		formView=loginformview;
		inputEdit = editText;
	}

	@Override
	public final void run() {
		// Flag 0 asks for no special behaviour.
		InputMethodManager manager = (InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(inputEdit, 0);
	}
}
