package com.solnorix.bean;

import java.util.List;

/**
 * Holds the gift list response, with code and msg for the outcome and one entry in data for each
 * gift. selected is the only writable field, so a gift picker can mark the chosen gift on the
 * parsed objects themselves.
 */
public class GiftBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;
        private int price;
        /**
         * Reads false after parsing unless the response sets it, so every gift starts unselected;
         * keeping a single selection means clearing the others through setSelected.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getPrice() {
            return price;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
