package com.solnorix.bean;

import java.util.List;

/**
 * Holds one category page, with data.records for its courses and top for the featured entries.
 * TopBean extends the nested RecordsBean, so a top entry has every course field plus topCover and
 * can go wherever a RecordsBean is expected. Only the collection flag and its count can be changed
 * after parsing.
 */
public class CategoryDetailsBean {
    private DataBean data;
    private List<TopBean> top;

    public DataBean getData() {
        return data;
    }

    public List<TopBean> getTop() {
        return top;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private int id;
            private String title;
            private String cover;
            private int type;
            /**
             * Reads false when the response omits it, like the other booleans here.
             */
            private boolean living;
            private boolean collection;
            private int collectionCount;
            private int viewCount;
            private String link;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public int getType() {
                return type;
            }

            public boolean isLiving() {
                return living;
            }

            public boolean isCollection() {
                return collection;
            }

            /**
             * Changes only this local copy, and collectionCount is separate, so a caller that
             * flips the flag must set the count itself.
             */
            public void setCollection(boolean collection) {
                this.collection = collection;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            public void setCollectionCount(int collectionCount) {
                this.collectionCount = collectionCount;
            }

            public int getViewCount() {
                return viewCount;
            }

            public String getLink() {
                return link;
            }
        }
    }

    /**
     * Adds only topCover, so header rows built from it can show a separate cover image while
     * sharing every course field.
     */
    public static class TopBean extends DataBean.RecordsBean {
        private String topCover;

        public String getTopCover() {
            return topCover;
        }
    }
}
