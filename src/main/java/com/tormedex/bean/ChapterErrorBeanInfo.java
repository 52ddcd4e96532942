package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * A chapter error report: kept in table ChapterErrorBeanInfo while offline and also the
 * reply to the report call. errorCode 1-4 is a category, 8 free text.
 */
public class ChapterErrorBeanInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(type = TableColumn.Types.TEXT)
    public String bookId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String chapterId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String chapterName;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String errorCode;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String errorDes;

    private PublicResBean publicBean;

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    @Override
    public ChapterErrorBeanInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject pub = jsonObject.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicResBean().parseJSON(pub);
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public ChapterErrorBeanInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
