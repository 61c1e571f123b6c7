/*
 * Shows one course order, loaded from the order info endpoint with the ID passed in through
 * setOrderID, and offers to buy it or request a refund. The caller must set orderID and orderType
 * before the view is created: the request sends orderID, and the success callback compares
 * orderType with "0" to pick either the to-pay layout or the paid layout. That callback fills the
 * course cover, title, four detail rows, price, order number, creation time and optional coupon,
 * then enables confirmBuy. Tapping confirmBuy posts the loaded course ID to the buy endpoint, and
 * any reply code other than 0 swaps in a RechargeNMFragment on the activity's content container.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.bean.CouponBean;
import com.solnorix.bean.OrderDetailsBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class OrderDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned by the details callback and read by initRequestCourseBuy. confirmBuy is enabled
     * only once this holds non-null data.
     */
    private OrderDetailsBean orderDetailsBean;

    private ImageView coverIma;
    private TextView courseTitle;
    private TextView courseWay;
    private TextView courseTime;
    private TextView courseTeacher;
    private TextView courseAllTime;
    private TextView coursePrice;

    private TextView orderNumber;
    private TextView integralNumber;
    private TextView CouponsStatus;
    private LinearLayout couponLayout;
    private TextView payType;
    private TextView remainMoney;
    private TextView confirmBuy;
    private TextView cancelOrder;
    /**
     * Sent as the orderId parameter, so it must be set before onCreateView starts the request.
     */
    private String orderID;
    private CouponBean couponBean;//优惠券
    /**
     * Compared with "0" inside the details callback, so it must be non-null by the time the
     * details arrive.
     */
    private String orderType;


    /**
     * Created on the first failed purchase, with the same instance reused afterwards.
     */
    private RechargeNMFragment rechargeNMFragment;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderId) {
        orderID = orderId;
        LogUtils.i("orderID:" + orderID);

    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
        LogUtils.i("orderType:" + orderType);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null root, the layout params declared on the layout's root element are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_order_details, null);

        initView(view);

        // Called after initView because its callback writes straight into the views found there.
        initRequestCourseOrderDetails();///请求订单详情数据

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        initToolBar();

        // Runs on every resume, so the bar is collapsed again after returning from the recharge
        // screen.
        isShowBottomNavigation(false);

    }

    private void initRequestCourseOrderDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderID);

        // The orderId entry of the params map is passed along with this URL through
        // OkHttpUtils.getMap.
        OkHttpUtils.getMap(getContext(), "https://server.example/api/order/info?", params, new OkHttpUtils.OnOkHttpCallback() {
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
                LogUtils.i("initRequestCourseOrderDetails:" + s);
                // Stored before the context check, so a late reply still updates orderDetailsBean
                // even though the views are left alone.
                orderDetailsBean = new Gson().fromJson(s, OrderDetailsBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                // When data is null nothing is filled in and confirmBuy stays disabled.
                if (orderDetailsBean.getData() != null) {
                    GlideUtils.loadImageview(getContext(), orderDetailsBean.getData().getCourseCover(), coverIma);

                    courseTitle.setText(orderDetailsBean.getData().getCourseTitle());

                    // The detail rows are read by position, so the reply must carry at least four
                    // items: index 0 fills courseWay, 1 courseTime, 2 courseTeacher and 3
                    // courseAllTime.
                    courseWay.setText(orderDetailsBean.getData().getItems().get(0).getContent());

                    courseTime.setText(orderDetailsBean.getData().getItems().get(1).getContent());

                    courseTeacher.setText(orderDetailsBean.getData().getItems().get(2).getContent());

                    courseAllTime.setText(orderDetailsBean.getData().getItems().get(3).getContent());

                    // The price gets the currency word appended with no space, e.g. 100 becomes
                    // "100诺米".
                    coursePrice.setText(orderDetailsBean.getData().getCoursePrice() + "诺米");

                    orderNumber.setText("订单编号: " + orderDetailsBean.getData().getOrderNum());

                    integralNumber.setText("下单时间: " + orderDetailsBean.getData().getCreateTime());

                    // The coupon line is written only when the order has a coupon, e.g. man 100
                    // and jian 20 give "满100减20". Otherwise CouponsStatus keeps its layout text.
                    if (orderDetailsBean.getData().getCoupon() != null) {
                        CouponsStatus.setText("满" + orderDetailsBean.getData().getCoupon().getMan() + "减" + orderDetailsBean.getData().getCoupon().getJian());

                    }

                    // "0" takes the to-pay branch with red amount text. Any other value shows the
                    // paid label, renames cancelOrder to a refund label and shrinks confirmBuy to
                    // zero width.
                    if (orderType.equals("0")) {
                        payType.setText("需支付:");

                        remainMoney.setTextColor(Color.parseColor("#F42F27"));


                    } else {
                        payType.setText("实付:");

                        remainMoney.setTextColor(Color.parseColor("#333333"));

                        cancelOrder.setText("申请退款");


                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmBuy.getLayoutParams();
                        layoutParams.width = 0;
                        confirmBuy.setLayoutParams(layoutParams);
                    }

                    // Shows the real price with a space before the currency word, e.g. 80 becomes
                    // "80 诺米".
                    remainMoney.setText(orderDetailsBean.getData().getRealPrice() + " 诺米");
                    // Enabled in both branches, although in the paid branch the button has zero
                    // width.
                    confirmBuy.setEnabled(true);

                }
            }
        });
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
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "确认订单", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Pops the most recent back stack transaction, returning to whatever screen was
                // shown before this one.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {
            }
        });
    }


    /**
     * Most detail views get this fragment as their click listener, but onClick reacts only to
     * cancelOrder and confirmBuy, so taps on the rest do nothing.
     */
    private void initView(View view) {
        coverIma = view.findViewById(R.id.coverIma);
        coverIma.setOnClickListener(this);


        courseTitle = view.findViewById(R.id.courseTitle);

        courseTitle.setOnClickListener(this);

        courseWay = view.findViewById(R.id.courseWay);

        courseWay.setOnClickListener(this);

        courseTime = view.findViewById(R.id.courseTime);

        courseTime.setOnClickListener(this);

        courseTeacher = view.findViewById(R.id.courseTeacher);

        courseTeacher.setOnClickListener(this);

        courseAllTime = view.findViewById(R.id.courseAllTime);

        courseAllTime.setOnClickListener(this);

        coursePrice = view.findViewById(R.id.coursePrice);

        coursePrice.setOnClickListener(this);

        orderNumber = view.findViewById(R.id.orderNumber);

        orderNumber.setOnClickListener(this);

        integralNumber = view.findViewById(R.id.integralNumber);

        integralNumber.setOnClickListener(this);

        CouponsStatus = view.findViewById(R.id.CouponsStatus);

        CouponsStatus.setOnClickListener(this);

        couponLayout = view.findViewById(R.id.couponLayout);

        couponLayout.setOnClickListener(this);

        remainMoney = view.findViewById(R.id.remainMoney);

        remainMoney.setOnClickListener(this);
        cancelOrder = view.findViewById(R.id.cancelOrder);

        cancelOrder.setOnClickListener(this);

        payType = view.findViewById(R.id.payType);

        confirmBuy = view.findViewById(R.id.confirmBuy);
        confirmBuy.setOnClickListener(this);
        // Disabled until this order's details arrive, as the purchase reads them.
        confirmBuy.setEnabled(false);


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

    @Override
    public void onClick(View view) {
        // cancelOrder has an empty case and ids with no case fall through the switch, so
        // confirmBuy is the only tap that acts.
        switch (view.getId()) {

            case R.id.cancelOrder:
                break;
            case R.id.confirmBuy:
                initRequestCourseBuy();
                break;
        }
    }


    private void initRequestCourseBuy() {
        Map<String, String> param = new HashMap<>();
        // Reads the course ID from the loaded details and turns it into text by concatenation.
        // This is reachable only after confirmBuy has been enabled.
        param.put("courseId", orderDetailsBean.getData().getCourseId() + "");


        OkHttpUtils.postMap(getContext(), "https://server.example/api/course/buy", param, new OkHttpUtils.OnOkHttpCallback() {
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
                LogUtils.i("initRequestCourseBuy:" + s);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                // A reply without an integer "code" field makes getInt throw JSONException, which
                // onSuccessful declares.
                JSONObject jsonObject = new JSONObject(s);

                // Any non-zero code, whatever it means, sends the user to recharge. A code of 0
                // leaves this screen unchanged.
                if (jsonObject.getInt("code") != 0) {
                    //充值
                    if (rechargeNMFragment == null) {
                        rechargeNMFragment = new RechargeNMFragment();
                    }

                    // Swaps the recharge screen into the activity's content container with a back
                    // stack entry, so back returns to this order.
                    startToFragment(getContext(), R.id.content, rechargeNMFragment);

                }
            }
        });


    }

}
