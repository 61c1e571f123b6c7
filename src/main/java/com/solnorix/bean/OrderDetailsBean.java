package com.solnorix.bean;

import java.util.List;

/**
 * Holds one order's details: ids, order number and time, the course cover and title, item lines,
 * coursePrice and realPrice, plus the coupon that was applied. Inside DataBean the name CouponBean
 * means the nested class, not com.solnorix.bean.CouponBean; both have man and jian, yet they are
 * separate types that cannot be assigned to each other. All prices are ints, so they hold whole
 * units only.
 */
public class OrderDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderId;
        /**
         * Kept apart from orderId, so the order can link back to its course.
         */
        private int courseId;
        private String orderNum;
        private String createTime;
        private String courseCover;
        private String courseTitle;
        private List<ItemsBean> items;
        private int coursePrice;
        /**
         * Sent next to coursePrice rather than derived from it, so it need not equal coursePrice
         * minus the coupon's values.
         */
        private int realPrice;
        /**
         * Null when no coupon was applied or the response leaves it out, so reading its man or
         * jian needs a null check.
         */
        private CouponBean coupon;

        public int getOrderId() {
            return orderId;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCourseCover() {
            return courseCover;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getCoursePrice() {
            return coursePrice;
        }

        public int getRealPrice() {
            return realPrice;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public static class ItemsBean {
            private String content;

            public String getContent() {
                return content;
            }
        }

        /**
         * This nested type shadows the top-level CouponBean for code written inside DataBean, so
         * importing the other one here needs its fully qualified name.
         */
        public static class CouponBean {
            private int man;
            private int jian;

            public int getMan() {
                return man;
            }

            public int getJian() {
                return jian;
            }
        }
    }
}
