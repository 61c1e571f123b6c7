/*
 * Fills a sectioned category list. The base adapter sends header items to convertHead and every
 * other item to convert. A header shows one featured entry with a tall image. A normal row shows
 * one course record with a shorter image. Both kinds fill the same view ids: cover, collection
 * count, title, view count, collected icon and live icon. Both register favour_layout and
 * mainLayout as child click targets, which the base adapter reports through its item-child click
 * listener. On every bind, both layouts are tagged 100 and 101 respectively.
 */
package com.solnorix.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solnorix.R;
import com.solnorix.bean.CategoryDetailsBean;
import com.solnorix.bean.HomeNewCategoryBean;
import com.solnorix.utils.GlideUtils;
import com.vondear.rxtool.RxDeviceTool;

import java.util.List;

public class HomeNewCategoryAdapter extends BaseSectionQuickAdapter<HomeNewCategoryBean, BaseViewHolder> {
    public HomeNewCategoryAdapter(int layoutResId, int sectionHeadResId, List<HomeNewCategoryBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeNewCategoryBean item) {
        // The header data is dereferenced without a check, so header items must carry non-null
        // header data.
        CategoryDetailsBean.TopBean topBean = item.getHeaderData();
        ImageView titleIcon = (ImageView) helper.getView(R.id.title_icon);
        LinearLayout favourLayout = (LinearLayout) helper.getView(R.id.favour_layout);
        favourLayout.setTag(100);
        LinearLayout mainLayout = (LinearLayout) helper.getView(R.id.mainLayout);
        mainLayout.setTag(101);
        LinearLayout headLayout = (LinearLayout) helper.getView(R.id.title_layout);
        // The title bar is always hidden for this adapter's headers, even though title_name is
        // still filled below.
        headLayout.setVisibility(View.GONE);
        ImageView image = (ImageView) helper.getView(R.id.image);
        ImageView liveIcon = (ImageView) helper.getView(R.id.liveIcon);
        helper.setText(R.id.title_name, topBean.getTitle());
        // Whether a top cover is present decides if the featured block shows at all. Without one,
        // the whole mainLayout is gone.
        if (topBean.getTopCover() != null) {
            mainLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // The height is the screen width times 0.517, truncated. For example, a 1080 px screen
            // gives 558.36, so 558. The image's params must be RelativeLayout.LayoutParams or the
            // cast fails.
            int height = new Double(RxDeviceTool.getScreenWidth(mContext) * 0.517).intValue();
            params.height = height;
            image.setLayoutParams(params);
            GlideUtils.loadImageview(mContext, topBean.getCover(), image);
            helper.setText(R.id.favour_number, "" + topBean.getCollectionCount());
            helper.setText(R.id.teacherDesc, topBean.getTitle());
            helper.setText(R.id.watch_number, topBean.getViewCount() + "");

            // Once collected, the filled icon is shown and favour_layout is disabled, so its click
            // no longer fires. Otherwise it is re-enabled, which matters for recycled views.
            if (topBean.isCollection()) {
                helper.setImageResource(R.id.favour_icon, R.mipmap.zan);
                favourLayout.setEnabled(false);
            } else {
                helper.setImageResource(R.id.favour_icon, R.mipmap.favour);
                favourLayout.setEnabled(true);
            }
            if (topBean.isLiving()) {
                helper.setImageResource(R.id.liveIcon, R.mipmap.did_play);
            } else {
                helper.setImageResource(R.id.liveIcon, R.mipmap.will_play);
            }
            // Only type 1 shows the live icon. INVISIBLE still keeps its space, so the layout does
            // not shift between types.
            if (topBean.getType() == 1) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
        // Registered on every header bind, in both branches.
        helper.addOnClickListener(R.id.favour_layout);
        helper.addOnClickListener(R.id.mainLayout);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewCategoryBean item) {
        // A normal row takes its course record from the section item's t field.
        CategoryDetailsBean.DataBean.RecordsBean coursesBean = item.t;
        ImageView image = (ImageView) helper.getView(R.id.image);
        ImageView liveIcon = (ImageView) helper.getView(R.id.liveIcon);

        LinearLayout favourLayout = (LinearLayout) helper.getView(R.id.favour_layout);
        favourLayout.setTag(100);
        LinearLayout mainLayout = (LinearLayout) helper.getView(R.id.mainLayout);
        mainLayout.setTag(101);

        // With a null record the views keep their recycled content, and no click targets are added
        // on this bind.
        if (coursesBean != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // The row image is about half the featured height. A 1080 px screen gives 273.24, so
            // 273.
            int height = new Double(RxDeviceTool.getScreenWidth(mContext) * 0.253).intValue();
            params.height = height;
            image.setLayoutParams(params);
            GlideUtils.loadImageview(mContext, coursesBean.getCover(), image);
            helper.setText(R.id.favour_number, "" + coursesBean.getCollectionCount());
            helper.setText(R.id.teacherDesc, coursesBean.getTitle());
            helper.setText(R.id.watch_number, coursesBean.getViewCount() + "");

            // Same rule as the header: a collected record disables favour_layout, and an
            // uncollected one enables it again.
            if (coursesBean.isCollection()) {
                helper.setImageResource(R.id.favour_icon, R.mipmap.zan);
                favourLayout.setEnabled(false);
            } else {
                helper.setImageResource(R.id.favour_icon, R.mipmap.favour);
                favourLayout.setEnabled(true);
            }
            if (coursesBean.isLiving()) {
                helper.setImageResource(R.id.liveIcon, R.mipmap.did_play);
            } else {
                helper.setImageResource(R.id.liveIcon, R.mipmap.will_play);
            }
            // Type 1 shows the live icon. Any other type hides it but keeps its space.
            if (coursesBean.getType() == 1) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.INVISIBLE);
            }
            helper.addOnClickListener(R.id.favour_layout);
            helper.addOnClickListener(R.id.mainLayout);
        }
    }
}
