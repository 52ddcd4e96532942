package com.fentenix.core.protocol.response;

import com.fentenix.model.JsonNameValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A fast-pay page reply (ElementCheck): the next page (action), the fields it asks for, the
 * values the server already knows, and the status (code, message).
 */
public class PayResult implements Serializable {

    public static class Status implements Serializable {
        public int code;
        public String message;
    }

    public String action;
    ArrayList<String> fieldNames = new ArrayList<String>();
    String[] entryNames = new String[0];
    String[] entryValues = new String[0];
    final Status status = new Status();

    public PayResult(String action, int code, String message) {
        this.action = action;
        status.code = code;
        status.message = message;
    }

    public void setFields(ArrayList<String> names, String[] entryNames, String[] entryValues) {
        fieldNames = names;
        this.entryNames = entryNames;
        this.entryValues = entryValues;
    }

    public ArrayList<String> getFieldNames() {
        return fieldNames;
    }

    public JsonNameValue[] getFieldEntries() {
        JsonNameValue[] entries = new JsonNameValue[entryNames.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new JsonNameValue();
            entries[i].name = entryNames[i];
            entries[i].value = entryValues[i];
        }
        return entries;
    }

    public Status getStatus() {
        return status;
    }
}
