package com.fentenix.pay.channel.gamepay;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final Nocard_pay nocardPay;
    final EditText editText;

    ShowKeyboardTask(Nocard_pay nocardPay, EditText editText) {
        this.nocardPay = nocardPay;
        this.editText = editText;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
