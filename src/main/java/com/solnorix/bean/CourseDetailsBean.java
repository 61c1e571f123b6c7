/*
 * Holds the full detail of one course: price and counters, the viewer's flags (collection, buy,
 * commented, teacherCollection), the teacher, and the lists of videos and wares. No field has a
 * setter, so a screen that changes a flag after a collect or a purchase has to keep that state
 * elsewhere or fetch the course again. Missing lists stay null and missing flags read false, so
 * both a missing list and an empty one need handling.
 */
package com.solnorix.bean;

import java.util.List;

public class CourseDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String cover;
        private String coverBanner;
        private int price;
        private int buyCount;
        private int viewCount;
        private int collectionCount;
        /**
         * Missing booleans read false, so an incomplete response shows the course as neither
         * collected, bought nor commented.
         */
        private boolean collection;
        private boolean buy;
        private boolean commented;
        private boolean teacherCollection;
        /**
         * Sent next to the teacher object, so the id is usable even when teacher is null.
         */
        private int teacherId;
        private TeacherBean teacher;
        private int type;
        private int categoryId;
        /**
         * The only float in the class, so fractional progress values survive parsing.
         */
        private float totalProgress;
        /**
         * Order follows the response array; nothing here sorts or numbers the videos.
         */
        private List<VideosBean> videos;
        private List<WaresBean> wares;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getCoverBanner() {
            return coverBanner;
        }

        public int getPrice() {
            return price;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getCollectionCount() {
            return collectionCount;
        }

        public boolean isCollection() {
            return collection;
        }

        public boolean isBuy() {
            return buy;
        }

        public boolean isCommented() {
            return commented;
        }

        public boolean isTeacherCollection() {
            return teacherCollection;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public int getType() {
            return type;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public float getTotalProgress() {
            return totalProgress;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public List<WaresBean> getWares() {
            return wares;
        }

        public static class TeacherBean {
            private String avatar;
            private String name;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One playable item of the course, with its path and the strings ext2, ext3 and ext6 kept
         * exactly as sent.
         */
        public static class VideosBean {
            private int id;
            private String title;
            private String path;
            private String ext2;
            private String ext3;
            private String ext6;
            /**
             * An int, so any fraction of a unit in the response cannot be kept here.
             */
            private int time;
            /**
             * Kept as the raw number from the response; nothing here gives it meaning.
             */
            private int scoreStatus;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPath() {
                return path;
            }

            public String getExt2() {
                return ext2;
            }

            public String getExt3() {
                return ext3;
            }

            public String getExt6() {
                return ext6;
            }

            public int getTime() {
                return time;
            }

            public int getScoreStatus() {
                return scoreStatus;
            }
        }

        /**
         * Each ware entry carries only a title.
         */
        public static class WaresBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
