// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity: written from this app's calls.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** One row of a sectioned list: a header row (isHeader, header) or a content row holding t. */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
