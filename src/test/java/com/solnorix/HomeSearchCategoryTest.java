/*
 * Robolectric tests for Home: loading from the backend and from its cached copy, the version
 * notice, taps on banners, hot items, recommended cards, search results and category tabs, and the
 * login prompt when no token is stored. Most tests wait in loaded until the recommended list has
 * nine items and quiet has run, before tapping anything. offline points the solnorix.backend
 * system property at an unreachable address while it starts MainActivity, then restores it. The
 * token is kept in SharedPreUtils under "token"; writing an empty string there logs the app out.
 */
package com.solnorix;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solnorix.fragment.CategoryDetailsFragment;
import com.solnorix.fragment.CourseDetailsNewFragment;
import com.solnorix.fragment.GeneralWebViewFragment;
import com.solnorix.fragment.LinkFragment;
import com.solnorix.utils.SharedPreUtils;
import com.vondear.rxtool.RxImageTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, its links, collecting from a card, search and categories. */
public class HomeSearchCategoryTest extends AppTestBase {

    @Test
    public void homeLoadsFromBackendThenFromCacheAndRefreshes() throws Exception {
        View root = shown(home()).getView();
        RecyclerView categories = list(root, R.id.categoryRecyclerView), recommend = list(root, R.id.recommendRecyclerView);
        assertEquals(2, bannerPager(root).getAdapter().getCount());
        assertEquals("钢琴", text(item(categories, 0), R.id.category));
        // The category grid is 220 dp here, the height the grid test ties to 8 categories.
        assertEquals(RxImageTool.dp2px(220), categories.getLayoutParams().height);
        assertEquals(3, list(root, R.id.hotRecyclerView).getAdapter().getItemCount());
        assertEquals("精品推荐", text(item(recommend, 0), R.id.title_name));
        assertEquals("36", text(item(recommend, 0), R.id.favour_number));
        // another user collects course 1; pulling down shows the new count
        login("13800000005");
        post("/api/relation/course/collection?courseId=1");
        // post sends the stored token, so the login as 13800000005 is the user who collects course
        // 1; the token is then blanked, logging the app out again.
        SharedPreUtils.putString(RuntimeEnvironment.getApplication(), "token", "");
        pullDown(root.findViewById(R.id.refreshLayout));
        // A pull-down reload must show 37, one more than the 36 above.
        waitFor(() -> "37".equals(text(item(recommend, 0), R.id.favour_number)));
        // a later start with the backend out of reach shows the cached home
        View again = offline(0);
        assertEquals(2, bannerPager(again).getAdapter().getCount());
        assertEquals(3, list(again, R.id.hotRecyclerView).getAdapter().getItemCount());
        assertEquals("37", text(item(list(again, R.id.recommendRecyclerView), 0), R.id.favour_number));
    }

    @Test
    public void versionNoticeShowsOnlyWhenTheDictSaysSo() throws Exception {
        View plain = home().getWindow().getDecorView();
        // With no dict entry, the notice's i_know button never appears.
        assertNull(plain.findViewById(R.id.i_know));
        String notice = "发现新版本，请前往应用市场更新";
        // The dict entry android_1.3_is_latest turns the notice on; the finally block removes it
        // so later tests start without it.
        backend.putDict("android_1.3_is_latest", notice);
        try {
            View decor = home().getWindow().getDecorView();
            waitFor(() -> decor.findViewById(R.id.i_know) != null);
            assertEquals(notice, text(decor, R.id.content_text));
            click(decor, R.id.i_know);
            // i_know dismisses the notice and removes its view.
            assertNull(decor.findViewById(R.id.i_know));
            MainActivity left;
            synchronized (store()) { // back before the notice comes: the app closes and nothing shows late
                left = start(MainActivity.class);
                left.onBackPressed();
            }
            quiet();
            // After quiet lets the notice reply through, the activity must be finishing.
            assertTrue(left.isFinishing());
        } finally {
            backend.putDict("android_1.3_is_latest", null);
        }
    }

    @Test
    public void bannerAndHotItemsOpenCourseOrWebPage() throws Exception {
        MainActivity a = loggedInHome();
        bannerPage(shown(a).getView(), 0).performClick();
        // assertCourse checks the id and waits for the view count: banner 0 is course 1 with 2048
        // views.
        assertCourse(a, "1", "2048");
        a.onBackPressed();
        bannerPage(shown(a).getView(), 1).performClick();
        assertEquals(backend.url() + "/view/activity/13", ((GeneralWebViewFragment) shown(a)).getUrl());
        a.onBackPressed();
        item(list(shown(a).getView(), R.id.hotRecyclerView), 0).performClick();
        assertCourse(a, "4", "5120");
    }

