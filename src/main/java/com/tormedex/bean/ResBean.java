package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * A book API reply that is not stored: "pub" becomes the PublicResBean, "pri" is read by
 * {@link #parsePri}. isAvailable is true for status "0".
 */
public abstract class ResBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private PublicResBean publicBean;

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public boolean isAvailable() {
        return publicBean != null && "0".equals(publicBean.getStatus());
    }

    /** Reads the "pri" value, which is null when the reply has none. */
    protected abstract void parsePri(JSONObject reply);

    @Override
    public ResBean parseJSON(JSONObject reply) {
        if (reply == null) {
            return null;
        }
        JSONObject pub = reply.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicResBean().parseJSON(pub);
        }
        parsePri(reply);
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public ResBean cursorToBean(Cursor cursor) {
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
