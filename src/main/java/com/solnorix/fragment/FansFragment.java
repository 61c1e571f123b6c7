/*
 * Lists the users who follow the current account and lets the user follow back or open a profile
 * from each row. onCreateView builds the list and adapter, then fires a GET whose JSON is parsed
 * with Gson and copied into the list the adapter was built with, followed by a notify. A tap on a
 * row's follow button posts that user's id and, on success, re-runs the same GET so the rows are
 * rebuilt from the server. A tap on the icon pushes PersonDetailFragment onto the back stack, and
 * onResume sets the toolbar and collapses the bottom navigation.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.FansAdapter;
import com.solnorix.bean.FansBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

//粉丝
public class FansFragment extends Fragment {
    private RecyclerView recyclerView;
    private FansAdapter fansAdapter;
    /**
     * Created in initRecyclerView and handed to FansAdapter. The request callback refills this
     * same object with clear and add rather than assigning a new list, and row clicks index into
     * it.
     */
    private ArrayList<FansBean.DataBean.RecordsBean> data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, null);
        // Order matters: initView finds the RecyclerView that initRecyclerView configures, and
        // initRecyclerView creates data and fansAdapter, which the request callback fills and
        // notifies.
        initView(view);
        initRecyclerView();
        initRequestAttention();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back pops this fragment off the back stack; the right-hand action does nothing here.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "粉丝", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Height 0 hides the activity's bottom navigation while this page shows.
        isShowBottomNavigation(false);
    }

    //粉丝列表
    private void initRequestAttention() {
        OkHttpUtils.get(getContext(), "https://rest.app-backend.example/api/user/my/fans", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:" + msg);
            }

            @Override
            public void onSuccessful(String data) throws JSONException {
                LogUtils.i("initRequestAttention:" + data);

                // Clear first so a reload replaces the rows: with 3 fans shown and 3 returned
                // after a follow, the list ends with 3 entries, not 6.
                FansFragment.this.data.clear();
                FansBean fansBean;
                Gson gson = new Gson();
                fansBean = gson.fromJson(data, FansBean.class);
                // Copies the records in the order the server returned them.
                for (int i = 0; i < fansBean.getData().getRecords().size(); i++) {
                    FansFragment.this.data.add(fansBean.getData().getRecords().get(i));
                }
                fansAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows or hides the bottom navigation by its height instead of its visibility: false
     * collapses it to 0, and true sets it to the system navigation bar height. The cast requires
     * the view's parent to be a LinearLayout, otherwise it throws ClassCastException.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the framework dimen navigation_bar_height by name and returns it in pixels. If the
     * name is not found, getIdentifier returns 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        data = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LogUtils.i("initRecyclerView:");

        fansAdapter = new FansAdapter(getContext(), data);
        fansAdapter.setItemClickListen(new FansAdapter.itemClickListen() {
            //关注按钮
            @Override
            public void attentionItemClick(int position) {
                // position is the adapter row, so it indexes data directly; an id of 42 becomes
                // the string "42" for the request.
                String userID = data.get(position).getId() + "";
                initRequestFollow(userID);
            }

            @Override
            public void attentionIconItemClick(int position) {
                //打开用户详情页
                PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                personDetailFragment.setUserID("" + data.get(position).getId());
                // Replaces the activity's content container and keeps this page on the back stack
                // to return to.
                startToFragment(getContext(), R.id.content, personDetailFragment);
            }
        });

        recyclerView.setAdapter(fansAdapter);
    }

    //取关或添加关注
    private void initRequestFollow(String userID) {
        Map<String, String> map = new HashMap<>();
        LogUtils.i("用户ID:" + userID);
        // The form carries one field: the id of the user whose follow state is changed.
        map.put("followUserId", userID);

        OkHttpUtils.postMap(getContext(), "https://rest.app-backend.example/api/post/follow", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");

            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:" + msg);
            }

            @Override
            public void onSuccessful(String data) throws JSONException {

                LogUtils.i("initRequestFollow:" + data);
                // Reloads the fan list so the rows reflect the server's state after the change.
                initRequestAttention();
            }
        });
    }

    /**
     * Replaces whatever is in container R_ID with fragment and records the transaction on the back
     * stack under the context's class name, so popBackStack returns here. The context supplies
     * only that name.
     */
    public void startToFragment(Context context, int R_ID, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R_ID, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
}
