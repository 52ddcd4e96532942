package com.tormedex.bean;

import java.io.Serializable;

/**
 * A notice shown as a banner on the shelf.
 */
public class ShelfNotificationBean implements Serializable {

    public static class ShelfNotification implements Serializable {

        private String imageUrl;
        private String noticeType;
        private String url;
        private String strId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStrId() {
            return strId;
        }

        public void setStrId(String strId) {
            this.strId = strId;
        }
    }
}
