/*
 * Text watcher for the phone field: after each edit it refreshes the form's submit state and
 * usernameInput's clear button, then enables verifyButton only when the trimmed text is exactly 11
 * characters long.
 */
package com.fentenix.openid.channel.ipay;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneInputWatcher implements TextWatcher {
    final LoginFormView owner;

    PhoneInputWatcher(LoginFormView owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {
        owner.updateSubmitState();
        LoginFormView.updateClearButton(owner.usernameInput);

        String phone = owner.usernameInput.getEditTextInput().getText().toString().trim();
        // Only the length is checked here, e.g. eleven digits with spaces around them trim to 11
        // and enable the button; the format check is isPhoneNumber, run on click.
        if (phone.length() == 11) {
            owner.verifyButton.setEnabled(true);
        } else {
            owner.verifyButton.setEnabled(false);
        }

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
