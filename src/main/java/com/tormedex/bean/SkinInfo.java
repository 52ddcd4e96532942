package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * A downloaded skin (table SkinInfo).
 */
public class SkinInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(type = TableColumn.Types.TEXT)
    public String skinid;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String skinname;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String path;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isUsed;

    @Override
    public SkinInfo parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public SkinInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
