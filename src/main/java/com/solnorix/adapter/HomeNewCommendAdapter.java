/*
 * Fills a sectioned recommendation list. The base adapter sends header items to convertHead and
 * every other item to convert. Each header carries a section with a title, an optional icon and an
 * optional top course shown as a featured entry with a tall image. Each normal row carries one
 * course with a shorter image. Both kinds fill the same view ids for cover, collection count,
 * title, view count, collected state and live state. Both register favour_layout and mainLayout as
 * child click targets for the base adapter's item-child click listener. On every bind they also
 * tag these layouts 100 and 101.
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
import com.solnorix.bean.HomeNewCommendBean;
import com.solnorix.bean.HomeNewCommendModel;
import com.solnorix.utils.GlideUtils;
import com.vondear.rxtool.RxDeviceTool;

import java.util.List;

public class HomeNewCommendAdapter extends BaseSectionQuickAdapter<HomeNewCommendBean, BaseViewHolder> {

    public HomeNewCommendAdapter(int layoutResId, int sectionHeadResId, List<HomeNewCommendBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeNewCommendBean item) {
        // The section data is read without a null check, so every header item must carry it.
        HomeNewCommendModel.DataBean coursesBean = item.getHeaderData();
        ImageView titleIcon = (ImageView) helper.getView(R.id.title_icon);
        LinearLayout favourLayout = (LinearLayout) helper.getView(R.id.favour_layout);
        favourLayout.setTag(100);
        LinearLayout mainLayout = (LinearLayout) helper.getView(R.id.mainLayout);
        mainLayout.setTag(101);
        ImageView image = (ImageView) helper.getView(R.id.image);
        ImageView liveIcon = (ImageView) helper.getView(R.id.liveIcon);
        // Unlike the category adapter, the section title bar stays visible here.
        helper.setText(R.id.title_name, coursesBean.getTitle());
        // The icon load is issued first, and the view is then hidden when the icon is null and
        // shown otherwise.
        GlideUtils.loadImageview(mContext, coursesBean.getIcon(), titleIcon);
        if (coursesBean.getIcon() == null) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
        }
        // The top course alone decides whether the featured block is shown. Without it, mainLayout
        // is gone but the section title and icon remain.
        if (coursesBean.getTopCourse() != null) {
            mainLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // The featured height is the screen width times 0.517, truncated. For example, 720 px
            // gives 372.24, so 372. The image's params must be RelativeLayout.LayoutParams.
            int height = new Double(RxDeviceTool.getScreenWidth(mContext) * 0.517).intValue();
            params.height = height;
            image.setLayoutParams(params);
            GlideUtils.loadImageview(mContext, coursesBean.getTopCourse().getCover(), image);
            helper.setText(R.id.favour_number, "" + coursesBean.getTopCourse().getCollectionCount());
            helper.setText(R.id.teacherDesc, coursesBean.getTopCourse().getTitle());
            helper.setText(R.id.watch_number, coursesBean.getTopCourse().getViewCount() + "");

            // A collected top course shows the filled icon and disables favour_layout so it stops
            // firing clicks. Otherwise it is re-enabled, because the view may be recycled.
            if (coursesBean.getTopCourse().isCollection()) {
                helper.setImageResource(R.id.favour_icon, R.mipmap.zan);
                favourLayout.setEnabled(false);
            } else {
                helper.setImageResource(R.id.favour_icon, R.mipmap.favour);
                favourLayout.setEnabled(true);
            }
            if (coursesBean.getTopCourse().isLiving()) {
                helper.setImageResource(R.id.liveIcon, R.mipmap.did_play);
            } else {
                helper.setImageResource(R.id.liveIcon, R.mipmap.will_play);
            }
            // Only type 1 shows the live icon. INVISIBLE keeps its space in the layout.
            if (coursesBean.getTopCourse().getType() == 1) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
        // Registered on every header bind, whether or not a top course is present.
        helper.addOnClickListener(R.id.favour_layout);
        helper.addOnClickListener(R.id.mainLayout);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewCommendBean item) {
        // A normal row's course comes from the section item's t field.
        HomeNewCommendModel.DataBean.CoursesBean coursesBean = item.t;
        ImageView image = (ImageView) helper.getView(R.id.image);
        ImageView liveIcon = (ImageView) helper.getView(R.id.liveIcon);

        LinearLayout favourLayout = (LinearLayout) helper.getView(R.id.favour_layout);
        favourLayout.setTag(100);
        LinearLayout mainLayout = (LinearLayout) helper.getView(R.id.mainLayout);
        mainLayout.setTag(101);

        // With a null course, nothing is filled and no click targets are added, so the row keeps
        // its recycled content.
        if (coursesBean != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Rows use ratio 0.253. For example, 720 px gives 182.16, so 182, roughly half the
            // featured image.
            int height = new Double(RxDeviceTool.getScreenWidth(mContext) * 0.253).intValue();
            params.height = height;
            image.setLayoutParams(params);
            GlideUtils.loadImageview(mContext, coursesBean.getCover(), image);
            helper.setText(R.id.favour_number, "" + coursesBean.getCollectionCount());
            helper.setText(R.id.teacherDesc, coursesBean.getTitle());
            helper.setText(R.id.watch_number, coursesBean.getViewCount() + "");

            // Collected courses get the filled icon and a disabled favour_layout. Uncollected ones
            // re-enable it.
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
            // Type 1 shows the live icon. Any other type makes it invisible while it keeps its
            // space.
            if (coursesBean.getType() == 1) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.INVISIBLE);
            }
            // Click targets are added only inside the non-null branch, once the row has content.
            helper.addOnClickListener(R.id.favour_layout);
            helper.addOnClickListener(R.id.mainLayout);
        }
    }
}
