package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * A cached book API reply (table HttpCacheInfo): url is the call number, gmt_create the time
 * it was stored.
 */
public class HttpCacheInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
    public String url;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String response;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String gmt_create;

    @Override
    public HttpCacheInfo parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public HttpCacheInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
