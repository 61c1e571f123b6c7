/*
 * Hosts fragments that no navigation in the app reaches inside a logged-in MainActivity, and
 * checks what they load, show and open. open logs in as a fixture mobile, keeps the token in a
 * static field, then opens the fragment. api calls the backend as that same user, so a test can
 * set up or verify server state next to what the screen shows. Tests wait for the asynchronous
 * loads and compare the displayed texts with the backend fixtures. The tall window qualifier lets
 * more list rows be laid out, and tapRow's child index depends on that.
 */
package com.solnorix;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solnorix.adapter.CircleViewPageAdapter;
import com.solnorix.bean.RecommendNoteBean;
import com.solnorix.bean.UserDevelopmentBean;
import com.solnorix.fragment.AttentionFragment;
import com.solnorix.fragment.BindZFBFragment;
import com.solnorix.fragment.CategoryDetailsFragment;
import com.solnorix.fragment.CouponFragment;
import com.solnorix.fragment.HDFragment;
import com.solnorix.fragment.HomeFragmentTest;
import com.solnorix.fragment.LoginFragment;
import com.solnorix.fragment.MeFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.fragment.MePersonSetingFragment;
import com.solnorix.fragment.PersonDetailFragment;
import com.solnorix.fragment.RemarkDetailFragment;
import com.solnorix.fragment.SearchFragment;
import com.solnorix.fragment.ShoppingCollectFragment;
import com.solnorix.fragment.ShoppingDetailsFragment;
import com.solnorix.fragment.ShoppingFragment;
import com.solnorix.inte.AndroidInterface;
import com.solnorix.utils.SharedPreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old Me screen and what it opens, the test home, the login fragment, the web shop and the community pager: nothing in the app opens them. */
@Config(qualifiers = "w400dp-h1000dp")
public class UnreachedMeShopTest extends AppTestBase {
    /**
     * Shared by open, api and the tests. Any test that calls api before open must set it itself,
     * as followedPeopleUnfollowAndOpen does.
     */
    private static String token;

    /** Opens the fragment in MainActivity as a caller would, once logged in as the mobile given. */
    private static MainActivity open(String mobile, Fragment f) throws Exception {
        // Logging in must come first, so the fragment finds the session when it loads.
        token = login(mobile);
        return openInMain(f);
    }

    private static JSONObject api(String path, String... form) throws Exception {
        return asUser(token, path, form);
    }

    private static String title(MainActivity a) {
        // The toolbar belongs to MainActivity, not the fragment, so the title is read from the
        // activity.
        return texts(a.findViewById(R.id.mToolBar), R.id.mTitle).get(0);
    }

