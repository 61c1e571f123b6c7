/*
 * Bottom sheet that shows a paged grid of gifts with one highlighted choice, the user's balance,
 * and buttons to recharge, send or close. The gift list comes from the caller, and its items carry
 * the selected flags that GiftAdapter draws, so a click rewrites those flags and refreshes the
 * adapter. The balance is fetched over HTTP while the sheet is being built and written into its
 * TextView when the reply arrives. The recharge and send buttons each dismiss the sheet first,
 * then call the listener if one was given.
 */
package com.solnorix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.google.gson.Gson;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.solnorix.R;
import com.solnorix.adapter.GiftAdapter;
import com.solnorix.bean.GiftBean;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GiftPopWindow extends BottomPopupView {
    private RecyclerView recyclerView;
    private PopClickListen popClickListen;
    private Context context;
    private ImageView iv_recharge;
    private ImageView close;
    private TextView balance;//用户余额
    private TextView donate;//赠送
    private LinearLayout recharge_layout;
    private GiftAdapter giftAdapter;
    /**
     * The caller's own list, not a copy, so selection changes made here are visible on the
     * caller's items. sendClick carries no argument, so the chosen gift is recorded only in these
     * selected flags.
     */
    private List<GiftBean.DataBean> data;

    public interface PopClickListen{
        void recharge();
        void sendClick();
        void cancelClick();
    }

    /**
     * data must not be null, since initView calls data.size() on it; popClickListen may be null.
     */
    public GiftPopWindow(@NonNull Context context, List<GiftBean.DataBean> data,PopClickListen popClickListen) {
        super(context);
        this.context = context;
        this.popClickListen = popClickListen;
        this.data = data;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();
    }

    private void initView() {
        recharge_layout = findViewById(R.id.recharge_layout);
        iv_recharge = findViewById(R.id.iv_recharge);
        close = findViewById(R.id.close);
        recyclerView = findViewById(R.id.recyclerView);
        // Only item 0 is set to selected here. Other items keep whatever flags they arrive with,
        // and an empty list leaves nothing selected.
        for(int i=0;i<data.size();i++){
             GiftBean.DataBean bean = data.get(i);
             if(i==0){
                 bean.setSelected(true);
             }
        }


        giftAdapter = new GiftAdapter(getContext(), data, new GiftAdapter.GiftOnClickItemListen() {
            @Override
            public void itemClick(int position) {
                LogUtils.i("itemClick:"+position);
                // Every flag is cleared before the clicked one is set. For example, clicking
                // position 5 while 0 is selected leaves only 5 selected. notifyDataSetChanged then
                // redraws all cells.
                for(int j=0;j<data.size();j++){
                    GiftBean.DataBean bean = data.get(j);
                    bean.setSelected(false);
                }
                GiftBean.DataBean bean = data.get(position);
                bean.setSelected(true);
                giftAdapter.notifyDataSetChanged();

            }
        });

        // Two rows by four columns, paged horizontally, gives eight gifts per page, so ten gifts
        // make two pages with two on the second. The snap helper stops each swipe on a page
        // boundary.
        PagerGridLayoutManager manager = new PagerGridLayoutManager(
                2,
                4,
                PagerGridLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        PagerGridSnapHelper pagerSnapHelper = new PagerGridSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);



        recyclerView.setAdapter(giftAdapter);

        balance = findViewById(R.id.balance);
        // balance is looked up before the request starts, because the success callback writes into
        // it.
        initRequestUserLoginInfo();
        donate = findViewById(R.id.donate);

        recharge_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // The sheet is dismissed before the listener runs, so the listener's action starts
               // with this sheet already closing.
               dismiss();
                if(popClickListen!=null){
                    popClickListen.recharge();
                }
            }
        });

       close.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {

               dismiss();


           }
       });

       donate.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
               if(popClickListen!=null){
                   popClickListen.sendClick();
               }
           }
       });

    }

    /**
     * 请求用户的账户信息
     */
    private void initRequestUserLoginInfo() {
        // The reply arrives asynchronously. Both failure paths only log, so the balance view keeps
        // the text it has from the layout.
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");


            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:"+msg);

            }

            @Override
            public void onSuccessful(String result) throws JSONException {

                LogUtils.i("initRequestUserLoginInfo:" + result);

                LoginUserInfoBean userBean = new Gson().fromJson(result, LoginUserInfoBean.class);

               // The amount is turned into text by joining it to an empty string. The reply must
               // include a data object, because getData() is used without a check.
               balance.setText(""+userBean.getData().getAmount());


            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        // This layout needs views with the ids recharge_layout, iv_recharge, close, recyclerView,
        // balance and donate.
        return R.layout.pop_gift; // 布局
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }
}
