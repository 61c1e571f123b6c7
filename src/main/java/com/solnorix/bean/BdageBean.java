/*
 * Holds the badge list response, where each entry carries only an icon; data is null until the
 * response is parsed into it.
 */
package com.solnorix.bean;

import java.util.List;

public class BdageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
