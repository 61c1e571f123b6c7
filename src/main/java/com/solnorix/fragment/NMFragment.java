/*
 * Shows the user's balance, set from outside through setAmount, together with a list of amount
 * records downloaded from the amount log endpoint. onCreateView finds the views, writes the
 * balance once into hdNumber, binds NMAdapter over the records list with a vertical
 * LinearLayoutManager, and then requests the records. The callback clears and refills that same
 * list before notifying the adapter. Tapping the recharge row replaces the activity's content
 * container with a cached RechargeNMFragment and adds that step to the back stack. On each resume
 * the toolbar is rebuilt and the bottom navigation bar is collapsed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.NMAdapter;
import com.solnorix.bean.AmountBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

//我的诺米
public class NMFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<String> tabTitle;

    /**
     * Shared with NMAdapter from the start and refilled in place by the download callback.
     */
    private ArrayList<AmountBean.DataBean.RecordsBean> amountBean = new ArrayList<>();
    /**
     * Read only once, in initView. It must be set before the view is created, because a later
     * setAmount does not update hdNumber.
     */
    private int amount;
    private NMAdapter nmAdapter;

    private TextView hdNumber;
    private RelativeLayout NMRechargeLayout;

    /**
     * Created on the first tap of the recharge row, with the same instance reused on later taps.
     */
    private RechargeNMFragment rechargeNMFragment;


    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout params declared on the layout's root element are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_nm, null);
        initView(view);

        // initView must come first because it assigns recyclerView, and initRequestAmount must
        // come last because its callback notifies nmAdapter.
        initRecyclerView();

        initRequestAmount();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolBar();

        // Runs on every resume, so the bar stays collapsed after returning here from the recharge
        // screen.
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void isShowBottomNavigation(boolean isShow) {

        // The cast requires the bottom bar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        BottomNavigationView bv = getActivity().findViewById(R.id.bv_bottomNavigation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bv.getLayoutParams();

        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }

        bv.setLayoutParams(layoutParams);
    }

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

    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "我的诺米", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Pops the most recent back stack transaction, returning to whatever screen was
                // shown before this one.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {
                LogUtils.i("诺米");
            }
        });
    }

    private void initView(View view) {
        NMRechargeLayout = view.findViewById(R.id.NMRechargeLayout);

        NMRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rechargeNMFragment == null) {
                    rechargeNMFragment = new RechargeNMFragment();
                }

                // Replaces the activity's R.id.content container rather than a view inside this
                // fragment, so this screen is swapped out and back brings it back.
                startToFragment(getActivity(), R.id.content, rechargeNMFragment);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);

        hdNumber = view.findViewById(R.id.hdNumber);
        // The int is turned into text by concatenation, so an amount never set shows as "0".
        hdNumber.setText(amount + "");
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Kept across view rebuilds so it stays bound to the same amountBean list.
        if (nmAdapter == null) {
            nmAdapter = new NMAdapter(getContext(), amountBean);
        }

        recyclerView.setAdapter(nmAdapter);

    }

    private void initRequestAmount() {
        OkHttpUtils.get(getContext(), "https://server.example/api/log/amount", new OkHttpUtils.OnOkHttpCallback() {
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
                LogUtils.i("initRequestAmount:" + s);

                // Cleared first so that each request replaces the records instead of appending to
                // those already shown.
                amountBean.clear();


                AmountBean amountBeanList = new Gson().fromJson(s, AmountBean.class);

                // Copies each record in server order; an empty record array leaves the list empty
                // after the refresh.
                for (int i = 0; i < amountBeanList.getData().getRecords().size(); i++) {
                    amountBean.add(amountBeanList.getData().getRecords().get(i));
                }

                nmAdapter.notifyDataSetChanged();

            }
        });
    }
}
