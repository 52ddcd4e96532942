package com.fentenix.fastpay.ui;

/**
 * The picked expiry month goes into the field as MM/YY.
 */
final class ExpiryDateSelectListener implements ExpiryDatePickerDialog.OnDateSelectedListener {
    final InputBankCarMoreInfoActivity activity;

    ExpiryDateSelectListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public void onDateSelected(String year, String month) {
        activity.expireYear = year;
        activity.expireMonth = month;
        activity.expiryField.getEditTextInput().setText(month + "/" + year.substring(2));
    }
}
