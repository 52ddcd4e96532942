/*
 * Parses a reply carrying the shared "pub" status and a "pri" part with readTime and toastMessage,
 * which are kept as public fields that callers read directly.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class UserGrowBean extends BaseBean {

    /**
     * Stays null when the reply has no "pub" object.
     */
    public PublicResBean publicBean;

    public String readTime = null;
    public String toastMessage = null;

    @Override
    public UserGrowBean parseJSON(JSONObject jsonobject) {
        if (null == jsonobject)
            return null;
        JSONObject pubObj = jsonobject.optJSONObject("pub");
        // 解析公有数据
        if (pubObj != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pubObj);
        }
        JSONObject priJsonObject = jsonobject.optJSONObject("pri");
        if (priJsonObject != null) {
            // optString turns a missing key into an empty string, so these fields are never null
            // once "pri" is parsed. Without "pri" they stay null.
            readTime = priJsonObject.optString("readTime");
            toastMessage = priJsonObject.optString("toastMessage");
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public UserGrowBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }
}
