/*
 * Read-only model of a user-profile reply: data holds name, avatar, levelIcon, remark, followed,
 * status and a list of badges, each with an icon. followed is the only field with a setter, so it
 * can be flipped on an already parsed profile.
 */
package com.solnorix.bean;

import java.util.List;

public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String avatar;
        private String levelIcon;
        private String remark;
        private boolean followed;
        private int status;
        /**
         * Null rather than empty when nothing fills it, so check it before iterating.
         */
        private List<BadgesBean> badges;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public int getStatus() {
            return status;
        }

        public List<BadgesBean> getBadges() {
            return badges;
        }

        public static class BadgesBean {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
