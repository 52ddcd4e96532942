/*
 * Checks the phone field whenever the SMS-code field gains or loses focus, since hasFocus is not
 * checked. A non-empty trimmed phone that is not 11 characters long or does not start with 1 shows
 * a centred toast, hides the code field's cursor, and moves focus and the keyboard back to the
 * phone field. A valid number restores the cursor.
 */
package com.fentenix.openid.channel.ipay;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class PhoneFocusListener implements View.OnFocusChangeListener {
	
	final LoginFormView formView;

	PhoneFocusListener(LoginFormView loginformview){
		formView = loginformview;
	}
	
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!TextUtils.isEmpty(formView.usernameEdit.getText().toString().trim())) {
			if (formView.usernameEdit.getText().toString().trim().length() != 11) {
				Toast toast = Toast.makeText(formView.activity,"请输入11位手机号码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				formView.passwordEdit.setCursorVisible(false);
				formView.focusAndShowKeyboard(formView.usernameEdit);

			}
			// The length and prefix checks are independent: "2345" fails both and shows two
			// toasts.
			if (!formView.usernameEdit.getText().toString().trim().substring(0, 1).equals("1")) {
				Toast toast = Toast.makeText(formView.activity,"请输入正确的手机号码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				formView.passwordEdit.setCursorVisible(false);
				formView.focusAndShowKeyboard(formView.usernameEdit);

			}
			if (formView.usernameEdit.getText().toString().trim().length() == 11 && formView.usernameEdit.getText().toString().trim().substring(0, 1).equals("1")) {
				formView.passwordEdit.setCursorVisible(true);
			}
		}
	}
}