    @Test
    public void recommendedCourseOpensDetailsOrLinkPage() throws Exception {
        MainActivity a = loggedInHome();
        RecyclerView rv = list(shown(a).getView(), R.id.recommendRecyclerView);
        click(item(rv, 0), R.id.mainLayout);
        assertCourse(a, "1", "2048");
        a.onBackPressed();
        click(item(rv, 1), R.id.mainLayout);
        assertCourse(a, "2", "860");
        a.onBackPressed();
        click(item(rv, 8), R.id.mainLayout);
        // Card 8 opens a link page instead of a course.
        assertEquals(backend.url() + "/view/live/9", ((LinkFragment) shown(a)).getUrl());
    }

    @Test
    public void collectingFromACardIsRecordedAndShown() throws Exception {
        MainActivity a = loggedInHome();
        RecyclerView rv = list(shown(a).getView(), R.id.recommendRecyclerView);
        assertEquals("12", text(item(rv, 1), R.id.favour_number));
        click(item(rv, 1), R.id.favour_layout);
        waitFor(() -> "13".equals(text(item(rv, 1), R.id.favour_number)));
        // Collecting raises the count from 12 to 13 and leaves the button disabled.
        assertFalse(item(rv, 1).findViewById(R.id.favour_layout).isEnabled());
        // the stand-in keeps it: the next start shows it
        RecyclerView again = list(shown(home()).getView(), R.id.recommendRecyclerView);
        waitFor(() -> !item(again, 1).findViewById(R.id.favour_layout).isEnabled());
        // A fresh Home start shows the same card disabled with 13.
        assertEquals("13", text(item(again, 1), R.id.favour_number));
    }

