package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * Reader fonts; each downloaded font is a row of table ReaderFontResBean.
 */
public class ReaderFontResBeanInfo {

    public static class ReaderFontResBean extends BaseBean {

        private static final long serialVersionUID = 1L;

        @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
        public String fontId;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String fontName;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String fontUrl;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String path;

        @Override
        public ReaderFontResBean parseJSON(JSONObject jsonObject) {
            fontId = jsonObject.optString("fontId");
            fontName = jsonObject.optString("fontName");
            fontUrl = jsonObject.optString("fontUrl");
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public ReaderFontResBean cursorToBean(Cursor cursor) {
            return BeanColumns.fromCursor(this, cursor);
        }

        @Override
        public ContentValues beanToValues() {
            return BeanColumns.toValues(this);
        }
    }
}
