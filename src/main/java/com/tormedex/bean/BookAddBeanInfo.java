/*
 * Parses a JSON response into a list of books to add, each an AddBookBean with id, name, cover and
 * recoType, along with the shared PublicResBean. parseJSON must run first, because the book list
 * stays null until a non-empty "pri" array is read. isAvilable reports whether that happened, and
 * getBookByLevel then filters the list by recoType.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookAddBeanInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    private PublicResBean publicBean;
    private List addBookBeans;


    @Override
    public ContentValues beanToValues() {
        return null;
    }

    /**
     * Returns a new list of the books whose recoType equals the argument, in parse order; with
     * types "1", "2", "1" and argument "1" it returns the first and third. It iterates
     * addBookBeans directly, so isAvilable must be true first or a NullPointerException is thrown.
     */
    public ArrayList getBookByLevel(String recoType) {
        ArrayList books = new ArrayList<>();

        for (AddBookBean bean : (List<AddBookBean>) addBookBeans) {
            // recoType is never null here, because parseJSON fills it with optString, which gives
            // an empty string for a missing key; a null argument matches nothing.
            if (bean.recoType.equals(recoType))
                books.add(bean);
        }
        return books;

    }

    @Override
    public BookAddBeanInfo cursorToBean(Cursor cursor) {
        return null;
    }

    public List getAddBookBeans() {
        return addBookBeans;
    }

    public PublicResBean getPublicBean() {
        return publicBean;
    }


    public boolean isAvilable() {
        if (addBookBeans == null || addBookBeans.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public BookAddBeanInfo parseJSON(JSONObject jb) {
        if (jb == null) {
            return null;
        }
        JSONObject jbPublic = jb.optJSONObject("pub");
        // Unlike "pri", a missing "pub" leaves publicBean as it was rather than replacing it.
        if (jbPublic != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(jbPublic);
        }

        JSONArray ja = jb.optJSONArray("pri");
        if (ja != null && ja.length() > 0) {
            addBookBeans = new ArrayList();
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = ja.optJSONObject(i);
                if (jsonObj != null) {
                    AddBookBean abb = new AddBookBean();
                    addBookBeans.add(abb.parseJSON(jsonObj));
                }
            }
        }
        return this;

    }


    @Override
    public JSONObject toJSON() {
        return null;
    }

    public class AddBookBean extends BaseBean {


        private static final long serialVersionUID = -7568649928779626464L;


        private String bookId;
        private String coverWap;
        private String bookName;
        private String recoType;


        @Override
        public ContentValues beanToValues() {
            return null;

        }

        @Override
        public AddBookBean cursorToBean(Cursor cursor) {
            return null;
        }


        @Override
        public AddBookBean parseJSON(JSONObject jb) {

            bookId = jb.optString("bookId");
            bookName = jb.optString("bookName");
            coverWap = jb.optString("coverWap");
            recoType = jb.optString("recoType");



            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }

        public String getBookId() {
            return bookId;
        }

        public String getRecoType() {
            return recoType;
        }

        public String getBookName() {

            return bookName;
        }

        public String getCoverWap() {

            return coverWap;
        }

    }

}
