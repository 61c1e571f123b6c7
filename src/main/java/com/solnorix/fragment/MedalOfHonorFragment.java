/*
 * Shows the user's badges as a three-column grid filled from the badge list endpoint. onCreateView
 * finds the RecyclerView, wraps MedalOfHonorAdapter over the shared data list in a vlayout
 * DelegateAdapter, and only then starts the download, because the success callback writes into
 * that list and notifies that adapter. The callback clears the list, copies each parsed badge into
 * it and refreshes the grid. On every resume the toolbar is rebuilt, with its back action popping
 * the fragment back stack, and the activity's bottom navigation bar is collapsed to zero height.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.MedalOfHonorAdapter;
import com.solnorix.bean.BdageBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

//勋章
public class MedalOfHonorFragment extends Fragment {

    /**
     * Captured in onCreateView and read by the toolbar back action that onResume sets up, which
     * always runs later in the lifecycle.
     */
    private FragmentManager fragmentManager;//fragment事务管理器

    /**
     * Backing list handed to MedalOfHonorAdapter. It is created lazily in initRecyclerView and
     * refilled in place by the download callback, so the adapter always sees the current badges.
     */
    private ArrayList<BdageBean.DataBean> data;

    private RecyclerView recyclerView;
    /**
     * Created once and reused whenever the view is rebuilt, then notified after each download.
     */
    private MedalOfHonorAdapter medalOfHonorAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtils.i("MedalOfHonorFragment");

        fragmentManager = getFragmentManager();


        // With a null root, the layout params declared on the layout's root element are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_medal_of_honor, null);

        // The order matters: initView finds recyclerView, initRecyclerView needs it, and
        // initRequestBadge's callback needs the list and adapter that initRecyclerView sets up.
        initView(view);

        initRecyclerView();

        initRequestBadge();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolBar();

        // Runs on every resume, so the bar is collapsed again after returning here from another
        // screen.
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //控制底部BottomNavigationView部显示隐藏
    private void isShowBottomNavigation(boolean isShow) {

        // The cast requires the bottom bar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        BottomNavigationView bv = getActivity().findViewById(R.id.bv_bottomNavigation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bv.getLayoutParams();

        // true restores the bar to the system navigation bar height, false sets 0 so it takes no
        // space.
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }

        bv.setLayoutParams(layoutParams);
    }


    //当前手机导航栏高度
    public int getNavigationBarHeight() {
        Resources resources = this.getContext().getResources();
        // getIdentifier returns 0 when the system has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    private void initToolBar() {
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "TA的勋章", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Pops the most recent back stack transaction, returning to whatever screen was
                // shown before this one.
                fragmentManager.popBackStack();
            }

            @Override
            public void onRightClick() {
            }
        });
    }


    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Replaces the content of container resid with addfragment and records the transaction under
     * the context's class name, so back undoes the replacement.
     */
    public void startToFragment(Context context, int resid, Fragment addfragment) {
        //添加到任务栈
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(resid, addfragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();

    }

    private void initRecyclerView() {
        // The adapter below is kept across view rebuilds, so it keeps this same list.
        if (data == null) {
            data = new ArrayList<>();
        }
        VirtualLayoutManager manager = new VirtualLayoutManager(getContext());
        DelegateAdapter adapter = new DelegateAdapter(manager, false);
        recyclerView.setLayoutManager(manager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views of view type 0 in this grid's own pool.
        viewPool.setMaxRecycledViews(0, 20);

        // Three badges per row with 60 px margins; with auto-expand off, a short last row keeps
        // column width, e.g. 7 badges give rows of 3, 3 and 1.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setMarginLeft(60);
        gridLayoutHelper.setMarginRight(60);
        gridLayoutHelper.setMarginTop(60);
        gridLayoutHelper.setAutoExpand(false);


        if (medalOfHonorAdapter == null) {
            medalOfHonorAdapter = new MedalOfHonorAdapter(getContext(), gridLayoutHelper, data);
        }

        // Each view rebuild creates a new DelegateAdapter but wraps the same badge adapter.
        adapter.addAdapter(medalOfHonorAdapter);

        recyclerView.setAdapter(adapter);
    }

    //获取所有勋章
    private void initRequestBadge() {
        OkHttpUtils.get(getContext(), "https://server.example/api/badge/list", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String s) throws JSONException {
                LogUtils.i("initRequestBadge:" + s);


                // Cleared first so that a repeated request, one per view creation, replaces the
                // badges instead of appending duplicates.
                data.clear();

                BdageBean bdageBean = new Gson().fromJson(s, BdageBean.class);

                // An empty data array leaves the list empty, and the grid shows nothing after the
                // refresh.
                for (int i = 0; i < bdageBean.getData().size(); i++) {
                    data.add(bdageBean.getData().get(i));
                }


                medalOfHonorAdapter.notifyDataSetChanged();

            }
        });
    }
}
