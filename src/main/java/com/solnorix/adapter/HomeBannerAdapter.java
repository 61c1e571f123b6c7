/*
 * Supplies a single-row vlayout section that hosts an auto-playing image banner. Callers pass
 * image sources and titles as strings through initData. Each bind sizes the row from the stored
 * layout params, then configures the Banner with those lists and starts it, so initData must be
 * called before the row is bound. Banner taps are forwarded, with the slide index, to the listener
 * set through setBannerItemOnClickListen.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.solnorix.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class HomeBannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private LayoutHelper mHelper;
    /**
     * Size template for the banner row; the two-argument constructor uses full width and a height
     * of 300 pixels.
     */
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    private List<String> imageList;
    private List<String> titleList;
    public BannerItemOnClickListen bannerItemOnClickListen;

    public HomeBannerAdapter(Context context, LayoutHelper helper) {
        // Delegates with a default of MATCH_PARENT width and a height of 300 pixels.
        this(context, helper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
    }

    public HomeBannerAdapter(Context context, LayoutHelper helper, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
        mContext = context;
        mHelper = helper;
        mLayoutParams = layoutParams;
    }

    public void setBannerItemOnClickListen(BannerItemOnClickListen bannerItemOnClickListen) {
        this.bannerItemOnClickListen = bannerItemOnClickListen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder itemHolder = (MyHolder) holder;
        // Copies the template into new LayoutParams on every bind, so the row never shares the
        // stored instance.
        itemHolder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        // Reconfigures and restarts the banner on every bind, so a rebind after initData picks up
        // the new lists.
        initBanlan(itemHolder.banner);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView rightTime;
        private TextView leftTime;
        private ImageView seckillImage;
        private LinearLayout seckillLayout;
        private Banner banner;

        public MyHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Stores the references only. Nothing on screen changes until the row is bound again, e.g.
     * after notifyDataSetChanged.
     */
    public void initData(List<String> imageList, List<String> titleList) {
        this.imageList = imageList;
        this.titleList = titleList;
    }

    /**
     * 处理轮播图
     */
    private void initBanlan(Banner banner) {
        // Style and indicator gravity are passed as raw ints to the Banner library. All setup
        // calls must come before start().
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageList);

        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titleList);

        //设置自动轮播，默认为true
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(1500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // The position passed on is the slide index in the banner, in the same order as imageList.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                bannerItemOnClickListen.itemClick(position);
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Lets the Banner load each slide through Glide; the object it receives is an entry from
     * imageList.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            Glide.with(context)
                    .load(o)
                    .into(imageView);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @Override
    public int getItemCount() {
        // Always one row, because the whole banner is a single item of this section.
        return 1;
    }

    public interface BannerItemOnClickListen {
        public void itemClick(int position);
    }

}
