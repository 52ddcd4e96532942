package com.tormedex.activity.reader;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormedex.bean.BeanColumns;
import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * A bookmark, or one chapter entry of the catalogue list (table BookMark).
 */
public class BookMark extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
    public String bookId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String chapterId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String showText;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String ispay;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String markTime;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String percent;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public long startPos = BeanColumns.UNSET;

    @Override
    public BookMark parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public BookMark cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
