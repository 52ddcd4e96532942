package com.tormedex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the chapter preload/pay info calls (113, 171): the zip holding the chapters' text and,
 * per chapter, its source ("0" server, "1" pay SDK), whether it is charged and its pay URLs.
 */
public class PreLoadResBean extends ResBean {

    private static final long serialVersionUID = 1L;

    private ProLoadInfoResBean proLoadInfoResBean;

    public ProLoadInfoResBean getProLoadInfoResBean() {
        return proLoadInfoResBean;
    }

    @Override
    protected void parsePri(JSONObject reply) {
        JSONObject pri = reply.optJSONObject("pri");
        if (pri != null) {
            proLoadInfoResBean = new ProLoadInfoResBean(pri);
        }
    }

    public static class ProLoadInfoResBean {
        private final String bookId;
        private final String url;
        private final long zipLength;
        private final ArrayList<ProLoadCapInfoBean> list = new ArrayList<ProLoadCapInfoBean>();

        ProLoadInfoResBean(JSONObject pri) {
            bookId = pri.optString("bookId");
            url = pri.optString("url");
            zipLength = pri.optLong("zipLength");
            JSONArray chapters = pri.optJSONArray("list");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                list.add(new ProLoadCapInfoBean(chapters.optJSONObject(i)));
            }
        }

        public String getBookId() {
            return bookId;
        }

        public String getUrl() {
            return url;
        }

        public long getZipLength() {
            return zipLength;
        }

        public ArrayList<ProLoadCapInfoBean> getList() {
            return list;
        }
    }

    public static class ProLoadCapInfoBean {
        private final String chapterId;
        private final String source;
        private final String isCharge;
        private final String url;
        private final String newUrl;

        ProLoadCapInfoBean(JSONObject o) {
            chapterId = o.optString("chapterId");
            source = o.optString("source");
            isCharge = o.optString("isCharge");
            url = o.optString("url");
            newUrl = o.optString("newUrl");
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getSource() {
            return source;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public String getUrl() {
            return url;
        }

        public String getNewUrl() {
            return newUrl;
        }
    }
}
