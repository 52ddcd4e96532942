package com.fentenix.fastpay.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.SummaryRow;

/**
 * A label and value row of what the server already knows about the card.
 */
public class SummaryRowView extends LinearLayout {

    public SummaryRowView(Context context, SummaryRow row) {
        super(context);
        setOrientation(HORIZONTAL);
        TextView label = new TextView(context);
        label.setText(row.getLabel());
        label.setPadding(0, 0, 24, 0);
        TextView value = new TextView(context);
        value.setText(row.getValue());
        addView(label);
        addView(value);
    }
}
