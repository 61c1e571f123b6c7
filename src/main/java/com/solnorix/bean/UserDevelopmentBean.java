/*
 * Read-only model of a user's posts: data.records lists posts, each with id, userId, status,
 * creator, time, text, like and comment counts, a liked flag and attachments. It matches
 * RecommendNoteBean's record plus userId and status. likeNum, commentNum and liked are the only
 * fields code can change after parsing. The creator and attachment types are nested copies of
 * their own and are not shared with RecommendNoteBean.
 */
package com.solnorix.bean;

import java.util.List;

public class UserDevelopmentBean {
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
            private int status;
            /**
             * Null when nothing fills it, so check it before calling getName() or getAvatar().
             */
            private CreatorBean creator;
            private String createTime;
            private String content;
            private int likeNum;
            private int commentNum;
            private boolean liked;
            /**
             * Null rather than an empty list when nothing fills it, so callers must check it
             * before iterating.
             */
            private List<AttachmentsBean> attachments;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public int getStatus() {
                return status;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public int getLikeNum() {
                return likeNum;
            }

            /**
             * Stores only the count and does not touch liked, so code that toggles a like must
             * keep the two fields in step.
             */
            public void setLikeNum(int likeNum) {
                this.likeNum = likeNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            /**
             * Of the two note-like record types, only this one lets the comment count change after
             * parsing.
             */
            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public boolean isLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public List<AttachmentsBean> getAttachments() {
                return attachments;
            }

            public static class CreatorBean {
                private String name;
                private String avatar;

                public String getName() {
                    return name;
                }

                public String getAvatar() {
                    return avatar;
                }
            }

            public static class AttachmentsBean {
                private String path;
                private String mimeType;

                public String getPath() {
                    return path;
                }

                public String getMimeType() {
                    return mimeType;
                }
            }
        }
    }
}