    @Test
    public void searchListsMatchesOrEmptyViewAndOpensTheCourse() throws Exception {
        MainActivity a = loggedInHome();
        click(shown(a).getView(), R.id.homeSearch);
        View root = shown(a).getView();
        search(root, "没有这门课");
        // A keyword with no match shows emptyView.
        waitFor(() -> root.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // the live course wears the live icon; the next search's recorded course, in that row, does not
        search(root, "直播");
        RecyclerView rv = list(root, R.id.recyclerView1);
        waitFor(() -> "钢琴直播大师课".equals(text(item(rv, 0), R.id.teacherDesc)));
        assertEquals(View.VISIBLE, item(rv, 0).findViewById(R.id.liveIcon).getVisibility());
        search(root, "零基础");
        waitFor(() -> "钢琴零基础入门".equals(text(item(rv, 0), R.id.teacherDesc)));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.emptyView).getVisibility());
        // With one match, emptyView is INVISIBLE rather than GONE, and the reused row's live icon
        // is no longer shown.
        assertFalse(item(rv, 0).findViewById(R.id.liveIcon).isShown());
        click(item(rv, 0), R.id.mainLayout);
        assertCourse(a, "1", "2048");
        // its comments tab tells the user's own comments apart
        View details = shown(a).getView();
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(0).select();
        waitFor(() -> details.findViewById(R.id.recyclerView1) != null);
        assertEquals("老师讲得很清楚！", text(item(list(details, R.id.recyclerView1), 0), R.id.community_content));
    }

    @Test
    public void categoryTabsListTheirCoursesWithThePinnedTop() throws Exception {
        MainActivity a = loggedInHome();
        item(list(shown(a).getView(), R.id.categoryRecyclerView), 0).performClick();
        View root = ((CategoryDetailsFragment) shown(a)).getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        // Category 0 has two sub-categories, so there are two tabs and the bar is visible.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        RecyclerView left = pageList(root, 0);
        waitFor(() -> "哈农指法练习".equals(text(item(left, 1), R.id.teacherDesc)));
        assertEquals("钢琴零基础入门", text(item(left, 0), R.id.title_name));
        tabs.getTabAt(1).select();
        RecyclerView right = pageList(root, 1);
        waitFor(() -> "肖邦夜曲精讲".equals(text(item(right, 0), R.id.teacherDesc)));
        assertEquals(2, right.getAdapter().getItemCount());
        click(item(right, 0), R.id.favour_layout);
        // Favouring the first row of the second tab raises its count to 41.
        waitFor(() -> "41".equals(text(item(right, 0), R.id.favour_number)));
        click(item(right, 1), R.id.mainLayout);
        assertEquals(backend.url() + "/view/live/9", ((LinkFragment) shown(a)).getUrl());
        a.onBackPressed();
        click(item(right, 0), R.id.mainLayout);
        assertCourse(a, "3", "1320");
        // back on the first tab, a row tapped while its list reloads opens its own course
        a.onBackPressed();
        waitFor(() -> shown(a) instanceof CategoryDetailsFragment);
        tabs.getTabAt(0).select();
        click(item(left, 1), R.id.mainLayout);
        // The tap opens course 2, the row's own course, even though it comes while the first tab's
        // list is loading again.
        assertEquals("2", ((CourseDetailsNewFragment) shown(a)).getCourseId());
        // a category with one sub-category hides its tab bar
        a.onBackPressed();
        a.onBackPressed();
        item(list(shown(a).getView(), R.id.categoryRecyclerView), 3).performClick();
        TabLayout one = shown(a).getView().findViewById(R.id.tabLayout);
        waitFor(() -> one.getTabCount() == 1);
        // One sub-category gives one tab and a GONE bar.
        assertEquals(View.GONE, one.getVisibility());
        // logged out meanwhile, a course tap asks for login
        SharedPreUtils.putString(RuntimeEnvironment.getApplication(), "token", "");
        tapAsksLogin(a, item(pageList(shown(a).getView(), 0), 0).findViewById(R.id.mainLayout));
    }

    @Test
    public void everyListTapAsksForLoginWithoutAToken() {
        // home() runs without a token, so each tap must open LoginRegisterActivity and leave the
        // page unchanged.
        MainActivity a = home();
        View root = shown(a).getView();
        tapAsksLogin(a, bannerPage(root, 0));
        tapAsksLogin(a, item(list(root, R.id.hotRecyclerView), 0));
        tapAsksLogin(a, item(list(root, R.id.categoryRecyclerView), 0));
        tapAsksLogin(a, item(list(root, R.id.recommendRecyclerView), 1).findViewById(R.id.mainLayout));
        click(root, R.id.homeSearch);
        View search = shown(a).getView();
        search(search, "钢琴");
        RecyclerView rv = list(search, R.id.recyclerView1);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        tapAsksLogin(a, item(rv, 0).findViewById(R.id.mainLayout));
    }

    @Test
    public void categoryGridHeightFollowsTheCategoryCount() {
        // Each pair is a category count and its dp height: 4 gives 110, 8 gives 220 and 9 gives
        // 330, consistent with 110 dp for each row of up to four.
        for (int[] c : new int[][]{{4, 110}, {8, 220}, {9, 330}}) {
            assertEquals(RxImageTool.dp2px(c[1]), offline(c[0]).findViewById(R.id.categoryRecyclerView).getLayoutParams().height);
        }
    }

    /** Home from the cache, the backend out of reach; n > 0 caches n categories first. */
    private static View offline(int n) {
        if (n > 0) {
            // Caches n copies of one entry with id 1 named c, inside a data array, under
            // homeCategory.
            String json = "{\"data\":[" + String.join(",", Collections.nCopies(n, "{\"id\":1,\"name\":\"c\"}")) + "]}";
            SharedPreUtils.putString(RuntimeEnvironment.getApplication(), "homeCategory", json);
        }
        // Nothing listens on port 1 of loopback, so requests fail and Home falls back to its
        // cache; finally restores the real address even if the start throws.
        System.setProperty("solnorix.backend", "http://127.0.0.1:1");
        try {
            View root = shown(start(MainActivity.class)).getView();
            quiet();
            return root;
        } finally {
            System.setProperty("solnorix.backend", backend.url());
        }
    }

    private static MainActivity home() {
        return loaded(start(MainActivity.class));
    }

    private static MainActivity loggedInHome() throws Exception {
        login("13800000004");
        return loaded(homeWithUser());
    }

    /** Waits for Home's nine recommended courses and for all its other replies. */
    private static MainActivity loaded(MainActivity a) {
        RecyclerView rv = list(shown(a).getView(), R.id.recommendRecyclerView);
        // Nine is the recommended count on Home; quiet then lets the remaining replies finish.
        waitFor(() -> rv.getAdapter().getItemCount() == 9);
        quiet();
        return a;
    }

    private static void assertCourse(MainActivity a, String id, String views) {
        CourseDetailsNewFragment details = (CourseDetailsNewFragment) shown(a);
        assertEquals(id, details.getCourseId());
        // The details reply arrives after the fragment is shown, so the view count is awaited.
        waitFor(() -> views.equals(text(details.getView(), R.id.views_number)));
    }

    /** Taps the view: the login screen opens over the unchanged screen. */
    private static void tapAsksLogin(MainActivity a, View view) {
        Object before = shown(a);
        view.performClick();
        idle();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The fragment is compared by identity, so the tap must not replace it;
        // getNextStartedActivity reads the intent Robolectric recorded.
        assertSame(before, shown(a));
    }

    /** A finger pulling the content down far enough to refresh. */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // All four events share one timestamp and x of 100: down at y 50, moves to 100 and 450,
        // then up at 450, a 400-pixel drag.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    private static void search(View root, String keywords) {
        EditText edit = root.findViewById(R.id.searchEdit);
        edit.setText(keywords);
        // Sends the search editor action after setting the text, as the keyboard's search key
        // does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView pageList(View root, int page) {
        ViewPager pager = root.findViewById(R.id.viewpager);
        // Waits until the pager holds a child at the given index before reading its list.
        waitFor(() -> pager.getChildCount() > page);
        return pager.getChildAt(page).findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts as the stored user from another device. */
    private static void post(String path) throws Exception {
        String token = SharedPreUtils.getString(RuntimeEnvironment.getApplication(), "token", "");
        // A separate OkHttpClient posts with the stored token and an empty body; the response is
        // closed straight away and its body is never read.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + path).header("token", token)
                .post(RequestBody.create(null, "")).build()).execute().close();
    }
}
