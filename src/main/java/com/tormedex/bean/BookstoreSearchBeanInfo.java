/*
 * Parses a JSON response: a "pub" object into a PublicResBean, and a "pri" object holding three
 * arrays. "defSearchKeys" and "searchHotKeys" each become a list of BookstoreSearchKeyBean, and
 * "searchHotList" becomes a list of SearchBookBeanInfo. A list is built only when its array exists
 * and is non-empty, so in other cases its getter returns null, not an empty list. Both inner
 * classes only read JSON; their row and JSON output methods return null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.iss.a.a_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookstoreSearchBeanInfo extends a_2 {
    private static final long serialVersionUID = -8525810026544423561L;
    private PublicResBean publicBean;
    private List searchHotKeys;
    private List searchHotList;
    private List searchDefaltKeyBeans;
    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public BookstoreSearchBeanInfo cursorToBean(Cursor cursor) {
        return null;
    }

    /**
     * @return the publicBean
     */
    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public List getSearchDefaltKeyBeans() {
        return searchDefaltKeyBeans;
    }

    /**
     * @return the searchHotKeys
     */
    public List getSearchHotKeys() {
        return searchHotKeys;
    }

    public List getSearchHotList() {
        return searchHotList;
    }

    @Override
    public BookstoreSearchBeanInfo parseJSON(JSONObject jb) {
        // Null input gives null; otherwise this instance is returned.
        if (jb == null) {
            return null;
        }
        JSONObject pubObj = jb.optJSONObject("pub");
        if (pubObj != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pubObj);
        }

        // "pri" is read as an object here, not an array. If it is missing or of another type, all
        // three lists stay as they were, which is null on a fresh instance.
        JSONObject priObj = jb.optJSONObject("pri");

        if (priObj != null) {
            JSONArray defaultKeys = priObj.optJSONArray("defSearchKeys");

            // In all three loops, elements that are not JSON objects are skipped, so a list can be
            // shorter than its array.
            if (defaultKeys != null && defaultKeys.length() > 0) {
                searchDefaltKeyBeans = new ArrayList();
                int length = defaultKeys.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jw = defaultKeys.optJSONObject(i);
                    if (jw != null) {
                        BookstoreSearchKeyBean bookstoreSearchKey = new BookstoreSearchKeyBean();
                        searchDefaltKeyBeans.add(bookstoreSearchKey.parseJSON(jw));
                    }
                }
            }

            // Uses the same key bean as the default keys, so tags here are also cut to six
            // characters.
            JSONArray jBanner = priObj.optJSONArray("searchHotKeys");
            if (jBanner != null && jBanner.length() > 0) {
                searchHotKeys = new ArrayList();
                int length = jBanner.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jw = jBanner.optJSONObject(i);
                    if (jw != null) {
                        BookstoreSearchKeyBean bookstoreSearchKey = new BookstoreSearchKeyBean();
                        searchHotKeys.add(bookstoreSearchKey.parseJSON(jw));
                    }
                }
            }

            // Hot-list entries carry book fields rather than tags, so they are parsed with the
            // other inner class.
            JSONArray jHot = priObj.optJSONArray("searchHotList");
            if (jHot != null && jHot.length() > 0) {
                searchHotList = new ArrayList();
                int length = jHot.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jw = jHot.optJSONObject(i);
                    if (jw != null) {
                        SearchBookBeanInfo searchBookBeanInfo = new  SearchBookBeanInfo();
                        searchHotList.add(searchBookBeanInfo.parseJSON(jw));
                    }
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
     * Holds the id, name and author of one hot-list book. Because the class is not static, each
     * instance needs an enclosing BookstoreSearchBeanInfo.
     */
    public class SearchBookBeanInfo extends a_2 {


        private static final long serialVersionUID = -1449426987460920857L;
        private String bookId;
        private String author;
        private String bookName;

        @Override
        public ContentValues beanToValues() {
            return null;
        }

        @Override
        public SearchBookBeanInfo cursorToBean(Cursor cursor) {
            return null;
        }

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

        @Override
        public SearchBookBeanInfo parseJSON(JSONObject jo) {
            // Null input leaves the fields unchanged and still returns this; a missing key becomes
            // an empty string.
            if (jo != null) {
                bookId = jo.optString("bookId");
                bookName = jo.optString("bookName");
                author = jo.optString("author");
            }
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }
    }

    /**
     * One search keyword, with its tags text and its hot flag kept as the raw string from the
     * JSON.
     */
    public class BookstoreSearchKeyBean extends a_2 {
        private static final long serialVersionUID = 2886058639144980067L;
        private String isHot;
        private String tags;

        @Override
        public ContentValues beanToValues() {
            return null;
        }

        @Override
        public BookstoreSearchKeyBean cursorToBean(Cursor cursor) {
            return null;
        }

        public String getIsHot() {
            return isHot;
        }

        public String getTags() {
            return tags;
        }

        @Override
        public BookstoreSearchKeyBean parseJSON(JSONObject js) {
            if (js != null) {
                this.tags = js.optString("tags");
                this.isHot = js.optString("isHot");
                // keep at most six characters of the tag
                if (!TextUtils.isEmpty(this.tags) && this.tags.length() > 6) {
                    // For example, "abcdefghi" (nine characters) becomes "abcdef", while a tag of
                    // six characters or fewer is kept as is. The length check and substring count
                    // UTF-16 code units, not code points.
                    this.tags = this.tags.substring(0, 6);
                }
            }
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }
    }
}
