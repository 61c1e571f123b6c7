/*
 * Read-only model of a reply whose data is a plain list rather than a records wrapper. Each
 * DataBean holds id, rmb and nn as ints, which default to 0.
 */
package com.solnorix.bean;

import java.util.List;

public class RechargeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int rmb;
        private int nn;

        public int getId() {
            return id;
        }

        public int getRmb() {
            return rmb;
        }

        public int getNn() {
            return nn;
        }
    }
}
