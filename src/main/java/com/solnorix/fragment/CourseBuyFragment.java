/*
 * Shows a confirm-order screen for one course, whose id must be set with setCourseID before the
 * view is created. On creation the order details are requested and fill the cover, title, four
 * item rows, price and point count. The same response decides whether points may be applied and
 * sets the initial total. Clicking the points row toggles scoreStatus and updates the shown total,
 * and clicking the recharge row posts the purchase with the chosen score and coupon values. A
 * nonzero reply code opens the recharge fragment in the activity's content container, and code 0
 * shows a toast and pops this screen. The toolbar back button also pops the back stack, and the
 * activity's bottom navigation bar is collapsed on resume.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.PopBuyCourseAdapter;
import com.solnorix.bean.CouponBean;
import com.solnorix.bean.CourseOrderDescBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//购买课程；
public class CourseBuyFragment extends Fragment implements View.OnClickListener{

    private TextView courseAllTime;
    private TextView coursePrice;
    private TextView coponDesc;
    private LinearLayout integralLayout;
    private LinearLayout couponLayout;
    private TextView remainMoney;
    private TextView confirmMoney;
    private LinearLayout rechargeLayout;
    private ImageView scoreImaStatus;
    /**
     * True means points are applied. It starts true and is flipped by each click on the points
     * row.
     */
    private boolean scoreStatus = true;
    /**
     * Label view for the usable points. Inside callbacks it is reached as
     * CourseBuyFragment.this.validScore, because a local int of the same name shadows it.
     */
    private TextView validScore;//可使用的积分
    private ImageView coverIma;
    private TextView courseTitle;
    private TextView courseWay;
    private TextView courseTime;
    private TextView courseTeacher;
    private TextView integralNumber;
    /**
     * Null until the order-details response arrives. The points toggle, the purchase and the
     * coupon popup all read it.
     */
    private CourseOrderDescBean courseOrderDescBean;
    /**
     * Sent as courseId by both the order-details and purchase requests.
     */
    private String courseID;
    /**
     * Created once, on the first nonzero purchase reply, and reused for later ones.
     */
    private RechargeNMFragment rechargeNMFragment;
    private CustomPopWindow mListPopWindow;
    private LinearLayout bottom_layout;
    private CouponBean couponBean;

    public String getCourseID() {
        return courseID;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView sends the
     * order-details request straight away.
     */
    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_buy,null);
        initView(view);
        initRequestCourseOrderDetails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Titles the toolbar with the confirm-order text, and the back button pops this fragment
        // off the back stack.
        ToolBarUtils.initToolBar(getActivity(),false,"",0,"确认订单",
                new ToolBarUtils.OnBackClickListen() {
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

    /**
     * Requests the user's coupons with state "1", as the first tab in CouponFragment does. If any
     * come back, the first record's man and jian values fill the coupon text: man 100 and jian 10
     * give "满100-10". With no data or an empty record list the text is cleared.
     */
    private void initRequestCourseOrderCoupon() {

        Map<String,String> map = new HashMap<>();
        map.put("state","1");

        String url = "https://rest.app.example/api/relation/my/coupon?";
        OkHttpUtils.getMap(getContext(),url,map,new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String errorMsg) {

                LogUtils.i("onFailure:"+errorMsg);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestCourseOrderCoupon:"+response);
                couponBean = new Gson().fromJson(response, CouponBean.class);

                // Checks getData for null first, so an empty reply clears the label instead of
                // being indexed.
                if (couponBean.getData() != null && couponBean.getData().getRecords().size() >0){
                    coponDesc.setText("满"+ couponBean.getData().getRecords().get(0).getMan()+"-"+ couponBean.getData().getRecords().get(0).getJian());
                }else {
                    coponDesc.setText("");
                }

            }
        });

    }

    /**
     * Loads the order details for courseID and fills the screen. It also enables or disables the
     * points row and sets the initial totals.
     */
    private void initRequestCourseOrderDetails() {
        Map<String,String> map = new HashMap<>();
        map.put("courseId",courseID);

        String url = "https://rest.app.example/api/order/confirm?";
        OkHttpUtils.getMap(getContext(),url,map,new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String errorMsg) {

                LogUtils.i("onFailure:"+errorMsg);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("RecommendDetails:"+response);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                courseOrderDescBean = new Gson().fromJson(response, CourseOrderDescBean.class);
                if (courseOrderDescBean.getData() != null){

                    GlideUtils.loadImageview(getContext(),courseOrderDescBean.getData().getCourseCover(),coverIma);
                    courseTitle.setText(courseOrderDescBean.getData().getCourseTitle());

                    // Reads items by position, so the reply must hold at least four items in this
                    // order: way, time, teacher, total time.
                    courseWay.setText(courseOrderDescBean.getData().getItems().get(0).getContent());
                    courseTime.setText(courseOrderDescBean.getData().getItems().get(1).getContent());
                    courseTeacher.setText(courseOrderDescBean.getData().getItems().get(2).getContent());
                    courseAllTime.setText(courseOrderDescBean.getData().getItems().get(3).getContent());
                    integralNumber.setText("积分数: "+courseOrderDescBean.getData().getMyScore());

                    coursePrice.setText(courseOrderDescBean.getData().getCoursePrice()+" 诺米");

                    int myScore = courseOrderDescBean.getData().getMyScore();//自己的总积分
                    int validScore = courseOrderDescBean.getData().getValidScore();//自己拥有的积分能够使用的积分
                    int coursePrice = courseOrderDescBean.getData().getCoursePrice();//课程价格

                    // Points can be used only if the user owns at least the usable amount and the
                    // price stays above it. For example, myScore 500, validScore 200 and price 300
                    // enable the row, while price 200 disables it.
                    if (myScore >= validScore && coursePrice > validScore){
                        integralLayout.setEnabled(true);
                        CourseBuyFragment.this.validScore.setText("可使用"+courseOrderDescBean.getData().getValidScore()+"积分");
                    }else {
                        // Shows the same unselected image the toggle uses when points are turned
                        // off.
                        scoreImaStatus.setImageResource(R.mipmap.selection_copy);
                        integralLayout.setEnabled(false);
                        CourseBuyFragment.this.validScore.setText("积分暂不可使用");
                    }

                    // Both totals start at the server's offer price; later toggles replace them
                    // with values computed from the course price.
                    remainMoney.setText(courseOrderDescBean.getData().getOfferPrice()+" 诺米");
                    confirmMoney.setText(courseOrderDescBean.getData().getOfferPrice()+" 诺米");

                    CourseBuyFragment.this.myScore = myScore;
                    myCoupon = 0;

                }


            }
        });

    }

    /**
     * Holds the points the current choice applies: the full score after details load, 0 when
     * toggled off, and validScore when toggled on.
     */
    int myScore = 0;
    /**
     * Every assignment in this class sets 0, so the purchase always sends coupon=0.
     */
    int myCoupon = 0;

    /**
     * Posts the purchase. The score defaults to "0" and becomes validScore only when the points
     * row is enabled and scoreStatus is true. For example, validScore 200 sends score=200. The
     * enabled check runs first and the row is enabled only after details load, so the details bean
     * is never read before it exists.
     */
    private void initRequestCourseBuy() {
        Map map = new HashMap<>();
        map.put("courseId",courseID);
        map.put("score","0");
        if ((integralLayout.isEnabled() && scoreStatus)){
            map.put("score",""+courseOrderDescBean.getData().getValidScore());
        }

        map.put("coupon",""+myCoupon);

        LogUtils.i("initRequestCourseBuyPar:"+map);

        String url = "https://rest.app.example/api/course/buy";
        OkHttpUtils.postMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.i("onFailure:"+errorMsg);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestCourseBuy:"+response);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("code");
                // Any nonzero code sends the user to recharge instead of finishing. Code 0
                // confirms the purchase and pops back to the previous screen.
                if (code != 0){
                    if (rechargeNMFragment == null){
                        rechargeNMFragment = new RechargeNMFragment();
                    }

                   startToFragment(getContext(),R.id.content,rechargeNMFragment);

                }else {
                    RxToast.showToast("购买成功");
                    getFragmentManager().popBackStack();
                }

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Collapses the activity's bottom navigation view to height 0, or restores it to the system
     * navigation bar height. It works the same way as in CouponFragment.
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
     * Returns the platform's navigation_bar_height dimension in pixels, looked up by name in the
     * "android" package.
     */
    public int getNavigationBarHeight() {
        Resources resources= getContext().getResources();
        int resourceId=resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height= resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:"+height);
        return height;
    }

    /**
     * Finds every view and registers this fragment as the click listener on most of them; only the
     * points row and the recharge row have click cases that act.
     */
    private void initView(View view) {
        validScore = (TextView) view.findViewById(R.id.validScore);
        coverIma = (ImageView) view.findViewById(R.id.coverIma);
        coverIma.setOnClickListener(this);
        courseTitle = (TextView) view.findViewById(R.id.courseTitle);
        courseTitle.setOnClickListener(this);
        courseWay = (TextView) view.findViewById(R.id.courseWay);
        courseWay.setOnClickListener(this);
        courseTime = (TextView) view.findViewById(R.id.courseTime);
        courseTime.setOnClickListener(this);
        courseTeacher = (TextView) view.findViewById(R.id.courseTeacher);
        courseTeacher.setOnClickListener(this);
        courseAllTime = (TextView) view.findViewById(R.id.courseAllTime);
        courseAllTime.setOnClickListener(this);
        coursePrice = (TextView) view.findViewById(R.id.coursePrice);
        coursePrice.setOnClickListener(this);
        integralNumber = (TextView) view.findViewById(R.id.integralNumber);
        integralNumber.setOnClickListener(this);
        integralLayout = (LinearLayout) view.findViewById(R.id.integralLayout);
        integralLayout.setOnClickListener(this);
        // Disabled until the order details arrive, as its click and the purchase read them.
        integralLayout.setEnabled(false);
        coponDesc = (TextView) view.findViewById(R.id.coponDesc);
        coponDesc.setOnClickListener(this);
        couponLayout = (LinearLayout) view.findViewById(R.id.couponLayout);
        couponLayout.setOnClickListener(this);
        remainMoney = (TextView) view.findViewById(R.id.remainMoney);
        remainMoney.setOnClickListener(this);
        confirmMoney = (TextView) view.findViewById(R.id.confirmMoney);
        confirmMoney.setOnClickListener(this);
        rechargeLayout = (LinearLayout) view.findViewById(R.id.rechargeLayout);
        rechargeLayout.setOnClickListener(this);
        scoreImaStatus = (ImageView) view.findViewById(R.id.scoreImaStatus);
        bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
    }

    /**
     * 替换为指定Fragment并加入回退栈
     */
    public void startToFragment(Context context, int contentId, Fragment fragment) {
        // The context argument is used only to name the back-stack entry after its class.
        // Replacing R.id.content means popping the back stack returns to this screen.
        FragmentManager fragmentManager = getFragmentManager();//得到fragmentManger对象
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//获得FragmentTransaction 的实例
        fragmentTransaction.replace(contentId,fragment);//调用replace()方法替换container
        fragmentTransaction.addToBackStack(context.getClass().getName());//调用方法addToBackStatck这个方法
        fragmentTransaction.commit();//提交事务
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.couponLayout:

                break;

            case R.id.integralLayout:

                // Flipping off shows the full course price as the total. Flipping on shows price
                // minus validScore, so price 300 and validScore 200 show 100.
                if (scoreStatus){
                    scoreStatus = false;
                    scoreImaStatus.setImageResource(R.mipmap.selection_copy);
                    //不抵押积分；
                    int i = courseOrderDescBean.getData().getCoursePrice();
                    remainMoney.setText(i+"诺米");
                    confirmMoney.setText(i+"诺米");
                    myScore = 0;
                    myCoupon = 0;

                }else {
                    scoreStatus = true;
                    scoreImaStatus.setImageResource(R.mipmap.selection);

                    int i = courseOrderDescBean.getData().getCoursePrice() - courseOrderDescBean.getData().getValidScore();
                    myScore = courseOrderDescBean.getData().getValidScore();
                    myCoupon = 0;
                    remainMoney.setText(i+"诺米");
                    confirmMoney.setText(i+"诺米");
                }

                break;

            case R.id.rechargeLayout:
              // The purchase reads the current scoreStatus, so the last toggle decides whether
              // points are sent.
              initRequestCourseBuy();
                break;
        }
    }

    /**
     * Builds a popup listing the order's coupons, 380 px tall and full width, and drops it from
     * bottom_layout offset by that layout's height. The order details must already be loaded.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_buy_course, null);
        //处理popWindow 显示内容
        handleListView(contentView);
        //创建并显示popWindow
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .setOutsideTouchable(false)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, 380)
                .create()
                .showAsDropDown(bottom_layout, 0, bottom_layout.getHeight());
    }

    /**
     * Copies the coupons from the order details into a new list and gives it to a vertical list in
     * the popup.
     */
    private void handleListView(View contentView) {

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<CourseOrderDescBean.DataBean.CouponsBean> couponsBeanArrayList = new ArrayList<>();

        for (int i = 0; i < courseOrderDescBean.getData().getCoupons().size() ; i++) {
            couponsBeanArrayList.add(courseOrderDescBean.getData().getCoupons().get(i));
        }

        PopBuyCourseAdapter popBuyCourseAdapter = new PopBuyCourseAdapter(getContext(),couponsBeanArrayList);
        recyclerView.setAdapter(popBuyCourseAdapter);

    }
}
