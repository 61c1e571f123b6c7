package com.solnorix.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the home recommend list: a header row carrying its group, or a course row.
 */
public class HomeNewCommendBean extends SectionEntity<HomeNewCommendModel.DataBean.CoursesBean> {
    private HomeNewCommendModel.DataBean headerData;

    public HomeNewCommendBean(boolean isHeader, String header, HomeNewCommendModel.DataBean headerData) {
        super(isHeader, header);
        this.headerData = headerData;
    }

    public HomeNewCommendBean(HomeNewCommendModel.DataBean.CoursesBean t) {
        super(t);
    }

    public HomeNewCommendModel.DataBean getHeaderData() {
        return headerData;
    }
}
