/*
 * Holds the data for an order confirmation page: the course cover and title, its item lines, the
 * user's score figures, the price figures and a coupon list. All amounts are ints, so they hold
 * whole units only, and any total has to be computed from them by the caller.
 */
package com.solnorix.bean;

import java.util.List;

public class CourseOrderDescBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String courseCover;
        private String courseTitle;
        private List<ItemsBean> items;
        private int myScore;
        /**
         * Sent alongside myScore as a separate figure; this class does not derive one from the
         * other.
         */
        private int validScore;
        private int coursePrice;
        private int offerPrice;
        private List<CouponsBean> coupons;

        public String getCourseCover() {
            return courseCover;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getMyScore() {
            return myScore;
        }

        public int getValidScore() {
            return validScore;
        }

        public int getCoursePrice() {
            return coursePrice;
        }

        public int getOfferPrice() {
            return offerPrice;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public static class ItemsBean {
            private String content;

            public String getContent() {
                return content;
            }
        }

        /**
         * Declares no fields, so each coupon entry keeps nothing but its place in the list.
         */
        public static class CouponsBean {
        }
    }
}
