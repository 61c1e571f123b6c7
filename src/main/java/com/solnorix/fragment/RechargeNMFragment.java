/*
 * Builds a recharge screen that shows the account's balance, name and avatar and a grid of
 * recharge items, and lets the user pick an item and a payment type. onCreateView binds the views,
 * starts the account and item requests and builds the grid; the item reply fills the list the grid
 * adapter shares and preselects the first item. A tap on the recharge layout asks the server for
 * an order for the chosen item. With paymentType 0 the reply fills the pay-request fields and goes
 * to the WeChat SDK, storing outTradeNo; otherwise the order string is handed to ZFBPayActivity.
 * onResume queries the stored order's result while isFirst is still 0, and onStop increments
 * isFirst.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.ZFBPayActivity;
import com.solnorix.adapter.RechargeGridHelperAdapter;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.bean.RechargeBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the recharge layout and the RecyclerView, but onClick acts only
 * on the recharge layout's id.
 */
public class RechargeNMFragment extends Fragment implements View.OnClickListener {
    private ImageView left_back;
    private RoundedImageView user_icon;
    private TextView user_name;
    private TextView balance;

    private TextView zfbAccount;

    private LinearLayout bindZFB;

    private RelativeLayout wx_layout;
    private ImageView wx_checked_status;
    private RelativeLayout zfb_layout;
    private ImageView zfb_checked_status;
    private RelativeLayout NMRechargeLayout;

    private TextView resultExchangeNumber;
    private TextView resultMoney;
    private TextView resultBtn;

    private EditText hdNumberEdit;
    private DelegateAdapter delegateAdapter;
    private RecyclerView recyclerView;
    private RechargeGridHelperAdapter rechargeGridHelperAdapter;
    private List<RechargeBean.DataBean> rechargeBean;

    /**
     * initPayType takes the WX branch for 0 and the ZFB branch for any other value; only the two
     * option listeners in initView change it after onCreateView.
     */
    private int paymentType = 0;//支付方式   0：微信   1：支付宝
    private BindZFBFragment bindZFBFragment;

    /**
     * Sent as itemId in both order requests. onCreateView does not reset it, so until the item
     * reply arrives it holds its default 0 or the value from an earlier view.
     */
    private int rechargeID;//选择的充值类型ID
    /**
     * onCreateView resets it to 0 and each onStop adds one, so onResume's order query can only run
     * before the first onStop of the current view.
     */
    private int isFirst = 0;//0:第一次显示  大于0：不是第一次显示
    /**
     * Written from the WX order reply before the pay request is sent, and never cleared, so each
     * qualifying onResume queries the same order again.
     */
    private String outTradeNo = "";//微信支付的订单号

    //微信支付
    private String appId;
    /**
     * These five and appId hold the signing values of the last WX order reply; initWXPay copies
     * them into PayReq in the same callback that writes them.
     */
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化当前的视图
        View view = inflater.inflate(R.layout.fragment_recharge_nm, null);
        //默认是 第一次显示界面
        isFirst = 0;
        //默认微信支付，与布局中选中的一致
        paymentType = 0;

        // Must run first: the request replies write into the views bound here, and
        // initRecyclerView needs recyclerView.
        initView(view);
        initRequestUserLoginInfo();
        // Must come before initRequestRecharge, because it creates the rechargeBean list and the
        // adapter that the item reply appends to and notifies.
        initRecyclerView();

