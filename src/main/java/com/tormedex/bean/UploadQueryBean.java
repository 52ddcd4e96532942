/*
 * Parses the server's answer to a query for book chapters that need uploading into a lookup of
 * keys, together with the shared PublicResBean status part. parseJSON fills listNeedUpLoad from
 * the "pri" array, and isAvailable reports whether the status is "0". The other BaseBean overrides
 * return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormedex.util.LogUtils;
import com.iss.bean.BaseBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询需要上传的书籍章节 返回的结果
 */

public class UploadQueryBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private PublicResBean publicBean = null;

    /** 键为 bookId_cid */
    private HashMap listNeedUpLoad = new HashMap();

    public UploadQueryBean() {

    }

    /**
     * The map works as a set: every value is an empty string, and a chapter needs uploading when
     * its key is present, for example book "12" and chapter "5" give the key "12_5".
     */
    public HashMap getListNeedUpLoad() {
        return listNeedUpLoad;
    }

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public boolean isAvailable() {
        // True only when a "pub" part was parsed and its status is exactly "0". A missing pub or
        // any other status gives false.
        if (getPublicBean() != null && !TextUtils.isEmpty(getPublicBean().getStatus()) && "0".equals(getPublicBean().getStatus())) {
            return true;
        }
        return false;
    }

    @Override
    public UploadQueryBean parseJSON(JSONObject jObject) {

        if (jObject == null) {
            return null;
        }
        JSONObject pubObj = jObject.optJSONObject("pub");
        // 解析公有数据
        if (pubObj != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pubObj);
        }

        JSONArray priJsonArr = jObject.optJSONArray("pri");
        if (priJsonArr != null) {
            int length = priJsonArr.length();
            if (length > 0) {
                JSONObject itemObj;

                for (int i = 0; i < length; i++) {
                    try {
                        // A non-object element makes getJSONObject throw; the error is logged and
                        // the loop moves on to the next element. Items with an empty bookId or cid
                        // are skipped, and duplicates collapse into one key.
                        itemObj = priJsonArr.getJSONObject(i);
                        String bookId = itemObj.optString("bookId");
                        String cid = itemObj.optString("cid");
                        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(cid)) {
                            // The map is never cleared, so parsing twice into the same bean adds
                            // to the earlier keys.
                            listNeedUpLoad.put(bookId + "_" + cid,"");
                        }
                    } catch (JSONException e) {
                        LogUtils.printStackTrace(e);
                    }
                }

            }
        }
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
    public UploadQueryBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

}
