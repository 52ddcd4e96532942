package com.fentenix.fastpay.model;

/**
 * A value the server already knows about the card, shown with its label.
 */
public class SummaryRow {
    String label;
    String value;

    public void reset() {
        label = "";
        value = "";
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
