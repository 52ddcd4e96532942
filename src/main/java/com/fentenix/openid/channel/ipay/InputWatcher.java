/*
 * Text watcher that, after each edit, asks the owning form to recompute its submit state and
 * refresh the clear button of usernameInput; its other two callbacks do nothing.
 */
package com.fentenix.openid.channel.ipay;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher implements TextWatcher {
    final LoginFormView owner;

    InputWatcher(LoginFormView owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {
        owner.updateSubmitState();
        LoginFormView.updateClearButton(owner.usernameInput);

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
