package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import java.io.File;

import org.json.JSONObject;

/**
 * One chapter of a book (table CatelogInfo). isdownload "0" the text is here, "1" not, "-1"
 * loading; ispay "1" free; isalreadypay "0" paid; catelogfrom "0" server zip, "1" pay SDK.
 */
public class CatelogInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
    public String bookid;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String catelogid;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String catelogname;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String path;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String payUrl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String newUrl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isNewPayUrl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String nextPayUrl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String prePayUrl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isdownload;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String preIsdownload;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String dlTime;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String payTime;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String catelogfrom;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String ispay;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isalreadypay;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String ispayupload;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isupload;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String isread;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String cmMarketPrice;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String cmConsumePrice;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String cmIsVip;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String cmOrderRelationShip;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String cmBookAttribute;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public long currentPos = BeanColumns.UNSET;

    public CatelogInfo() {
    }

    public CatelogInfo(String bookid, String catelogid) {
        this.bookid = bookid;
        this.catelogid = catelogid;
    }

    /** The key of the chapter in the load maps: bookid_catelogid. */
    public String getKey() {
        return bookid + "_" + catelogid;
    }

    /** Whether the chapter text is on this device. */
    public boolean isAvailable() {
        return "0".equals(isdownload) && path != null && new File(path).exists();
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    @Override
    public CatelogInfo parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public CatelogInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
