package com.fentenix.pay.channel.gamepay;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A card type picked: its face values and length limits replace the old ones.
 */
final class CardTypeChoiceListener implements AdapterView.OnItemClickListener {
    final Nocard_pay nocardPay;
    final TextView view;

    CardTypeChoiceListener(Nocard_pay nocardPay, TextView view) {
        this.nocardPay = nocardPay;
        this.view = view;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        nocardPay.cardTypeIndex = position;
        view.setText((String) nocardPay.cardNames.get(position));
        String cardId = (String) nocardPay.cardIds.get(position);
        nocardPay.faceValues.clear();
        nocardPay.faceValues.addAll(nocardPay.filterFaceValues(cardId));
        nocardPay.faceValueIndex = 0;
        nocardPay.refreshFaceValue();
        nocardPay.cardNoMaxLength = nocardPay.getMaxCardNoLength(cardId);
        nocardPay.cardNoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(nocardPay.cardNoMaxLength) });
        nocardPay.cardPswMaxLength = nocardPay.getMaxCardPswLength(cardId);
        nocardPay.passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(nocardPay.cardPswMaxLength) });
        nocardPay.updateSubmitState();
        nocardPay.dialog.dismiss();
    }
}
