/*
 * Holds the banner list response, with one entry in data for each banner. data stays null when the
 * response carries no list.
 */
package com.solnorix.bean;

import java.util.List;

public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picture;
        private String title;
        private String link;

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
