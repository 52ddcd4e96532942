package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the com.iss base library's bean base (not served on Maven): a bean is read from
 * JSON and written to and read from a database row.
 */
public abstract class BaseBean implements Serializable {

    public abstract BaseBean parseJSON(JSONObject jsonObject);

    public abstract JSONObject toJSON();

    public abstract BaseBean cursorToBean(Cursor cursor);

    public abstract ContentValues beanToValues();
}
