package com.solnorix.bean;

import java.util.List;

/**
 * Holds a paged comment list, where each record has the commenter's userId, nickname and avatar
 * plus the content and createTime. All fields are read-only after parsing, so a list built from
 * these records cannot edit them in place.
 */
public class CommentListBean {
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
            private int userId;
            private String nickname;
            private String avatar;
            private String content;
            /**
             * Kept as the raw text from the response; nothing here parses it into a date.
             */
            private String createTime;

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

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