        initRequestRecharge();
        return view;
    }


    @Override
    public void onResume() {
        // Runs on each return to this fragment, so the toolbar and the hidden bottom navigation
        // are set up again every time.
        super.onResume();
        //设置Toolbar
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "充值", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Back leaves this screen by popping the fragment manager's back stack.
                getFragmentManager().popBackStack();

            }

            @Override
            public void onRightClick() {

            }
        });

        //隐藏底下导航
        isShowBottomNavigation(false);

        //再走一遍充值成功或者失败请求
        if (outTradeNo.length() > 0 && outTradeNo != null && isFirst == 0) {
            // Runs only when an order number is stored and isFirst is 0, meaning no onStop has
            // occurred since this view was created.
            initRequestWXQuery();
        }
    }

    //再走一遍充值成功或者失败请求
    private void initRequestWXQuery() {
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the order number into the string value the map needs.
        map.put("outTradeNo", "" + outTradeNo);

        //查询微信支付结果
        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/pay/wxpay/query", map, new OkHttpUtils.OnOkHttpCallback() {
            // Both failure callbacks are empty, so a failed query shows no message.
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestWXQuery:" + result);

                //解析json
                JSONObject object = new JSONObject(result);
                // Throws JSONException if "data" is missing or is not a boolean; the callback
                // declares that exception.
                boolean data = object.getBoolean("data");
                if (data) {
                    RxToast.success("支付成功");
                } else {
                    RxToast.showToast("支付失败");
                }


            }
        });
    }

    //充值请求
    private void initRequestRecharge() {
        //获取充值项目
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/pay/recharge/items", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestRecharge:" + result);
                // Gson maps the whole reply into RechargeBean; the items are appended to the
                // existing list rather than replacing it, because the adapter was built on that
                // same list object.
                RechargeBean rechargeBean1 = new Gson().fromJson(result, RechargeBean.class);
                // With an empty data list nothing changes: the grid stays empty and rechargeID
                // keeps its previous value.
                if (rechargeBean1.getData().size() > 0) {
                    for (int i = 0; i < rechargeBean1.getData().size(); i++) {
                        rechargeBean.add(rechargeBean1.getData().get(i));
                    }
                    LogUtils.i("recharge:" + rechargeBean);
                    // Preselects the first item, e.g. items with ids 5, 7, 9 give rechargeID 5
                    // until the user taps another cell.
                    rechargeID = rechargeBean.get(0).getId();
                    LogUtils.i("rechargeID:" + rechargeID);

                    // Redraws the grid from the shared list now holding the new items.
                    rechargeGridHelperAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // After the first stop isFirst is at least 1, so later onResume calls skip the order query
        // until onCreateView resets it.
        isFirst = isFirst + 1;
    }

    /**
     * Collapses the activity's bottom navigation by setting its height to 0, or restores it to the
     * system navigation bar height. The cast means the view's parent must be a LinearLayout; this
     * class only calls it with false.
     */
    private void isShowBottomNavigation(boolean isShow) {
        //获取底部
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            linearParams.height = getNavigationBarHeight();
        } else {
            linearParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(linearParams);
    }

    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform dimension by name in the "android" package; getIdentifier returns
        // 0 when it is absent, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    private void initView(View view) {
        user_icon = (RoundedImageView) view.findViewById(R.id.user_icon);
        user_name = (TextView) view.findViewById(R.id.user_name);
        balance = (TextView) view.findViewById(R.id.balance);

        wx_layout = (RelativeLayout) view.findViewById(R.id.wx_layout);
        wx_checked_status = (ImageView) view.findViewById(R.id.wx_checked_status);
        zfb_layout = (RelativeLayout) view.findViewById(R.id.zfb_layout);
        zfb_checked_status = (ImageView) view.findViewById(R.id.zfb_checked_status);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // onClick ignores this view's id; item choices come through the adapter's listener set in
        // initRecyclerView.
        recyclerView.setOnClickListener(this);

        NMRechargeLayout = view.findViewById(R.id.NMRechargeLayout);
        NMRechargeLayout.setOnClickListener(this);

        // Each option listener shows the selected image on itself and the unselected image on the
        // other, keeping the checkmarks and paymentType in step.
        wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_checked_status.setImageResource(R.mipmap.recharge_s);
                zfb_checked_status.setImageResource(R.mipmap.recharge_n);

                paymentType = 0;

            }
        });
        zfb_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_checked_status.setImageResource(R.mipmap.recharge_n);
                zfb_checked_status.setImageResource(R.mipmap.recharge_s);

                paymentType = 1;

            }
        });
    }

    //fragment之间的跳转
    public void startToFragment(Context context, int currentLayoutID, Fragment fragment) {
        // Replaces whatever sits in the given container with the fragment and records the
        // transaction on the back stack under the context's class name, so a later popBackStack
        // restores the previous content.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(currentLayoutID, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the order request for the current paymentType and rechargeID.
            case R.id.NMRechargeLayout:
                initPayType();
                break;
            default:
        }
    }


    //微信充值请求
    private void initRequestWXInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("itemId", "" + rechargeID);

        //获取微信支付订单信息
        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/pay/wxpay", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestWXInfo:" + result);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                //解析json
                JSONObject jsonObject1 = new JSONObject(result);
                // The reply nests a "data" object whose "json" field is itself a JSON string, so
                // it is parsed a second time below.
                JSONObject data = jsonObject1.getJSONObject("data");
                // Stored before the pay request goes out so that onResume can query this order's
                // result later.
                outTradeNo = data.getString("outTradeNo");
                String json = data.getString("json");
                JSONObject object = new JSONObject(json);

                // The inner JSON uses lower-case keys; each maps to the matching PayReq field.
                appId = object.getString("appid");
                partnerId = object.getString("partnerid");
                prepayId = object.getString("prepayid");
                nonceStr = object.getString("noncestr");
                timeStamp = object.getString("timestamp");
                sign = object.getString("sign");


                LogUtils.i("appId-->" + appId);
                LogUtils.i("partnerId-->" + partnerId);
                LogUtils.i("prepayId-->" + prepayId);
                LogUtils.i("nonceStr-->" + nonceStr);
                LogUtils.i("timeStamp-->" + timeStamp);
                LogUtils.i("sign-->" + sign);

                //跳转到微信支付界面
                initWXPay();

            }
        });
    }

    //支付宝支付请求
    private void initRequestZFBInfo() {

        Map<String, String> map = new HashMap<>();
        map.put("itemId", "" + rechargeID);

        //获取支付宝订单信息
        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/pay/alipay", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestZFBInfo:" + result);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                //解析json
                JSONObject jsonObject1 = new JSONObject(result);

                // Code 0 means "data" is the order string, passed as the "orderInfo" extra to
                // ZFBPayActivity; any other code shows the server's "msg" instead.
                int code = jsonObject1.getInt("code");
                if (code == 0) {
                    //获取订单Info
                    String orderInfo = jsonObject1.getString("data");
                    LogUtils.i("orderInfo:" + orderInfo);
                    Intent intent = new Intent(getActivity(), ZFBPayActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                } else {
                    String msg = jsonObject1.getString("msg");
                    RxToast.showToast(msg);
                }
            }
        });
    }

    /**
     * Without the WeChat client installed it only shows a toast; otherwise it registers the app
     * id, fills a PayReq from the fields set by initRequestWXInfo and sends it. packageValue is
     * always the fixed string "Sign=WXPay".
     */
    private void initWXPay() {
        IWXAPI api = null;
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            api.registerApp("YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.packageValue = "Sign=WXPay";
            request.sign = sign;
            api.sendReq(request);
        }
    }


    //选择支付方式
    private void initPayType() {
        //paymentType = 0:微信   1： 支付宝
        if (paymentType == 0) {
            // Each tap issues a new order request, so repeated taps create separate orders.
            initRequestWXInfo();
        } else {
            initRequestZFBInfo();
        }
    }

    private void initRecyclerView() {
        // A new list per view; the adapter and the item click listener below both index this same
        // object.
        rechargeBean = new ArrayList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        recyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The shared pool keeps up to 20 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 20);
        // Three columns: 7 items lay out as rows of 3, 3 and 1, and with auto-expand off the lone
        // last cell keeps its normal width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);

        gridLayoutHelper.setVGap(18);
        gridLayoutHelper.setHGap(18);
        gridLayoutHelper.setMarginLeft(30);
        gridLayoutHelper.setMarginRight(30);
        gridLayoutHelper.setAutoExpand(false);

        // The adapter is built with each view, on the new rechargeBean list, so its rows and the
        // click listener index the same list.
        rechargeGridHelperAdapter = new RechargeGridHelperAdapter(rechargeBean, gridLayoutHelper, getContext());
        rechargeGridHelperAdapter.setGridHelperOnItemListen(new RechargeGridHelperAdapter.GridHelperOnItemListen() {
            @Override
            public void clicked(int position) {
                LogUtils.i("充值类型选择" + position);
                // Positions match list indexes, since the adapter renders rechargeBean in order.
                rechargeID = rechargeBean.get(position).getId();
            }
        });
        delegateAdapter.addAdapter(rechargeGridHelperAdapter);

        // DelegateAdapter routes layout to the grid helper through VirtualLayoutManager, which is
        // why both are set on the RecyclerView.
        recyclerView.setAdapter(delegateAdapter);


    }


    //账户信息
    private void initRequestUserLoginInfo() {

        //获取账户信息
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestUserLoginInfo:" + result);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    // A reply that comes after the fragment is detached is dropped, since the
                    // views and context are no longer usable.
                    return;
                }
                LoginUserInfoBean userInfoBean = new Gson().fromJson(result, LoginUserInfoBean.class);
                // Concatenating with "" makes setText take the amount as text rather than as a
                // resource id.
                balance.setText("" + userInfoBean.getData().getAmount());
                // The avatar is loaded through GlideUtils into the rounded image view bound in
                // initView.
                GlideUtils.loadImageview(getContext(), userInfoBean.getData().getAvatar(), user_icon);
                user_name.setText(userInfoBean.getData().getName());


            }
        });
    }

}
