package com.solnorix.bean;

import java.util.List;

/**
 * Holds the home category list, one entry for each category with its id, name and icon; data is
 * null when there is no list.
 */
public class HomeCategoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
