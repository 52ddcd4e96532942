/*
 * Turns a JSON response into a wrapper that holds a header bean and a list of books, and maps each
 * book to and from a database row. parseJSON reads the "pub" object into a PublicResBean. It reads
 * each object in the "pri" array into a new inner BookListByTypeResBean and adds it to the list. A
 * book's belong value never comes from JSON, so it must be set with setBelong before beanToValues
 * if it should reach the row. cursorToBean reads back the same column names that beanToValues
 * writes.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.a.a_2;
import com.iss.db.IssDBFactory;
import com.iss.db.TableColumn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListByTypeResBeanInfo extends a_2{

    private static final long serialVersionUID = 1822128488385480295L;
    private PublicResBean publicBean;
    /**
     * Raw list of BookListByTypeResBean items; it stays null, not empty, when the response has no
     * "pri" array or an empty one.
     */
    private List bookListByTypeBean;

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public BookListByTypeResBeanInfo cursorToBean(Cursor cursor) {
        return null;
    }

    /**
     * @return the bookListByTypeBean
     */
    public List getBookListByTypeBean() {
        return bookListByTypeBean;
    }

    /**
     * @return the publicBean
     */
    public PublicResBean getPublicBean() {
        return publicBean;
    }

    /**
     * Returns null for null input, otherwise this same instance. Fields are assigned only when
     * their key is present, so a reused instance keeps the header and list from an earlier parse
     * that had them.
     */
    @Override
    public BookListByTypeResBeanInfo parseJSON(JSONObject o) {
        if (o == null) {
            return null;
        }
        JSONObject pub = o.optJSONObject("pub");
        if (pub != null) {
            publicBean =new  PublicResBean();
            publicBean.parseJSON(pub);
        }
        JSONArray pri = o.optJSONArray("pri");
        if (pri != null && pri.length() > 0) {
            bookListByTypeBean = new ArrayList();
            int length = pri.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject yields null for elements that are not objects, so those are
                // skipped and the list can be shorter than the array.
                JSONObject jo = pri.optJSONObject(i);
                if (jo != null) {
                    // The inner class is not static, so each book gets this wrapper as its
                    // enclosing instance.
                    BookListByTypeResBean book = new BookListByTypeResBean();
                    bookListByTypeBean.add(book.parseJSON(jo));
                }
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }
    /**
     * One book in row and JSON form; the TableColumn annotations mark every field as a text
     * column, with bookId indexed.
     */
    public class  BookListByTypeResBean extends a_2 {


        private static final long serialVersionUID = 4496321914448671493L;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String belong;
        @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
        public String bookId;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String author;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String bookName;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String coverWap;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String introduction;
        /**
         * @return the author
         */
        public String getAuthor() {
            return author;
        }
        /**
         * @return the bookId
         */
        public String getBookId() {
            return bookId;
        }
        /**
         * @return the bookName
         */
        public String getBookName() {
            return bookName;
        }
        /**
         * @return the coverWap
         */
        public String getCoverWap() {
            return coverWap;
        }
        /**
         * @return the introduction
         */
        public String getIntroduction() {
            return introduction;
        }
        /**
         * Only fields that are neither null nor empty are put. A key missing from the JSON becomes
         * an empty string through optString, so that column is left out rather than written empty.
         */
        @Override
        public ContentValues beanToValues() {
            ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty(this.author)) {
                cv.put("author", this.author);
            }
            if (!TextUtils.isEmpty(this.bookId)) {
                cv.put("bookId", this.bookId);
            }
            if (!TextUtils.isEmpty(this.bookName)) {
                cv.put("bookName", this.bookName);
            }
            if (!TextUtils.isEmpty(this.coverWap)) {
                cv.put("coverWap", this.coverWap);
            }
            if (!TextUtils.isEmpty(this.introduction)) {
                cv.put("introduction", this.introduction);
            }
            if (!TextUtils.isEmpty(this.belong)) {
                cv.put("belong", this.belong);
            }
            return cv;
        }
        /**
         * Columns are read in order; if one throws, the fields read before it keep their new
         * values and the rest keep their old ones. The same instance is returned either way, and
         * any failure while updating the table is swallowed.
         */
        @Override
        public BookListByTypeResBean cursorToBean(Cursor cursor) {
            try {
                this.belong = cursor.getString(cursor.getColumnIndex("belong"));
                this.author = cursor.getString(cursor.getColumnIndex("author"));
                this.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                this.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                this.coverWap = cursor.getString(cursor.getColumnIndex("coverWap"));
                this.introduction = cursor.getString(cursor.getColumnIndex("introduction"));
            } catch (IllegalStateException ie) {
                // missing column: bring the table schema up to date
                try {
                    IssDBFactory.getInstance().updateTable(this.getClass());
                } catch (Exception e) {
                }
            }
            return this;
        }
        /**
         * jo is not null-checked here, unlike in the wrapper. Each missing key becomes an empty
         * string, and belong is left unchanged.
         */
        @Override
        public BookListByTypeResBean parseJSON(JSONObject jo) {
            bookId = jo.optString("bookId");
            introduction = jo.optString("introduction");
            bookName = jo.optString("bookName");
            author = jo.optString("author");
            coverWap = jo.optString("coverWap");
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }
        /**
         * @param belong the belong to set
         */
        public void setBelong(String belong) {
            this.belong = belong;
        }
        /**
         * @return the belong
         */
        public String getBelong() {
            return belong;
        }

    }
}
