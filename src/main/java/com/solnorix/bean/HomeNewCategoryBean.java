package com.solnorix.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the category section list: a header row carrying the top course, or a course row.
 */
public class HomeNewCategoryBean extends SectionEntity<CategoryDetailsBean.DataBean.RecordsBean> {
    private CategoryDetailsBean.TopBean headerData;

    public HomeNewCategoryBean(boolean isHeader, String header, CategoryDetailsBean.TopBean headerData) {
        super(isHeader, header);
        this.headerData = headerData;
    }

    public HomeNewCategoryBean(CategoryDetailsBean.DataBean.RecordsBean t) {
        super(t);
    }

    public CategoryDetailsBean.TopBean getHeaderData() {
        return headerData;
    }
}
