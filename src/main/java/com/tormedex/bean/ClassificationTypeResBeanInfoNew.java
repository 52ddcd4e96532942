package com.tormedex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the category page config (call 159, kept in the HTTP cache under "159"): the
 * categories, and in "changeList" the books the "change a batch" footer pages through.
 */
public class ClassificationTypeResBeanInfoNew extends ResBean {

    private static final long serialVersionUID = 1L;

    private ArrayList<ChangeListBean> changeList;

    public ArrayList<ChangeListBean> getChangeList() {
        return changeList;
    }

    @Override
    protected void parsePri(JSONObject reply) {
        JSONObject pri = reply.optJSONObject("pri");
        JSONArray books = pri == null ? null : pri.optJSONArray("changeList");
        if (books != null) {
            changeList = new ArrayList<ChangeListBean>();
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.optJSONObject(i);
                if (book != null) {
                    changeList.add(new ChangeListBean(book));
                }
            }
        }
    }

    /** One category cell: superType 3 monthly packages, 4/5 category groups; type "1" a list, "2" a topic. */
    public static class ClassificationTypeResBeanNew {
        public String bookSuperName;
        public String bookSuperId;
        public String superType;
        public String typeName;
        public String typeId;
        public String type;
        public String isHot;

        public String getBookSuperName() {
            return bookSuperName;
        }

        public String getBookSuperId() {
            return bookSuperId;
        }

        public String getSuperType() {
            return superType;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getType() {
            return type;
        }

        public String getIsHot() {
            return isHot;
        }
    }

    public static class ChangeListBean {
        private final String bookId;
        private final String bookName;
        private final String coverWap;

        ChangeListBean(JSONObject book) {
            bookId = book.optString("bookId");
            bookName = book.optString("bookName");
            coverWap = book.optString("coverWap");
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getCoverWap() {
            return coverWap;
        }
    }
}
