/*
 * Shows the user's score and a list of score log records. The score comes from setAccountScore,
 * which must be called before the view is created because initView writes it to hdNumber once.
 * onCreateView wires the RecyclerView to an adapter over amountBean, then a GET parses the JSON
 * with Gson into AmountBean and refills that list before notifying. The list and adapter live with
 * the fragment object rather than the view, so a rebuilt view reattaches the same adapter and the
 * request refreshes its rows. onResume sets the toolbar and collapses the bottom navigation.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.HDAdapter;
import com.solnorix.bean.AmountBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

//我的积分
public class HDFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout exchangeMoneyLayout;
    private RechargeNMFragment rechargeNMFragment;

    private ArrayList<String> tabTitle;
    private HDAdapter hdAdapter;
    /**
     * Created with the fragment and handed to HDAdapter; the callback clears and refills this same
     * object.
     */
    private ArrayList<AmountBean.DataBean.RecordsBean> amountBean = new ArrayList<>();

    /**
     * Displayed once in initView; setting it after the view exists does not update the text.
     */
    private int accountScore;
    private TextView hdNumber;

    public int getAccountScore() {
        return accountScore;
    }

    public void setAccountScore(int data) {
        this.accountScore = data;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hd, null);
        // initView and initRecyclerView must run before the request, because its callback notifies
        // hdAdapter.
        initView(view);
        initRecyclerView();
        initRequestScore();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back pops this page; the right-hand action does nothing here.
        ToolBarUtils.initToolBar(getActivity(), false, "积分说明", 0, "我的积分", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }


            @Override
            public void onRightClick() {

            }
        });

        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * false collapses the bottom navigation to height 0, and true sets it to the system navigation
     * bar height. The cast requires the view's parent to be a LinearLayout.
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
     * Looks up the framework dimen navigation_bar_height by name and returns it in pixels. An
     * unknown name gives id 0, and getDimensionPixelSize then throws Resources.NotFoundException.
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
        hdNumber = view.findViewById(R.id.hdNumber);

        // Concatenation turns 120 into "120". Passing the int itself to setText would make it be
        // read as a string resource id.
        hdNumber.setText(accountScore + "");
    }


    /**
     * Replaces container R_ID with fragment and records the step on the back stack under the
     * context's class name.
     */
    public void startToFragment(Context context, int R_ID, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R_ID, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The view is rebuilt each time this page returns from the back stack while the fragment
        // object stays, so the existing adapter is reattached to the new RecyclerView instead of
        // being recreated.
        if (hdAdapter == null) {
            hdAdapter = new HDAdapter(getContext(), amountBean);
        }
        recyclerView.setAdapter(hdAdapter);
    }

    //积分记录
    private void initRequestScore() {
        OkHttpUtils.get(getContext(), "https://rest.app-backend.example/api/log/score", new OkHttpUtils.OnOkHttpCallback() {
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
                LogUtils.i("initRequestAmount:" + data);

                // Clear first so a reload after the view is rebuilt replaces the records: 5 shown
                // plus 5 returned leaves 5, not 10.
                HDFragment.this.amountBean.clear();

                AmountBean bean;
                Gson gson = new Gson();
                bean = gson.fromJson(data, AmountBean.class);


                for (int i = 0; i < bean.getData().getRecords().size(); i++) {
                    HDFragment.this.amountBean.add(bean.getData().getRecords().get(i));
                }
                hdAdapter.notifyDataSetChanged();
            }
        });
    }


}
