package com.tormedex.bean;

import java.io.Serializable;

/**
 * Search suggestions for typed text.
 */
public class AutoSearchLenovoBeanInfo implements Serializable {

    public static class AutoSearchLenovoBean implements Serializable {

        private String lenovoKey;

        public String getLenovoKey() {
            return lenovoKey;
        }

        public void setLenovoKey(String lenovoKey) {
            this.lenovoKey = lenovoKey;
        }
    }
}
