package com.solnorix.bean;

import java.util.List;

/**
 * Holds a paged list of course evaluations, where each record gives the id, the author's userId,
 * nickname and avatar, the content, the string ext1 and a nested ext object. The nested ExtBean
 * holds only an icon and a name.
 */
public class CourseDetailEvaluate {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private int id;
            private int userId;
            private String nickname;
            private String avatar;
            private String content;
            private String ext1;
            /**
             * Null when the response has no ext object, so callers reading ext.getIcon() must
             * check for that first.
             */
            private ExtBean ext;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getExt1() {
                return ext1;
            }

            public ExtBean getExt() {
                return ext;
            }

            /**
             * A separate nested type, so it cannot be mixed up with badge or gift icons elsewhere,
             * even though it has the same icon field.
             */
            public static class ExtBean {
                private String icon;
                private String name;

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
