/*
 * Parses a JSON response into a header bean and a list of books, using the SearchBookBean type
 * from BookstoreSearchResultBeanInfo for each object in the "pri" array. The list stays null when
 * "pri" is absent or empty, and elements that are not objects are skipped.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.a.a_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListGoLookResBeanInfo extends a_2 {

    private static final long serialVersionUID = 1822128488385480295L;
    private PublicResBean publicBean;
    private List searchBookBeans;

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public BookListGoLookResBeanInfo cursorToBean(Cursor cursor) {
        return null;
    }

    /**
     * @return the publicBean
     */
    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public List getSearchBookBeans() {
        return searchBookBeans;
    }

    @Override
    public BookListGoLookResBeanInfo parseJSON(JSONObject o) {
        // Null input gives null; otherwise this instance is returned.
        if (o == null) {
            return null;
        }
        JSONObject pub = o.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pub);
        }
        JSONArray pri = o.optJSONArray("pri");
        if (pri != null && pri.length() > 0) {
            searchBookBeans = new ArrayList();
            int length = pri.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = pri.optJSONObject(i);
                if (jo != null) {

                    BookstoreSearchResultBeanInfo searchbooks = new BookstoreSearchResultBeanInfo();
                    // SearchBookBean is an inner class, so a fresh BookstoreSearchResultBeanInfo
                    // is made for each element only to serve as its enclosing instance; the list
                    // holds whatever its parseJSON returns.
                    BookstoreSearchResultBeanInfo.SearchBookBean booksB = searchbooks.new SearchBookBean();
                    searchBookBeans.add(booksB.parseJSON(jo));
                }
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

}
