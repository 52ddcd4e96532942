/*
 * Text watcher that, on every text change in the field it is attached to, asks the owning form to
 * recompute its submit state and refresh the clear button of passwordInput.
 */
package com.fentenix.openid.channel.ipay;

import android.text.Editable;
import android.text.TextWatcher;

final class CodeInputWatcher implements TextWatcher {
    final LoginFormView owner;

    CodeInputWatcher(LoginFormView owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.updateSubmitState();
        LoginFormView.updateClearButton(owner.passwordInput);
    }

}
