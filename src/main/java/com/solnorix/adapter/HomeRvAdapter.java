/*
 * Builds the home screen as a list of a single row holding a banner carousel, a 4-column category
 * grid, a two-tab bar and a 2-column course list. The first bind wires each widget, keeps
 * references to them in fields and creates the child adapters over lists this class owns. The
 * setting methods later refill those lists in place and notify, so they depend on that first bind
 * having run. Every banner, tab, category and course click leaves through
 * HomeAdapterItemOnClickListen. When the inner course list scrolls back to its top, scrolling is
 * switched back on in the outer list's layout manager.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.solnorix.R;
import com.solnorix.bean.HomeCategoryBean;
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.MyGridLinealLayoutManager;
import com.solnorix.utils.MyLinealLayoutManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object that homeCategoryAdapter reads from; settingHomeCategory refills it in
     * place so the adapter sees the new entries without being replaced. It is created on the first
     * bind.
     */
    private List<HomeCategoryBean.DataBean> categoryData;
    /**
     * Backing list of homeCourseAdapter, created in initHomeCourse and refilled in place by
     * settingHomeCourseData.
     */
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> groomData;
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> latestData;
    private HomeCourseAdapter homeCourseAdapter;
    private Context context;
    private Banner banner;
    /**
     * Number of binds so far. Only when it is 0 does onBindViewHolder set up the widgets, so later
     * rebinds of the single row leave adapters and listeners as they are.
     */
    private int status = 0;
    /**
     * Host view whose height sizes the course list; it is read once, on the row's first global
     * layout.
     */
    private View view;
    private HomeCategoryAdapter homeCategoryAdapter;//首页分类
    private RecyclerView recyclerView, homeCategoryRv;
    /**
     * Receives every banner, tab, category and course click. The handlers call it without a null
     * check, so it must be set before the user can tap.
     */
    private HomeAdapterItemOnClickListen homeAdapterItemOnClickListen;
    private TabLayout tabs;
    /**
     * Kept across calls so that initHomeCourse reuses one 2-column manager instead of building a
     * new one.
     */
    private MyGridLinealLayoutManager myGridLinealLayoutManager;

    public HomeAdapterItemOnClickListen getHomeAdapterItemOnClickListen() {
        return homeAdapterItemOnClickListen;
    }

    public void setHomeAdapterItemOnClickListen(HomeAdapterItemOnClickListen homeAdapterItemOnClickListen) {
        this.homeAdapterItemOnClickListen = homeAdapterItemOnClickListen;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public RecyclerView getHomeCategoryRv() {
        return homeCategoryRv;
    }

    public void setHomeCategoryRv(RecyclerView homeCategoryRv) {
        this.homeCategoryRv = homeCategoryRv;
    }

    public TabLayout getTabs() {
        return tabs;
    }

    public void setTabs(TabLayout tabs) {
        this.tabs = tabs;
    }

    /**
     * context feeds the child adapters, layout managers and Glide; view is the host whose height
     * the row reads after layout.
     */
    public HomeRvAdapter(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Looks up the four widgets of the one row; onBindViewHolder copies them into the adapter's
     * fields on the first bind.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private RecyclerView recyclerView, homeCategoryRv;
        private TabLayout tabs;
        private LinearLayout mainLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            LogUtils.i("homeRvDapter:");
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            banner = (Banner) itemView.findViewById(R.id.banner);
            homeCategoryRv = (RecyclerView) itemView.findViewById(R.id.homeCategoryRv);
            tabs = (TabLayout) itemView.findViewById(R.id.tabs);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);

            // Once laid out, size the course list to the host view's height minus a fixed offset
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before the resize because setting new layout params starts another
                    // layout pass, which would otherwise call this listener again each time.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

                    // Value is in pixels: a host view 1920 px tall gives the list 1824 px. The
                    // cast above holds only while the list's parent is a LinearLayout.
                    layoutParams.height = view.getHeight() - 96;
                    recyclerView.setLayoutParams(layoutParams);
                    LogUtils.i("onGlobalLayout:" + itemView.getMeasuredHeight());
                    LogUtils.i("viewHeight:" + view.getHeight());

                }
            });


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_new_list, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because onCreateViewHolder only ever creates MViewHolder.
        MViewHolder mViewHolder = (MViewHolder) viewHolder;
        LogUtils.i("********************");
        // Setup runs once because repeating it would add the two tabs again and attach a second
        // tab listener and a second scroll listener.
        if (status == 0) {
            // Storing the widgets lets settingBannerData and the other setting methods reach them
            // after this bind.
            this.banner = mViewHolder.banner;
            initBanlan(mViewHolder.banner);
            this.homeCategoryRv = mViewHolder.homeCategoryRv;
            initHomeCategoryRv(mViewHolder.homeCategoryRv);
            this.tabs = mViewHolder.tabs;
            initTabLayout(mViewHolder.tabs);
            this.recyclerView = mViewHolder.recyclerView;
            initHomeCourse(mViewHolder.recyclerView);
            initHomeCourseScroller(mViewHolder.recyclerView);
        }
        status++;
    }

    /**
     * Watches the inner course list so that control of scrolling can return to the outer list once
     * the course list is back at its top.
     */
    private void initHomeCourseScroller(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager or a subclass of it is handled; any other manager
                // leaves the scroll ignored.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    //当前RecyclerView显示出来的最后一个的item的position
                    linearLayoutManager.findLastCompletelyVisibleItemPosition();


                    //计算List的第一个item位置
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    //计算最后一个可见的item位置
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // top is the offset of the first attached child. It is 0 when no child is
                    // attached, so an empty list also counts as being at the top.
                    int top = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();

                    LogUtils.i("onScroll====:" + top);
                    LogUtils.i("findFirstCompletelyVisibleItemPosition-->" + firstCompletelyVisibleItem);
                    LogUtils.i("findFirstVisibleItemPosition-->" + firstVisibleItem);
                    LogUtils.i("findLastVisibleItemPosition-->" + lastVisibleItem);

                    // Scrolled back to the top: let the outer list scroll again
                    if (top == 0) {
                        // Relies on this list sitting exactly two levels under the outer
                        // RecyclerView, and on that outer list using MyLinealLayoutManager; any
                        // other nesting makes these casts throw ClassCastException.
                        RecyclerView outerRecyclerView = (RecyclerView) recyclerView.getParent().getParent();
                        LogUtils.i("outerRecyclerView:" + outerRecyclerView);
                        MyLinealLayoutManager outerLayoutManager = (MyLinealLayoutManager) outerRecyclerView.getLayoutManager();
                        LogUtils.i("MyLinealLayoutManager:" + outerLayoutManager);
                        outerLayoutManager.setScrollEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Clears and refills groomData rather than replacing it, so homeCourseAdapter keeps reading
     * the same object, then redraws. Both objects are created on the first bind.
     */
    public void settingHomeCourseData(ArrayList<RecommendCourseBean.DataBean.RecordsBean> data) {
        groomData.clear();
        groomData.addAll(data);
        homeCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Creates fresh lists on every call, but builds the course adapter and the 2-column manager
     * only if they are missing, then attaches both to the list.
     */
    private void initHomeCourse(RecyclerView recyclerView) {
        latestData = new ArrayList<>();
        groomData = new ArrayList<>();
        if (homeCourseAdapter == null) {
            homeCourseAdapter = new HomeCourseAdapter(context, groomData);
            homeCourseAdapter.setClickListen(new HomeCourseAdapter.onClickListen() {
                @Override
                public void itemClick(int position) {
                    LogUtils.i("课程点击:" + position);
                    // Passes on the position within the course list.
                    homeAdapterItemOnClickListen.courseItemClick(position);

                }
            });
        }
        if (myGridLinealLayoutManager == null) {
            myGridLinealLayoutManager = new MyGridLinealLayoutManager(context, 2);
        }
        recyclerView.setLayoutManager(myGridLinealLayoutManager);
        recyclerView.setAdapter(homeCourseAdapter);


    }

    /**
     * Adds two tabs, position 0 for recommended courses and position 1 for latest courses, and
     * reports a selection by its position.
     */
    private void initTabLayout(TabLayout tabs) {
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("推荐课程");
        tabList.add("最新课程");
        for (int i = 0; i < tabList.size(); i++) {
            tabs.addTab(tabs.newTab().setText(tabList.get(i)));
        }
        // Only a new selection is passed on; tapping the tab that is already selected is just
        // logged.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected-->" + tab.getPosition());


                // The selected tab's position goes to tabLayoutItemClick; category clicks stay with
                // categoryItemClick.
                homeAdapterItemOnClickListen.tabLayoutItemClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.i("onTabUnselected-->" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected-->" + tab.getPosition());
            }
        });
    }

    /**
     * Clears and refills categoryData in place, so homeCategoryAdapter keeps the same list, then
     * redraws the grid. Needs the first bind to have run.
     */
    public void settingHomeCategory(List<HomeCategoryBean.DataBean> data) {
        categoryData.clear();
        categoryData.addAll(data);
        LogUtils.i("categoryData:" + data.size());
        homeCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter's GridLayoutHelper and the GridLayoutManager both use 4 columns, so 9 categories
     * lay out in rows of 4, 4 and 1.
     */
    private void initHomeCategoryRv(RecyclerView recyclerView) {
        categoryData = new ArrayList<>();
        if (homeCategoryAdapter == null) {
            homeCategoryAdapter = new HomeCategoryAdapter(new GridLayoutHelper(4), categoryData, context);
            homeCategoryAdapter.setGridHelperOnItemListen(new HomeCategoryAdapter.GridHelperOnItemListen() {
                @Override
                public void clicked(int position) {
                    homeAdapterItemOnClickListen.categoryItemClick(position);
                }
            });
        }


        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(homeCategoryAdapter);
    }

    /**
     * banner is the widget stored on the first bind; update hands it the new list of image
     * entries.
     */
    public void settingBannerData(List<String> data) {
        LogUtils.i("bannerData:" + data);
        LogUtils.i("setImages:" + banner);
        banner.update(data);

    }

    /**
     * Configures the carousel before start(): auto-play with 1500 ms per page and the default page
     * transition. Each click sends the page index to bannerItemClick.
     */
    private void initBanlan(Banner banner) {

        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                homeAdapterItemOnClickListen.bannerItemClick(position);
            }
        });
        banner.start();
    }

    /**
     * Used by the banner to draw each page: Glide loads the entry it receives, here a string from
     * settingBannerData, into that page's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * The whole home layout is one item, which is why onBindViewHolder needs only its first bind
     * to set everything up.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Implemented by the host screen. Each method receives a position within its own widget:
     * banner page, tab 0 or 1, category index, or course index.
     */
    public interface HomeAdapterItemOnClickListen {
        void bannerItemClick(int position);

        void tabLayoutItemClick(int position);

        void categoryItemClick(int position);

        void courseItemClick(int position);
    }
}
