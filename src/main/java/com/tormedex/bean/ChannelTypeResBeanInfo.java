package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the bookstore channel list: "pri" is an array of channels; each is also a row of
 * table Channel (status "0" shown, "1" hidden).
 */
public class ChannelTypeResBeanInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private PublicResBean publicBean;
    private List<Channel> channelList;

    public PublicResBean getPublicBean() {
        return publicBean;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    @Override
    public ChannelTypeResBeanInfo parseJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject pub = jsonObject.optJSONObject("pub");
        if (pub != null) {
            publicBean = new PublicResBean().parseJSON(pub);
        }
        JSONArray pri = jsonObject.optJSONArray("pri");
        if (pri != null) {
            channelList = new ArrayList<Channel>();
            for (int i = 0; i < pri.length(); i++) {
                JSONObject item = pri.optJSONObject(i);
                if (item != null) {
                    channelList.add(new Channel().parseJSON(item));
                }
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public ChannelTypeResBeanInfo cursorToBean(Cursor cursor) {
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    /** One bookstore channel; must/defaul "true" mark a channel that is always or first shown. */
    public static class Channel extends BaseBean {

        private static final long serialVersionUID = 1L;

        @TableColumn(isIndex = true, type = TableColumn.Types.TEXT)
        public String channelId;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String channelName;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String must;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String defaul;
        @TableColumn(type = TableColumn.Types.TEXT)
        public String status;

        public String getMust() {
            return must;
        }

        public String getDefaul() {
            return defaul;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public Channel parseJSON(JSONObject jsonObject) {
            channelId = jsonObject.optString("channelId");
            channelName = jsonObject.optString("channelName");
            must = jsonObject.optString("must");
            defaul = jsonObject.optString("default");
            status = jsonObject.optString("status", null);
            return this;
        }

        @Override
        public JSONObject toJSON() {
            return null;
        }

        @Override
        public Channel cursorToBean(Cursor cursor) {
            return BeanColumns.fromCursor(this, cursor);
        }

        @Override
        public ContentValues beanToValues() {
            return BeanColumns.toValues(this);
        }
    }
}
