package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the bookstore ranking (call 160): rank groups, each with ranks and up to three
 * recommended titles, and the hot ranks.
 */
public class RankTopResBeanInfo extends ResBean {

    private static final long serialVersionUID = 1L;

    private RankTopResBean rankTopResBean;

    public RankTopResBean getRankTopResBean() {
        return rankTopResBean;
    }

    @Override
    protected void parsePri(JSONObject reply) {
        JSONObject pri = reply.optJSONObject("pri");
        if (pri != null) {
            rankTopResBean = new RankTopResBean();
            JSONArray ranks = pri.optJSONArray("rankList");
            for (int i = 0; ranks != null && i < ranks.length(); i++) {
                rankTopResBean.rankList.add(new RankBeanInfo(ranks.optJSONObject(i)));
            }
            JSONArray hots = pri.optJSONArray("rankHotList");
            for (int i = 0; hots != null && i < hots.length(); i++) {
                rankTopResBean.rankHotList.add(new RankHotBeanInfo(hots.optJSONObject(i)));
            }
        }
    }

    public static class RankTopResBean {
        private final List<RankBeanInfo> rankList = new ArrayList<RankBeanInfo>();
        private final List<RankHotBeanInfo> rankHotList = new ArrayList<RankHotBeanInfo>();

        public List<RankBeanInfo> getRankList() {
            return rankList;
        }

        public List<RankHotBeanInfo> getRankHotList() {
            return rankHotList;
        }
    }

    public static class RankBeanInfo {
        private final String rankSupertName;
        private final List<RankTopDetail> rankTopDetailList = new ArrayList<RankTopDetail>();

        RankBeanInfo(JSONObject o) {
            rankSupertName = o.optString("rankSupertName");
            JSONArray details = o.optJSONArray("rankTopDetailList");
            for (int i = 0; details != null && i < details.length(); i++) {
                rankTopDetailList.add(new RankTopDetail(details.optJSONObject(i)));
            }
        }

        public String getRankSupertName() {
            return rankSupertName;
        }

        public List<RankTopDetail> getRankTopDetailList() {
            return rankTopDetailList;
        }
    }

    public static class RankTopDetail {
        private final String rankId;
        private final String imgIcon;
        private final String rankName;
        private final List<RecommendBookBean> recommendList = new ArrayList<RecommendBookBean>();

        RankTopDetail(JSONObject o) {
            rankId = o.optString("rankId");
            imgIcon = o.optString("imgIcon");
            rankName = o.optString("rankName");
            JSONArray books = o.optJSONArray("recommendList");
            for (int i = 0; books != null && i < books.length(); i++) {
                recommendList.add(new RecommendBookBean(books.optJSONObject(i).optString("bookName")));
            }
        }

        /** The ranking's id, which its book list (call 161) is loaded by. */
        public String getRankId() {
            return rankId;
        }

        public String getImgIcon() {
            return imgIcon;
        }

        public String getRankName() {
            return rankName;
        }

        public List<RecommendBookBean> getRecommendList() {
            return recommendList;
        }
    }

    public static class RecommendBookBean {
        private final String bookName;

        RecommendBookBean(String bookName) {
            this.bookName = bookName;
        }

        public String getBookName() {
            return bookName;
        }
    }

    public static class RankHotBeanInfo {
        private final String rankHotName;
        private final String rankHotId;
        private final String type;

        RankHotBeanInfo(JSONObject o) {
            rankHotName = o.optString("rankHotName");
            rankHotId = o.optString("rankHotId");
            type = o.optString("type");
        }

        public String getRankHotName() {
            return rankHotName;
        }

        public String getRankHotId() {
            return rankHotId;
        }

        public String getType() {
            return type;
        }
    }
}