    private static void back(MainActivity a, Fragment to) {
        // popBackStack is asynchronous. The wait is what makes the next click hit the expected
        // fragment's views.
        a.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(a) == to);
    }

    /**
     * Child n is the n-th row laid out on screen. It matches adapter position n only while the
     * list is scrolled to its top.
     */
    private static void tapRow(View list, int n, int id) {
        ((ViewGroup) list).getChildAt(n).findViewById(id).performClick();
    }

    @Test
    public void meShowsUserChecksInAndOpensPointsAndSettings() throws Exception {
        MeFragment me = new MeFragment();
        MainActivity a = open("13800000004", me);
        View root = me.getView();
        // The user info arrives asynchronously. The name is the sign that the balance and counter
        // fields are filled too.
        waitFor(() -> texts(root, R.id.userName).equals(List.of("小雨")));
        assertEquals(List.of("50 诺米"), texts(root, R.id.myNMBalance));
        assertEquals(List.of("2", "1", "1", "35"), List.of(texts(root, R.id.attentionNumber).get(0), texts(root, R.id.fansNumber).get(0),
                texts(root, R.id.developmentNumber).get(0), texts(root, R.id.LengthOfStudyNumber).get(0)));
        assertTrue(root.findViewById(R.id.signinIcon).isClickable());
        // Checking in raises the points shown to 25 and makes the icon unclickable, so the same
        // day cannot be claimed twice from here.
        click(root, R.id.signinIcon);
        waitFor(() -> texts(root, R.id.myIntegral).equals(List.of("25 积分")));
        assertFalse(root.findViewById(R.id.signinIcon).isClickable());
        click(root, R.id.myIntegralLayout);
        waitFor(() -> shown(a) instanceof HDFragment);
        View hd = shown(a).getView();
        assertEquals("我的积分", title(a));
        // The points screen shows the same total, and its history lists the check-in worth 5.
        assertEquals(List.of("25"), texts(hd, R.id.hdNumber));
        waitFor(() -> texts(hd, R.id.title).equals(List.of("每日签到")));
        assertEquals(List.of("5"), texts(hd, R.id.score_details));
        // Each row opens its screen, and back returns to the same MeFragment instance.
        back(a, me);
        click(root, R.id.myCouponLayout);
        waitFor(() -> shown(a) instanceof CouponFragment);
        back(a, me);
        click(root, R.id.attentionLayout);
        waitFor(() -> shown(a) instanceof AttentionFragment);
        back(a, me);
        click(root, R.id.mySettingLayout);
        waitFor(() -> shown(a) instanceof MePersonSetingFragment);
        assertEquals("设置", title(a));
        // Logging out from settings starts the login activity and finishes MainActivity itself.
        click(shown(a).getView(), R.id.loginoutLayout);
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void couponsInTheirThreeStates() throws Exception {
        CouponFragment f = new CouponFragment();
        MainActivity a = open("13600000001", f);
        View root = f.getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        // Tab 0 first shows the one unused coupon with its use button enabled.
        waitFor(() -> texts(root, R.id.right_title).equals(List.of("满50减10")));
        assertTrue(root.findViewById(R.id.useCoupon).isEnabled());
        // Reads the id of the first coupon in the state=1 list, so the purchase below spends that
        // coupon.
        String coupon = "" + api("/api/relation/my/coupon?state=1").getJSONObject("data").getJSONArray("records").getJSONObject(0).getInt("id");
        backend.giveCoins("13600000001", 100);
        // The coins cover the course price. Code 0 means the purchase with the coupon went
        // through, which takes the coupon out of tab 0's list.
        assertEquals(0, api("/api/course/buy", "courseId", "3", "coupon", coupon).getInt("code"));
        tabs.getTabAt(1).select();
        // Tab 1 shows a different coupon, which cannot be used from here.
        waitFor(() -> texts(root, R.id.right_title).equals(List.of("满100减20")));
        assertFalse(root.findViewById(R.id.useCoupon).isEnabled());
        tabs.getTabAt(2).select();
        // Tab 2 now lists the coupon just spent, disabled. Tab 0 is empty because that coupon was
        // its only entry.
        waitFor(() -> texts(root, R.id.right_title).equals(List.of("满50减10")));
        assertFalse(root.findViewById(R.id.useCoupon).isEnabled());
        tabs.getTabAt(0).select();
        waitFor(() -> texts(root, R.id.right_title).isEmpty());
        assertEquals("优惠券", title(a));
    }

    @Test
    public void followedPeopleUnfollowAndOpen() throws Exception {
        // Follows two users through the backend before the screen opens, so its first load already
        // has two rows.
        token = login("13600000002");
        api("/api/post/follow", "followUserId", "1");
        api("/api/post/follow", "followUserId", "2");
        AttentionFragment f = new AttentionFragment();
        MainActivity a = open("13600000002", f);
        View list = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.attentionName).equals(List.of("李雅琴", "王子骞")));
        // Unfollowing the first row removes it from the list and lowers the server's followNum
        // from 2 to 1.
        tapRow(list, 0, R.id.attentionStatus);
        waitFor(() -> texts(list, R.id.attentionName).equals(List.of("王子骞")));
        assertEquals(1, api("/api/user/info").getJSONObject("data").getInt("followNum"));
        tapRow(list, 0, R.id.allLayout);
        waitFor(() -> shown(a) instanceof PersonDetailFragment);
        // The remaining row belongs to user 2, so the detail screen gets id "2".
        assertEquals("2", ((PersonDetailFragment) shown(a)).getUserID());
    }

    @Test
    public void testHomeLoadsItsSectionsAndOpensSearch() throws Exception {
        HomeFragmentTest f = new HomeFragmentTest();
        MainActivity a = open("13600000003", f);
        View root = f.getView();
        // Waits for both the five categories and at least one course row, because they arrive in
        // separate replies.
        waitFor(() -> texts(root, R.id.category).size() == 5 && texts(root, R.id.teacherDesc).size() > 0);
        assertEquals(List.of("钢琴", "吉他", "声乐", "古筝", "乐理"), texts(root, R.id.category));
        assertEquals("民谣吉他弹唱速成", texts(root, R.id.teacherDesc).get(0));
        // The banner's inner pager holds two pages.
        assertEquals(2, all(root.findViewById(R.id.banner), ViewPager.class).get(0).getAdapter().getCount());
        // after switching the course tab, a category still opens its own page
        ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(1).select();
        // The row at position 1 opens category id 2, so a category keeps its own id after the
        // course tab change.
        click(item(root.findViewById(R.id.homeCategoryRv), 1), R.id.allLayout);
        waitFor(() -> shown(a) instanceof CategoryDetailsFragment);
        assertEquals(2, ((CategoryDetailsFragment) shown(a)).getCategoryID());
        a.onBackPressed();
        waitFor(() -> shown(a) == f);
        click(a.findViewById(R.id.mToolBar), R.id.homeSearchLayout);
        waitFor(() -> shown(a) instanceof SearchFragment);
    }

    @Test
    public void loginFragmentSendsCodeAndLogsIn() throws Exception {
        LoginFragment f = new LoginFragment();
        MainActivity a = open("13600000004", f);
        View root = f.getView();
        EditText mobile = root.findViewById(R.id.userAccount), code = root.findViewById(R.id.userPwd);
        click(root, R.id.sendCode);
        // An empty field and a malformed number give different toasts. "12345678901" fails on its
        // second digit.
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        mobile.setText("12345678901");
        click(root, R.id.sendCode);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A mobile other than the one logged in through open. The last assertion then proves the
        // stored token was replaced by the new session.
        mobile.setText("13600000005");
        click(root, R.id.sendCode);
        waitFor(() -> backend.lastCode("13600000005") != null);
        // The countdown starts at 60 as soon as the code is sent.
        assertEquals("60 S", texts(root, R.id.sendCode).get(0));
        // Same trick as the login screen test: a wrong code that cannot match the real one.
        code.setText("0000".equals(backend.lastCode("13600000005")) ? "1111" : "0000");
        click(root, R.id.loginBtn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(backend.lastCode("13600000005"));
        // With the backend unreachable, even the right code gives the failure toast and keeps the
        // fragment open.
        unreachable(() -> {
            click(root, R.id.loginBtn);
            waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        click(root, R.id.loginBtn);
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // the new session is stored and the Me tab shows it, after MainActivity's 100 ms delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(shown(a) instanceof MeNewFragment);
        // The stored token is used to ask the backend who it belongs to, and the reply must be the
        // new mobile.
        assertEquals("13600000005", asUser(SharedPreUtils.getString(a, "token", ""), "/api/user/info").getJSONObject("data").getString("mobile"));
    }

    @Test
    public void meRowsWaitForTheUserInfo() throws Exception {
        MeFragment me = new MeFragment();
        token = login("13800000004");
        // The user info never arrives, so none of these rows can open anything. The Me fragment
        // must still be the one shown after all four taps.
        unreachable(() -> {
            MainActivity a = openInMain(me);
            quiet();
            for (int row : new int[]{R.id.myNMLayout, R.id.myIntegralLayout, R.id.developmentLayout, R.id.userIcon}) click(me.getView(), row);
            assertTrue(shown(a) == me);
        });
    }

    @Test
    public void webShopPagesAndTheJavaScriptBridge() throws Exception {
        ShoppingFragment f = new ShoppingFragment();
        MainActivity a = open("13600000006", f);
        WebView shop = all(f.getView(), WebView.class).get(0);
        // The shop page is loaded with the session token and an os parameter appended to its
        // address.
        assertEquals("https://webstore.example?token=" + token + "&os=2", shadowOf(shop).getLastLoadedUrl());
        click(f.getView(), R.id.shopping_gwc);
        waitFor(() -> shown(a) instanceof ShoppingDetailsFragment);
        assertEquals("商品详情", title(a));
        // The cart button opens a details fragment with a product-details title and the cart path.
        assertEquals("https://webstore.example/cart", shadowOf(all(shown(a).getView(), WebView.class).get(0)).getLastLoadedUrl());
        back(a, f);
        click(f.getView(), R.id.shopping_wd);
        waitFor(() -> shown(a) instanceof ShoppingDetailsFragment);
        assertEquals("https://webstore.example/user", ((ShoppingDetailsFragment) shown(a)).getUrl());
        back(a, f);
        // Each round reads the WebView of whatever is shown. The first call comes from the shop
        // page, and the second from the details page the first call opened.
        for (String url : new String[]{"http://webstore.example/goods/7", "http://webstore.example/goods/8"}) {
            WebView page = all(shown(a).getView(), WebView.class).get(0);
            // Called on a separate thread because a WebView calls its JavaScript interface off the
            // main thread. join makes sure the call has returned before the wait starts.
            Thread js = new Thread(() -> ((AndroidInterface) shadowOf(page).getJavascriptInterface("android")).invoke_native("goods", url));
            js.start();
            js.join();
            waitFor(() -> shown(a) instanceof ShoppingDetailsFragment && url.equals(((ShoppingDetailsFragment) shown(a)).getUrl()));
            assertEquals(url, shadowOf(all(shown(a).getView(), WebView.class).get(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void shopFavouritesAndBindAlipayGoBack() throws Exception {
        Fragment start = new ShoppingCollectFragment();
        MainActivity a = open("13600000007", start);
        BindZFBFragment bind = new BindZFBFragment();
        // Opens the bind form on top of the favourites fragment, so its back button has somewhere
        // to return to.
        a.startToFragment(a, R.id.content, bind);
        waitFor(() -> shown(a) == bind);
        click(bind.getView(), R.id.resultBtn);
        // The form checks the account before the name. Filling in only the account moves the error
        // on to the name.
        assertEquals("请输入支付宝账号", toast());
        ((EditText) bind.getView().findViewById(R.id.userZFBAccount)).setText("13600000007");
        click(bind.getView(), R.id.resultBtn);
        assertEquals("请输入真实姓名", toast());
        click(bind.getView(), R.id.left_back);
        waitFor(() -> shown(a) == start);
        // The favourites screen collapses the bottom bar to height 0.
        assertEquals(0, a.findViewById(R.id.bv_bottomNavigation).getLayoutParams().height);
        // The entry count is taken first, so the wait below can prove that favourites' back button
        // removed exactly one back-stack entry.
        int entries = a.getSupportFragmentManager().getBackStackEntryCount();
        click(start.getView(), R.id.left_back);
        waitFor(() -> a.getSupportFragmentManager().getBackStackEntryCount() == entries - 1);
    }

    @Test
    public void communityPagerBindsPostsLikesAndOpensPostAndPerson() throws Exception {
        // A blank fragment is enough here: the test only needs a logged-in MainActivity to host
        // the pager.
        MainActivity a = open("13600000008", new Fragment());
        List<View> pages = new ArrayList<>();
        // Each page is inflated from the collect-course layout, which supplies the recyclerView
        // and emptyView ids the adapter fills.
        for (int i = 0; i < 2; i++) pages.add(LayoutInflater.from(a).inflate(R.layout.fragment_collect_course, null));
        CircleViewPageAdapter adapter = new CircleViewPageAdapter(a, a.getSupportFragmentManager(), pages, new ArrayList<>(List.of("推荐", "关注")));
        ViewPager pager = new ViewPager(a);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        ((ViewGroup) a.findViewById(R.id.content)).addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The wait makes sure both pages are attached before the adapter is given data.
        waitFor(() -> pager.getChildCount() == 2);
        // One feed reply is parsed twice: as UserDevelopmentBean for setDevData, and as
        // RecommendNoteBean for the list on page 0.
        String feed = asUser(token, "/api/post/user/1").toString();
        adapter.setDevData(new ArrayList<>(new Gson().fromJson(feed, UserDevelopmentBean.class).getData().getRecords()));
        adapter.updateRecyclerviewAdapter(new ArrayList<>(), 1);
        // An empty list for page 1 shows that page's empty view.
        assertEquals(View.VISIBLE, pages.get(1).findViewById(R.id.emptyView).getVisibility());
        adapter.updateRecyclerviewAdapter(new ArrayList<>(new Gson().fromJson(feed, RecommendNoteBean.class).getData().getRecords()), 0);
        View list = pages.get(0).findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.name).equals(List.of("李雅琴")));
        assertEquals(List.of("每天十分钟哈农，手指会越来越灵活。"), texts(list, R.id.community_content));
        assertEquals(List.of("12"), texts(list, R.id.fansNumber));
        adapter.updateRecyclerviewAdapter(new ArrayList<>(), 1); // the attention page, refreshed after, leaves these posts be
        tapRow(list, 0, R.id.fansLayout);
        // Liking raises the count shown from 12 to 13, and the backend's likeNum agrees.
        waitFor(() -> texts(list, R.id.fansNumber).equals(List.of("13")));
        assertEquals(13, asUser(token, "/api/post/user/1").getJSONObject("data").getJSONArray("records").getJSONObject(0).getInt("likeNum"));
        // Tapping the row opens the post, and the post's detail shows the same text.
        tapRow(list, 0, R.id.allLayout);
        waitFor(() -> shown(a) instanceof RemarkDetailFragment);
        assertTrue(texts(shown(a).getView(), R.id.community_content).contains("每天十分钟哈农，手指会越来越灵活。"));
        a.getSupportFragmentManager().popBackStack();
        // The avatar opens the author's page, user 1.
        tapRow(list, 0, R.id.icon);
        waitFor(() -> shown(a) instanceof PersonDetailFragment);
        assertEquals("1", ((PersonDetailFragment) shown(a)).getUserID());
    }
}
