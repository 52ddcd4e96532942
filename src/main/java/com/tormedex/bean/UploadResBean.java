/*
 * Holds the reply to an upload, which carries only the shared "pub" status part. parseJSON fills
 * publicBean, and isAvailable reads it.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 上传的返回结果
 */

public class UploadResBean extends BaseBean {

    private PublicResBean publicBean = null;

    public UploadResBean() {

    }

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public boolean isAvailable() {
        // True only when a "pub" part was parsed and its status is "0". Before parseJSON runs, or
        // when the reply has no "pub", it returns false.
        if (getPublicBean() != null && !TextUtils.isEmpty(getPublicBean().getStatus())
                && "0".equals(getPublicBean().getStatus())) {
            return true;
        }
        return false;
    }

    @Override
    public UploadResBean parseJSON(JSONObject jObject) {

        if (jObject == null) {
            return null;
        }
        JSONObject pubObj = jObject.optJSONObject("pub");
        // 解析公有数据
        if (pubObj != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pubObj);
        }
        // Any "pri" content in the reply is ignored, and the database and JSON overrides below
        // return null.
        return this;
    }

    /**
     * json 钝化 本类没有使用
     */
    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public UploadResBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }


}
