/*
 * Shows the user's coupons in a list split into three tabs, fetching one tab's coupons from the
 * server at a time. The view is built in a fixed order: views are found, the tabs are added, the
 * list and adapter are set up, and then the first tab's coupons are requested with state "1".
 * Picking a tab sends state = tab position + 1. Each response replaces the shared data list and
 * refreshes the adapter. On resume the screen sets its toolbar and collapses the activity's bottom
 * navigation bar.
 */
package com.solnorix.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.CouponAdapter;
import com.solnorix.bean.CouponDetailsBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

//优惠券
public class CouponFragment extends Fragment {

    private TabLayout tablayout;
    private RecyclerView recyclerView;
    private ArrayList<String> tabTitle;
    /**
     * Never reassigned; each response clears and refills this same list object, which was passed
     * to the adapter, before notifyDataSetChanged.
     */
    private ArrayList<CouponDetailsBean.DataBean.RecordsBean> data = new ArrayList<>();
    private CouponAdapter couponAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_coupon,null);
        initView(view);
        initTabLayout();
        initRecyclerView();
        // Needed because the tab listener is added only after the first tab is selected, so that
        // first selection never triggers a request itself.
        initRequestCouponList("1");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolBarUtils.initToolBar(getActivity(),false,"",0,"优惠券",
                new ToolBarUtils.OnBackClickListen() {
                    @Override
                    public void onClick() {
                        getFragmentManager().popBackStack();
                    }
                    @Override
                    public void onRightClick() {

                    }
                });
        // Runs on every resume, so the bar is collapsed again whenever this screen comes back to
        // the front.
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Resizes the activity's bottom navigation view rather than changing its visibility: height 0
     * collapses it, and showing it uses the system navigation bar height. The cast requires that
     * view's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView navigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams();

        if (isShow){
            layoutParams.height = getNavigationBarHeight();
        }else {
            layoutParams.height = 0;
        }
        navigationView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name in the "android" package and
     * returns it in pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources= getContext().getResources();
        int resourceId=resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height= resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:"+height);
        return height;
    }

    private void initView(View view) {

        tablayout = (TabLayout) view.findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);


    }


    private void initTabLayout() {
        tabTitle = new ArrayList<>();
        tabTitle.add("待使用");
        tabTitle.add("已过期");
        tabTitle.add("已使用");
        for (int i = 0; i < tabTitle.size(); i++) {
            TabLayout.Tab tab = tablayout.newTab();
            tablayout.addTab(tab);
            tab.setText(tabTitle.get(i));

            // Done before the listener is registered, so selecting the first tab here sends no
            // request.
            if (i ==0){
                tab.select();
            }
        }

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected:"+tab.getPosition());
                // Maps tab position to the server's state value: position 0 gives "1", position 2
                // gives "3".
                int state = tab.getPosition()+1;
                initRequestCouponList(""+state);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.i("onTabUnselected:"+tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected:"+tab.getPosition());

            }
        });
    }

    private void initRecyclerView() {
        //设置layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置adapter
        if (couponAdapter == null){
            couponAdapter = new CouponAdapter(getContext(),data);
        }

        // Type 0 matches the first tab, which is selected on creation.
        couponAdapter.setType(0);
        recyclerView.setAdapter(couponAdapter);
    }

    //我的优惠券列表
    private void initRequestCouponList(String type) {

        Map<String, String> map = new HashMap<>();
        // The state string chooses which group of coupons the server returns. It is "1" to "3",
        // matching the tab order.
        map.put("state",type);
       String url = "https://rest.app.example/api/relation/my/coupon?";
        OkHttpUtils.getMap(getContext(), url, map,new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:"+e);
            }
            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestCouponList:"+response);
                // Cleared before parsing, so the list ends up empty if the response holds no
                // records.
                data.clear();
                CouponDetailsBean couponDetailsBean = new Gson().fromJson(response, CouponDetailsBean.class);
                for (int i = 0; i <couponDetailsBean.getData().getRecords().size() ; i++) {
                    data.add(couponDetailsBean.getData().getRecords().get(i));
                }
                couponAdapter.notifyDataSetChanged();
                // Passes the selected tab position, 0 to 2, as the adapter type after the refresh.
                couponAdapter.setType(tablayout.getSelectedTabPosition());

            }
        });
    }
}
