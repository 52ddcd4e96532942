package com.fentenix.fastpay.model;

/**
 * One field a fast-pay page asks for: the server's name for it, its label, hint and tip, and
 * whether its value is collected for the request.
 */
public class FieldConfig {
    String name;
    String label;
    String hint;
    String tip;
    boolean editable;
    boolean collected;

    /** Clears what is shown and marks the field for collection; the name stays. */
    public void reset() {
        label = "";
        hint = "";
        tip = null;
        editable = false;
        collected = true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCollected() {
        return collected;
    }
}
