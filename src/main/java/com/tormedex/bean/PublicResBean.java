package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * The "pub" block of a book API reply; status "0" means success.
 */
public class PublicResBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String status;
    private String errorDesc;

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    @Override
    public PublicResBean parseJSON(JSONObject pub) {
        if (pub != null) {
            status = pub.optString("status");
            errorDesc = pub.optString("errorDesc");
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public PublicResBean cursorToBean(Cursor cursor) {
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
