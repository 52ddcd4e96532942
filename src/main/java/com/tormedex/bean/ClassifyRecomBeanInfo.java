package com.tormedex.bean;

import java.io.Serializable;

/**
 * Recommended categories of the bookstore.
 */
public class ClassifyRecomBeanInfo implements Serializable {

    public static class ClassifyRecomItemBean implements Serializable {

        private String type;
        private String isHot;
        private String typeName;
        private String typeId;
        private String showImg;
        private String bookNames;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getShowImg() {
            return showImg;
        }

        public void setShowImg(String showImg) {
            this.showImg = showImg;
        }

        public String getBookNames() {
            return bookNames;
        }

        public void setBookNames(String bookNames) {
            this.bookNames = bookNames;
        }
    }
}
