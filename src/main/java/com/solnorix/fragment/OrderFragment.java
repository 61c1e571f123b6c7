/*
 * Shows a list of orders inside a view pager driven by a tab strip, and fetches the list from the
 * server each time the fragment resumes. onCreateView finds the views, builds the tabs, attaches
 * the pager adapter and sets up the toolbar. onResume requests orders with state "2" and collapses
 * the activity's bottom navigation. Each successful reply clears and refills the shared data list
 * and hands it to the adapter along with the numeric state. Tapping an order opens a reused detail
 * fragment for the order at the tapped position in that same list.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.OrderListAdapter;
import com.solnorix.adapter.OrderViewPageAdapter;
import com.solnorix.bean.OrderListBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class OrderFragment extends Fragment {

    private TabLayout tablayout;
    private ViewPager viewpager;

    private OrderViewPageAdapter orderViewPageAdapter;

    private ArrayList<View> vcList;
    private ArrayList<String> tabTitle;
    public int type;

    /**
     * Must already exist when a reply arrives, so it is created in initTabLayout; it is indexed by
     * the clicked position when an order is opened.
     */
    private ArrayList<OrderListBean.DataBean.RecordsBean> data;

    /**
     * Created on the first order click and reused afterwards; its order id and type are
     * overwritten before each display.
     */
    private OrderDetailFragment orderDetailFragment;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        // Order matters: initView assigns tablayout and viewpager, initTabLayout creates tabTitle
        // and data, and initViewPage passes tabTitle to the adapter.
        initView(view);
        initTabLayout();
        initViewPage();
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "我的订单", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // State "2" is the same state that selecting tab 0 requests, so the first tab is filled on
        // every resume.
        initRequestOrderList("2");
        isShowBottomNavigation(false);
    }

    /**
     * Hides the bar by setting its height to 0 rather than changing visibility; showing it
     * restores the system navigation bar height. The cast requires the bar's parent to be a
     * LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigation.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigation.setLayoutParams(layoutParams);
    }

    public int getNavigationBarHeight() {
        Resources r = getContext().getResources();
        int result = 0;
        // If the platform has no such dimension, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = r.getIdentifier("navigation_bar_height", "dimen", "android");
        result = r.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + result);
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initView(View view) {
        tablayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
    }

    private void initTabLayout() {
        data = new ArrayList<>();
        tabTitle = new ArrayList<>();
        // Only one title, so the loop below adds and selects one tab.
        tabTitle.add("已完成");

        for (int i = 0; i < tabTitle.size(); i++) {
            TabLayout.Tab tab = tablayout.newTab();
            tablayout.addTab(tab);
            if (i == 0) {
                tab.select();
            }
        }

        // Height 0 collapses the tab strip while it stays linked to the pager.
        ViewGroup.LayoutParams layoutParams = tablayout.getLayoutParams();
        layoutParams.height = 0;
        tablayout.setLayoutParams(layoutParams);

    }

    private void initViewPage() {

        orderViewPageAdapter = new OrderViewPageAdapter(getContext(), tabTitle);
        viewpager.setAdapter(orderViewPageAdapter);
        orderViewPageAdapter.setOrderViewPageListClickListen(new OrderViewPageAdapter.OrderViewPageListClickListen() {
            @Override
            public void orderItemClick(OrderListAdapter orderListAdapter, int pos) {
                LogUtils.i("orderItemClick--->" + pos);
                if (orderDetailFragment == null) {
                    orderDetailFragment = new OrderDetailFragment();
                }
                // pos must be a valid index into data as last filled. The order type is the
                // selected tab position as a string, for example "0" for the only tab.
                orderDetailFragment.setOrderID(data.get(pos).getOrderId() + "");
                orderDetailFragment.setOrderType(tablayout.getSelectedTabPosition() + "");
                startToFragment(getContext(), R.id.content, orderDetailFragment);
            }
        });

        // Rebuilds the strip's tabs from the pager adapter, so the adapter's page titles decide
        // the tabs from here on.
        tablayout.setupWithViewPager(viewpager);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected:" + tab.getPosition());
                // Example: position 0 requests state "2"; any other position requests state "1".
                if (tab.getPosition() == 0) {
                    initRequestOrderList("2");
                } else {
                    initRequestOrderList("1");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.i("onTabUnselected:" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected:" + tab.getPosition());
            }
        });

    }

    /**
     * Replaces whatever is in the container and records the change on the back stack, named after
     * the context's class, so back returns here.
     */
    public void startToFragment(Context context, int resid, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(resid, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * 获取订单列表
     */
    private void initRequestOrderList(final String state) {
        Map<String, String> map = new HashMap<>();
        // The state is also parsed to an int for the adapter, so it must be numeric.
        map.put("state", state);
        OkHttpUtils.getMap(getContext(), "https://api.music-lessons.example/api/order/list?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);

            }

            @Override
            public void onSuccessful(String results) throws JSONException {
                LogUtils.i("initRequestOrderList:" + results);
                // The list is cleared before parsing, so a reply that fails to parse leaves it
                // empty.
                data.clear();
                OrderListBean orderListBean = new Gson().fromJson(results, OrderListBean.class);
                for (int i = 0; i < orderListBean.getData().getRecords().size(); i++) {
                    data.add(orderListBean.getData().getRecords().get(i));
                }
                // Example: state "2" calls settingData(2, data) with the refilled list.
                orderViewPageAdapter.settingData(Integer.parseInt(state), data);
            }
        });
    }


}
