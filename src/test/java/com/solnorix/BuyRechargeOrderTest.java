/*
 * Drives the purchase, recharge and order screens through MainActivity against the local backend,
 * then checks both the screens and the backend's record of coins, points and orders. Each test
 * logs in through start, which stores the token that api, coins and orders send, so those work
 * only after start. Several tests hold the backend's store lock while they tap, which keeps
 * replies back so the taps land on a screen whose data has not come; once the block ends the
 * replies flow and the outcome is checked.
 */
package com.solnorix;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.fragment.CourseBuyFragment;
import com.solnorix.fragment.CourseDetailsNewFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.fragment.NMFragment;
import com.solnorix.fragment.OrderDetailFragment;
import com.solnorix.fragment.OrderFragment;
import com.solnorix.fragment.RechargeNMFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a course, recharging, my orders and my coins. */
public class BuyRechargeOrderTest extends AppTestBase {
    /**
     * Set by start and sent by every api call; null until a test has logged in.
     */
    private String token;

    /** Logs in and opens the app; the user's coins are set by test code only. */
    private MainActivity start(String mobile, int coins) throws Exception {
        token = login(mobile);
        // Zero skips the grant, so the account keeps whatever balance the backend already holds
        // for it.
        if (coins > 0) backend.giveCoins(mobile, coins);
        return homeWithUser();
    }

    /** Home's first banner (course 1, 30 诺米) → course details → 购买 → the order confirmation. */
    private CourseBuyFragment buyScreen(MainActivity a) {
        bannerPage(shown(a).getView(), 0).performClick();
        // Waiting for the buy area's click listener keeps the click from landing on a view that
        // cannot act on it yet.
        waitFor(() -> shown(a) instanceof CourseDetailsNewFragment && a.findViewById(R.id.buyCourseLayout).hasOnClickListeners());
        click(a.findViewById(R.id.content), R.id.buyCourseLayout);
        waitFor(() -> shown(a) instanceof CourseBuyFragment && text(a, R.id.confirmMoney).contains("诺米"));
        return (CourseBuyFragment) shown(a);
    }

    /** Me → 诺米 → 充值, once this many item rows and the user's name show; returns the item grid. */
    private static RecyclerView recharge(MainActivity a, int rows) {
        click(me(a).getView(), R.id.myNMLayout);
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // getChildCount counts rows laid out, not items, so the expected number depends on screen
        // height: 6 on the default screen, 3 on the h300dp one.
        waitFor(() -> shown(a) instanceof RechargeNMFragment && grid.getChildCount() == rows && text(a, R.id.user_name).length() > 0);
        return grid;
    }

