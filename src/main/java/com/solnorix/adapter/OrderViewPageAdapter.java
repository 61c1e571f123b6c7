/*
 * Builds ViewPager pages, one per title, each holding a vertical RecyclerView of orders. Every
 * page's OrderListAdapter reads the single data list owned here. settingData refills that list in
 * place and notifies an adapter, so new records reach existing pages without rebuilding them. Row
 * taps go to the OrderViewPageListClickListen along with an adapter and the row position. Each
 * page's view is its own key: instantiateItem returns it, isViewFromObject compares by identity,
 * and destroyItem removes it.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnorix.R;
import com.solnorix.bean.OrderListBean;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPageAdapter extends PagerAdapter {
    private Context context;
    private List<String> titleData;
    private OrderListAdapter unfinishedOrder;
    private OrderListAdapter doneOrder;
    /**
     * Created once and never reassigned, so the reference each OrderListAdapter holds stays valid
     * across settingData calls.
     */
    private ArrayList<OrderListBean.DataBean.RecordsBean> data = new ArrayList<>();
    private OrderViewPageListClickListen orderViewPageListClickListen;

    public OrderViewPageListClickListen getOrderViewPageListClickListen() {
        return orderViewPageListClickListen;
    }

    public void setOrderViewPageListClickListen(OrderViewPageListClickListen orderViewPageListClickListen) {
        this.orderViewPageListClickListen = orderViewPageListClickListen;
    }

    /**
     * At least one page must be instantiated first, because until then both adapter fields are
     * null and the notify call throws. Passing this same list as the argument would empty it at
     * clear before addAll copies anything.
     */
    public void settingData(int type,ArrayList<OrderListBean.DataBean.RecordsBean> data) {
        this.data.clear();
        this.data.addAll(data);
        // 1 selects unfinishedOrder; any other value selects doneOrder.
        if (type == 1){
            unfinishedOrder.notifyDataSetChanged();
        }else {
            doneOrder.notifyDataSetChanged();
        }
    }

    public OrderViewPageAdapter(Context context, List<String> titleData) {
        this.context = context;
        this.titleData = titleData;
    }


    @Override
    public int getCount() {
        // The page count follows the titles, so titleData must be non-null, and getPageTitle can
        // index it for any position below this count.
        return titleData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        LogUtils.i("instantiateItem:" + position);
        //1.将布局加入到容器
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, null);
        // PagerAdapter expects instantiateItem to add the page to the container itself;
        // destroyItem removes it again.
        container.addView(view);
        //2.获取控件 进行数据加载
        RecyclerView orderRecyclerView = view.findViewById(R.id.orderRecyclerView);

        orderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each page made here gets a new type-2 adapter that replaces doneOrder and unfinishedOrder.
        // Both therefore refer to the most recently created page, and every page shows the same data.
        unfinishedOrder = doneOrder = new OrderListAdapter(context, data,2);
        doneOrder.setOrderListClickListen(new OrderListAdapter.OrderListClickListen() {
            @Override
            public void clickItem(final int position) {
                LogUtils.i("doneOrder:" + position);
                orderViewPageListClickListen.orderItemClick(doneOrder,position);
            }
        });
        orderRecyclerView.setAdapter(doneOrder);
        // The returned view is the key that isViewFromObject checks and that destroyItem later
        // receives.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view itself, so the cast to View is valid.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleData.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OrderViewPageListClickListen {
        void orderItemClick(OrderListAdapter orderListAdapter,int position);
    }
}
