package com.solnorix.bean;

import java.util.List;

/**
 * Holds the logged-in user's profile as the server returns it: identity and avatar, the vipIcon
 * and levelIcon images, a checkInToday flag, social counts, amount, score, mobile, sex, birthday
 * and a badges list. There are no setters, so this object is a snapshot, and reloading it is the
 * only way to see new counts or a new check-in. Missing numbers read 0, missing strings and the
 * badges list read null.
 */
public class LoginUserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String avatar;
        private String vipIcon;
        private String levelIcon;
        /**
         * Reads false when absent, so a missing field looks the same as not having checked in.
         */
        private boolean checkInToday;
        private int postNum;
        private int followNum;
        private int fansNum;
        /**
         * An int counter kept as sent; this class does not convert it into another unit.
         */
        private int stTime;
        private int amount;
        private int score;
        private String mobile;
        /**
         * An int code as sent, which reads 0 when the response omits it.
         */
        private int sex;
        /**
         * Stays a string; nothing here parses or checks a date format.
         */
        private String birthday;
        private List<BadgesBean> badges;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVipIcon() {
            return vipIcon;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public boolean isCheckInToday() {
            return checkInToday;
        }

        public int getPostNum() {
            return postNum;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getStTime() {
            return stTime;
        }

        public int getAmount() {
            return amount;
        }

        public int getScore() {
            return score;
        }

        public String getMobile() {
            return mobile;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public List<BadgesBean> getBadges() {
            return badges;
        }

        /**
         * Holds only an icon, like the badge entries in BdageBean, but as a separate nested type.
         */
        public static class BadgesBean {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