    /** Opens the Me tab and waits for the user info. */
    private static MeNewFragment me(MainActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.bv_bottomNavigation)).setSelectedItemId(R.id.menu_me);
        // A balance text ending in " 诺米" marks that the user info has reached the tab.
        waitFor(() -> shown(a) instanceof MeNewFragment && text(a, R.id.myNMBalance).endsWith(" 诺米"));
        return (MeNewFragment) shown(a);
    }

    private static String text(MainActivity a, int id) {
        View v = a.findViewById(id);
        // Empty rather than a crash when the view is not in the layout, so waitFor conditions can
        // poll it while screens change.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Asks the backend as this user (test code only: setup and reading its state). */
    private JSONObject api(String path, String... form) throws Exception {
        return asUser(token, path, form);
    }

    /** A finger's tap, which a disabled view does not take. */
    private static void tap(View v) {
        // Unlike performClick, which calls the listener whatever the enabled flag, a down and up
        // pair goes through the touch path that a disabled view ignores; idling the looper runs
        // the click the view posts on release.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int coins() throws Exception {
        return api("/api/user/info").getJSONObject("data").getInt("amount");
    }

    private int orders() throws Exception {
        // Counts the orders with state 2 on the list's first page.
        return api("/api/order/list?state=2").getJSONObject("data").getJSONArray("records").length();
    }

    @Test
    public void buyWithPointsFromTheDetailsMakesTheOrderAndReturns() throws Exception {
        MainActivity a = start("13800000004", 0);
        buyScreen(a);
        waitFor(() -> ((ImageView) a.findViewById(R.id.coverIma)).getDrawable() != null);
        assertEquals("钢琴零基础入门", text(a, R.id.courseTitle));
        assertEquals("录播 购买后随时学习 李雅琴", text(a, R.id.courseWay) + " " + text(a, R.id.courseTime) + " " + text(a, R.id.courseTeacher));
        assertTrue(text(a, R.id.courseAllTime).endsWith("分钟"));
        assertEquals("30 诺米", text(a, R.id.coursePrice));
        assertEquals("积分数: 20", text(a, R.id.integralNumber));
        assertEquals("可使用3积分", text(a, R.id.validScore));
        // Of the user's 20 points 3 may be used, so the total is 30 − 3 = 27 诺米.
        assertEquals("27 诺米", text(a, R.id.confirmMoney));
        View root = a.findViewById(R.id.content);
        // The points switch toggles: the first click brings the total to the full 30, the second
        // back to 27.
        click(root, R.id.integralLayout);
        assertEquals("30诺米", text(a, R.id.confirmMoney));
        assertEquals("30诺米", text(a, R.id.remainMoney));
        click(root, R.id.integralLayout);
        assertEquals("27诺米", text(a, R.id.confirmMoney));

        click(root, R.id.rechargeLayout);
        waitFor(() -> "购买成功".equals(toast()) && shown(a) instanceof CourseDetailsNewFragment);
        JSONObject user = api("/api/user/info").getJSONObject("data");
        // Paying 27 leaves 23 coins and spending 3 of 20 points leaves 17; the order list and the
        // course's buy flag show the purchase.
        assertEquals(23, user.getInt("amount"));
        assertEquals(17, user.getInt("score"));
        assertEquals(1, orders());
        assertTrue(api("/api/course/detail/1").getJSONObject("data").getBoolean("buy"));
    }

    @Test
    public void pointsTurnedOffPayTheFullPrice() throws Exception {
        MainActivity a = start("13811112001", 40);
        api("/api/log/checkin", "x", "");
        buyScreen(a);
        assertEquals("可使用3积分", text(a, R.id.validScore));
        View root = a.findViewById(R.id.content);
        click(root, R.id.integralLayout);
        assertEquals("30诺米", text(a, R.id.confirmMoney));
        click(root, R.id.rechargeLayout);
        waitFor(() -> "购买成功".equals(toast()));
        // With points off the full 30 is paid: 40 − 30 = 10 coins left.
        assertEquals(10, coins());
        assertEquals(5, api("/api/user/info").getJSONObject("data").getInt("score"));
    }

    @Test
    public void tapsBeforeTheOrderDetailsComeBuyWithoutPoints() throws Exception {
        MainActivity a = start("13811112006", 40);
        bannerPage(shown(a).getView(), 0).performClick();
        waitFor(() -> shown(a) instanceof CourseDetailsNewFragment && a.findViewById(R.id.buyCourseLayout).hasOnClickListeners());
        // While the store is locked the backend answers nothing, so the points switch and the buy
        // button are tapped before the order details arrive.
        synchronized (store()) {
            click(a.findViewById(R.id.content), R.id.buyCourseLayout);
            waitFor(() -> shown(a) instanceof CourseBuyFragment);
            tap(a.findViewById(R.id.integralLayout));
            tap(a.findViewById(R.id.rechargeLayout));
        }
        waitFor(() -> "购买成功".equals(toast()) && shown(a) instanceof CourseDetailsNewFragment);
        // The full 30 was paid, 40 − 30 = 10, so the early tap on the points switch gave no
        // discount.
        assertEquals(10, coins());
        assertEquals(1, orders());
    }

    @Test
    public void tooFewCoinsOpenRechargeAndBuyNothing() throws Exception {
        MainActivity a = start("13811112002", 29);
        buyScreen(a);
        // 29 coins are one short of the 30 price, so points are shown as unusable and the total
        // stays at the full price.
        assertEquals("积分暂不可使用", text(a, R.id.validScore));
        assertEquals("30 诺米", text(a, R.id.confirmMoney));
        click(a.findViewById(R.id.content), R.id.rechargeLayout);
        waitFor(() -> shown(a) instanceof RechargeNMFragment);
        // Opening recharge changed nothing in the backend: balance, orders and the course's buy
        // flag are as before.
        assertEquals(29, coins());
        assertEquals(0, orders());
        assertFalse(api("/api/course/detail/1").getJSONObject("data").getBoolean("buy"));
    }

    @Test
    public void myCoinsShowTheBalanceAndLogAndOpenRecharge() throws Exception {
        MainActivity a = start("13811112003", 40);
        click(me(a).getView(), R.id.myNMLayout);
        waitFor(() -> shown(a) instanceof NMFragment && ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount() == 1);
        // The balance and the single log row both show the 40 coins that start granted.
        assertEquals("40", text(a, R.id.hdNumber));
        View row = ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("充值", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("40", ((TextView) row.findViewById(R.id.moeny_detal)).getText().toString());
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        assertTrue(shown(a) instanceof RechargeNMFragment);
    }

    @Test
    public void rechargeHandsTheOrderToWeChatOrAlipayAndTheBalanceStays() throws Exception {
        MainActivity a = start("13811112004", 0);
        RecyclerView grid = recharge(a, 6);
        assertEquals("0", text(a, R.id.balance));
        TextView unit = (TextView) ((ViewGroup) a.findViewById(R.id.balance).getParent()).getChildAt(2);
        assertTrue(unit.getWidth() >= unit.getPaint().measureText(" 诺米")); // the balance line shows whole
        assertEquals("30元", ((TextView) grid.getChildAt(1).findViewById(R.id.resultMoney)).getText().toString());

        // WeChat is the method chosen when the screen opens, so the first 充值 ends in the toast
        // about the missing WeChat client.
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        waitFor(() -> "您的设备未安装微信客户端".equals(toast()));

        // Choosing the 30元 row and Alipay sends the order to ZFBPayActivity in an intent whose
        // orderInfo carries total_amount=30.
        grid.getChildAt(1).findViewById(R.id.mainLayout).performClick();
        click(a.findViewById(R.id.content), R.id.zfb_layout);
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ZFBPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertTrue(pay[0].getStringExtra("orderInfo").contains("total_amount=30"));
        // Started with that intent, the payment activity finishes with a failure toast and the
        // balance stays at 0.
        ZFBPayActivity alipay = start(ZFBPayActivity.class, pay[0]);
        waitFor(() -> alipay.isFinishing());
        assertTrue(toast().startsWith("支付失败"));
        assertEquals(0, coins());

        // back, and 充值 again: the screen is built anew, with WeChat checked
        a.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(a) instanceof NMFragment);
        synchronized (store()) { // its rows before the items come
            click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
            waitFor(() -> shown(a) instanceof RechargeNMFragment);
            // settle gives the new screen time to lay out and send its requests, which the lock
            // keeps unanswered.
            settle();
            RecyclerView again = a.findViewById(R.id.recyclerView);
            for (int i = 0; i < again.getChildCount(); i++) tap(again.getChildAt(i));
        }
        RecyclerView again = a.findViewById(R.id.recyclerView);
        // With the lock released the items arrive and the grid lays out six rows again.
        waitFor(() -> again.getChildCount() == 6);
        waitFor(() -> "支付失败".equals(toast())); // the earlier WeChat order, asked for on resume
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        waitFor(() -> "您的设备未安装微信客户端".equals(toast()));
    }

    /**
     * A 300 dp tall screen lays out only three rows, so rows 0 and 4 are never shown together and
     * item scrolls to each before reading it.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void rechargeRowsKeepTheChoiceWhenScrolled() throws Exception {
        MainActivity a = start("13811112007", 0);
        RecyclerView grid = recharge(a, 3);
        assertTrue(item(grid, 0).isSelected());
        item(grid, 4).performClick();
        // The choice follows the item, not the recycled row view: after choosing row 4, row 0
        // reads unselected when scrolled back.
        assertFalse(item(grid, 0).isSelected());
        assertTrue(item(grid, 4).isSelected());
        click(a.findViewById(R.id.content), R.id.zfb_layout);
        click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Row 4 carries 328, so the Alipay total shows that scrolling kept the choice.
        assertTrue(pay[0].getStringExtra("orderInfo").contains("total_amount=328"));
    }

    @Test
    public void myOrdersOpenTheDetailWhosePayAsksForTheOrdersCourse() throws Exception {
        MainActivity a = start("13811112005", 60);
        // The user's first coupon listed with state 1 buys course 5 through the backend, so My
        // Orders holds exactly one order.
        String coupon = api("/api/relation/my/coupon?state=1").getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("id");
        assertEquals(0, api("/api/course/buy", "courseId", "5", "score", "0", "coupon", coupon).getInt("code"));
        click(me(a).getView(), R.id.myOrderLayout);
        waitFor(() -> shown(a) instanceof OrderFragment && a.findViewById(R.id.configTitle) != null);
        assertEquals("电吉他摇滚技巧", text(a, R.id.configTitle));
        // The course's 68 less the coupon's 10 gives the 58 paid; from 60 coins the user keeps 2.
        assertEquals("58诺米", text(a, R.id.money));

        synchronized (store()) { // 立即支付 before the order's details come
            click(a.findViewById(R.id.orderRecyclerView), R.id.mainLayout);
            waitFor(() -> shown(a) instanceof OrderDetailFragment);
            // A touch tap, which a disabled pay button ignores.
            tap(a.findViewById(R.id.confirmBuy));
        }
        waitFor(() -> shown(a) instanceof OrderDetailFragment && text(a, R.id.orderNumber).startsWith("订单编号: "));
        assertEquals("电吉他摇滚技巧", text(a, R.id.courseTitle));
        assertEquals("录播 王子骞", text(a, R.id.courseWay) + " " + text(a, R.id.courseTeacher));
        assertEquals("68诺米", text(a, R.id.coursePrice));
        // On this screen the integralNumber view holds the order time, so only its label and a
        // non-blank start are checked.
        assertTrue(text(a, R.id.integralNumber).matches("下单时间: \\S.*"));
        assertEquals("满50减10", text(a, R.id.CouponsStatus));
        assertEquals("58 诺米", text(a, R.id.remainMoney));

        // the course is bought already, so the stand-in refuses and the recharge screen opens
        click(a.findViewById(R.id.content), R.id.confirmBuy);
        waitFor(() -> shown(a) instanceof RechargeNMFragment);
        // The refused pay leaves the balance at 60 − 58 = 2 and the order count at 1.
        assertEquals(2, coins());
        assertEquals(1, orders());
    }

    @Test
    public void repliesThatComeAfterTheUserHasLeftOpenNothing() throws Exception {
        MainActivity a = start("13811112008", 100);
        buyScreen(a);
        // Each locked block acts and presses back while the backend is held, so the reply comes
        // after the screen is gone; quiet then lets it land.
        synchronized (store()) { // 购买, then back before the reply
            click(a.findViewById(R.id.content), R.id.rechargeLayout);
            a.onBackPressed();
        }
        quiet();
        // The order is made, yet the course details the user went back to stay shown.
        assertTrue(shown(a) instanceof CourseDetailsNewFragment);
        assertEquals(1, orders());

        recharge(a, 6);
        synchronized (store()) { // Alipay, then back before the order comes
            click(a.findViewById(R.id.content), R.id.zfb_layout);
            click(a.findViewById(R.id.content), R.id.NMRechargeLayout);
            a.onBackPressed();
        }
        quiet();
        // No activity was started, so the late Alipay order opened no payment.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.onBackPressed();
        waitFor(() -> shown(a) instanceof MeNewFragment);
        click(shown(a).getView(), R.id.myOrderLayout);
        waitFor(() -> shown(a) instanceof OrderFragment && a.findViewById(R.id.configTitle) != null);
        click(a.findViewById(R.id.orderRecyclerView), R.id.mainLayout);
        waitFor(() -> shown(a) instanceof OrderDetailFragment && text(a, R.id.orderNumber).startsWith("订单编号: "));
        synchronized (store()) { // 立即支付, then back before the reply
            click(a.findViewById(R.id.content), R.id.confirmBuy);
            a.onBackPressed();
        }
        quiet();
        // The late pay reply leaves the order list shown.
        assertTrue(shown(a) instanceof OrderFragment);
        synchronized (store()) { // the order again, and back before its details come
            click(a.findViewById(R.id.orderRecyclerView), R.id.mainLayout);
            a.onBackPressed();
        }
        quiet();
        // Going back before the details came keeps the order list shown after they arrive.
        assertTrue(shown(a) instanceof OrderFragment);
    }
}
