package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

/**
 * A book on the shelf or read online (table BookInfo). payWay 1 pays through the pay SDK, 2 through
 * recharge; bookstatus 1 is a whole book, 2 a serial; confirmStatus 2 once the order was confirmed.
 */
public class BookInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
    public String bookid;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String marketId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String price;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String author;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String time;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String bookname;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String coverurl;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String currentCatelogId;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String payTips;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int payWay = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int bookstatus = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int payStatus = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int marketStatus = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int confirmStatus = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int isAddBook = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int payRemind = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int bookfrom = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int isUpdate = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int isEnd = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int format = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int isdefautbook = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int hasRead = BeanColumns.UNSET;

    /** 2 once the book's order was confirmed, else 1 (the order state sent to the pay SDK). */
    public static int getLimitConfirmStatus(int confirmStatus) {
        return confirmStatus == 2 ? 2 : 1;
    }

    public int getLimitConfirmStatus() {
        return getLimitConfirmStatus(confirmStatus);
    }

    public void setRechargeParams(int payWay, String payTips, int payRemind) {
        this.payWay = payWay;
        this.payTips = payTips;
        this.payRemind = payRemind;
    }

    @Override
    public BookInfo parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public BookInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
