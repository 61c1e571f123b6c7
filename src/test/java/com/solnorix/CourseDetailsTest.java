/*
 * Robolectric tests that drive MainActivity through the course details screen: video and audio
 * playback, the 30 s trial limit, favourites and sharing, loop modes and the music bar, comments,
 * letters and gifts to the teacher, and the intro and detail pages. Each test logs in a fresh user
 * with user(), which keeps the login result in me so that call and detail query the backend as
 * that user. It then reaches a page by tapping Home's banner, hot list or category grid, and waits
 * in details before touching views. Checks compare on-screen text and player URLs with what the
 * backend reports for the same course.
 */
package com.solnorix;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.fragment.CourseBuyFragment;
import com.solnorix.fragment.CourseDetailsNewFragment;
import com.solnorix.fragment.RechargeNMFragment;
import com.solnorix.models.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course details, playback and the course tabs. */
public class CourseDetailsTest extends AppTestBase {
    /**
     * Counts the users made across the whole class so that each user() call gets a new mobile
     * number; it is static because JUnit creates a new instance for every test.
     */
    private static int users;
    /**
     * Login result of the latest user, handed to asUser by call; it is null until user() runs, so
     * every test calls user() before any call.
     */
    private String me;

    @Test
    public void detailsPlayerControlsAndViewLog() throws Exception {
        MainActivity a = course1();
        View page = details(a);
        MyJzvdStd player = page.findViewById(R.id.videoplayer);
        JSONObject course = detail(1);
        String views = course.getString("viewCount");
        // The view count is shown twice, on the page and on the player, so the joined texts must
        // equal the backend count written twice; a count of 2048 gives 20482048.
        assertEquals(views + views, text(page, R.id.views_number) + text(player, R.id.watch_number));
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        // The three tab titles are joined in order and followed by the selected index, so the
        // expected string ends in 2: the page opens on its third tab.
        assertEquals("互动简介详情2", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText()
                + tabs.getSelectedTabPosition());
        String path = course.getJSONArray("videos").getJSONObject(0).getString("path");
        // The player URL must be the video path followed by sign= and exactly 32 lowercase hex
        // digits; the dots in the path are escaped so that they match only literal dots.
        assertTrue(url(player).matches(path.replace(".", "\\.") + "\\?sign=[0-9a-f]{32}"));
        waitFor(() -> player.thumbImageView.getDrawable() != null);
        click(player, R.id.favour_layout);
        // The favour button stays disabled once its request is done; after that the count must be
        // one above the earlier collectionCount, and the backend must report collection as true.
        waitFor(() -> !player.findViewById(R.id.favour_layout).isEnabled());
        assertEquals(course.getInt("collectionCount") + 1 + "", text(player, R.id.favour_number));
        assertTrue(detail(1).getBoolean("collection"));
        click(player, R.id.share);
        // Tapping wx_layout only raises the toast, while wb_layout logs the shared link under
        // WbShareHandler; that link must end with the course's h5 path.
        click(popup(a), R.id.wx_layout);
        assertEquals("您还没有安装微信", toast());
        click(popup(a), R.id.wb_layout);
        assertTrue(lastShare().endsWith("/h5/course/1"));
        click(popup(a), R.id.share_close);
        play(player);
        player.onProgress(1, 5000, 420000); // the media engine reports 5 s played
        // Playing, reporting 5 s, then leaving through leftLayout must add one view; the wait
        // compares the new viewCount with the old string value plus one.
        click(page, R.id.leftLayout);
        waitFor(() -> detail(1).getInt("viewCount") == Integer.parseInt(views) + 1);
    }

    @Test
    public void trialStopsAnUnboughtCourseAt30s() throws Exception {
        // The user gets 9 coins and buys course 7 at score 0, so the course opened from hot
        // position 2 is one this user owns.
        backend.giveCoins(user(), 9);
        call("/api/course/buy", "courseId", "7", "score", "0");
        MainActivity a = homeWithUser();
        hot(a, 2);
        MyJzvdStd bought = details(a).findViewById(R.id.videoplayer);
        play(bought);
        bought.onProgress(10, 31000, 400000);
        // At 31 s an owned course keeps playing: the start button stays enabled and no toast
        // appears.
        assertTrue(bought.startButton.isEnabled() && toast() == null);
        MyJzvdStd trial = details(course1()).findViewById(R.id.videoplayer);
        play(trial);
        // The trial limit sits at exactly 30000 ms: 29000 leaves the start button enabled, while
        // 30000 disables it and shows the trial-ended toast.
        trial.onProgress(7, 29000, 420000);
        assertTrue(trial.startButton.isEnabled());
        trial.onProgress(7, 30000, 420000);
        assertFalse(trial.startButton.isEnabled());
        assertEquals("试看结束,请购买后重试!", toast());
    }

    @Test
    public void mp3LoopModesAndMusicBar() throws Exception {
        user();
        MainActivity a = homeWithUser();
        item(list(a, R.id.categoryRecyclerView), 4).performClick(); // 乐理
        // The list view can be null until the category page is shown, so the wait checks that it
        // exists before it counts two courses.
        waitFor(() -> list(a, R.id.recyclerView) != null && list(a, R.id.recyclerView).getAdapter().getItemCount() == 2);
        click(item(list(a, R.id.recyclerView), 0), R.id.mainLayout);
        View page = details(a);
        MyJzvdStd player = page.findViewById(R.id.videoplayer);
        String mp3 = backend.url() + "/media/theory-8-1.mp3";
        // An audio course's URL is the plain mp3 path under the backend, with no sign query,
        // unlike the video above.
        assertEquals(mp3, url(player));
        ImageView loop = page.findViewById(R.id.iv_loop);
        // Each tap moves the loop icon to the next mode; three taps show these icons in this
        // order. The two later taps rely on the cycle then reaching repeat-one and then
        // sequential.
        int[] icons = {R.mipmap.play_dqxh, R.mipmap.play_sx, R.mipmap.play_dq};
        for (int icon : icons) {
            loop.performClick();
            assertEquals(icon, shadowOf(loop.getDrawable()).getCreatedFromResId());
        }
        // The stored music IDs become 8 and 10, the category's two courses in list order;
        // sequential mode follows this list to pick the next course.
        waitFor(() -> "[8, 10]".equals("" + UserInfoManager.getInstance(a).getMusicId()));
        play(player);
        loop.performClick();
        player.onAutoCompletion(); // repeat-one: the same again
        // Repeat-one restarts the same mp3: the player goes back to preparing and the URL is
        // unchanged.
        assertTrue(player.state == Jzvd.STATE_PREPARING && url(player).equals(mp3));
        loop.performClick();
        player.onAutoCompletion(); // sequential: the category's next course
        waitFor(() -> url(player).endsWith("/media/rhythm-10-1.mp3"));
        click(page, R.id.leftLayout);
        View bar = root(a).findViewById(R.id.control_layout);
        // Leaving the page keeps the control bar for the playing audio visible on the page
        // underneath.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals("节奏听辨训练（音频）", text(popup(a), R.id.music_title));
        // From course 10, the right button brings back course 8's mp3, wrapping around the
        // two-item ID list.
        click(popup(a), R.id.music_right);
        waitFor(() -> a.getJzvdStd().jzDataSource != null && url(a.getJzvdStd()).equals(mp3));
        synchronized (store()) { // the other one, and back before it comes: the player keeps its course
            click(popup(a), R.id.music_left);
            a.onBackPressed();
        }
        quiet();
        // After quiet, the late reply to the left tap must not have changed the activity player's
        // URL.
        assertEquals(mp3, url(a.getJzvdStd()));
    }

    @Test
    public void commentSidesOlderOnPullAndSend() throws Exception {
        user();
        // One user writes eleven comments on course 6, and a second user reads them, so none of
        // them counts as the reader's own.
        for (int i = 1; i <= 11; i++) {
            call("/api/course/comment/submit", "courseId", "6", "content", "第" + i + "条", "star", "3");
        }
        user();
        MainActivity a = homeWithUser();
        hot(a, 1);
        RecyclerView rv = chat(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The first page holds ten comments, oldest first, so the top row is the second one; the
        // pull then adds the single older comment above it.
        assertEquals("第2条", comment(rv, 0));
        ((RefreshLayout) root(a).findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("第1条", comment(rv, 0));
        ((TextView) root(a).findViewById(R.id.editContent)).setText("我也来学");
        click(root(a), R.id.comment);
        // After sending, the newest ten are listed again, so the new comment is the tenth row and
        // the only one with view type 1.
        waitFor(() -> "我也来学".equals(comment(rv, 9)));
        assertEquals(1, rv.getAdapter().getItemViewType(9)); // mine
        assertEquals(0, rv.getAdapter().getItemViewType(8)); // another's
    }

    @Test
    public void letterAndGiftToTheTeacher() throws Exception {
        // Six coins cover the 1-coin gift but not the 50-coin piano.
        backend.giveCoins(user(), 6);
        MainActivity a = homeWithUser();
        hot(a, 0);
        RecyclerView rv = chat(a);
        click(root(a), R.id.iv_private_letter);
        ((TextView) popup(a).findViewById(R.id.edit_letter)).setText("请教指法");
        click(popup(a), R.id.tv_send);
        waitFor(() -> "发送成功!".equals(toast()));
        assertTrue(backend.letters(2).contains("请教指法"));
        click(root(a), R.id.iv_gift);
        waitFor(() -> popup(a) != null && "6".equals(text(popup(a), R.id.balance)));
        click(popup(a), R.id.donate); // the first gift, 1 coin
        // The balance is read back from the backend until the 1-coin gift leaves 5.
        waitFor(() -> call("/api/user/info").getJSONObject("data").getInt("amount") == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the list's next poll
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // After that poll the list has exactly one row, which names the gift.
        assertEquals("送出 鲜花", text(item(rv, 0), R.id.gift_value));
        click(root(a), R.id.iv_gift);
        waitFor(() -> popup(a) != null);
        item(popup(a).findViewById(R.id.recyclerView), 3).performClick(); // the piano, 50 coins
        click(popup(a), R.id.donate);
        // With 5 coins left, the 50-coin gift fails with the low-balance toast; recharge_layout in
        // a fresh gift popup then opens RechargeNMFragment.
        waitFor(() -> "余额不足，请充值".equals(toast()));
        click(root(a), R.id.iv_gift);
        waitFor(() -> popup(a) != null);
        click(popup(a), R.id.recharge_layout);
        waitFor(() -> shown(a) instanceof RechargeNMFragment);
    }

    @Test
    public void introDetailPagesAndCollectToggles() throws Exception {
        MainActivity a = course1();
        View page = details(a);
        TextView label = page.findViewById(R.id.isCover);
        click(page, R.id.coverLayout);
        // Tapping coverLayout sets the label to collected and the backend's collection flag to
        // true.
        waitFor(() -> "已收藏".equals(label.getText().toString()));
        assertTrue(detail(1).getBoolean("collection"));
        a.onBackPressed();
        hot(a, 1); // 流行唱法气息训练, on the same page: its bar starts from its own state
        quiet();
        // label is still the TextView taken from course 1's page, so this check passes only
        // because the fragment's view is reused; the other course shows its own uncollected state.
        assertEquals("收藏", label.getText().toString());
        a.onBackPressed();
        bannerPage(root(a), 0).performClick();
        quiet();
        // Back on course 1, the label shows collected again from the backend state.
        assertEquals("已收藏", label.getText().toString());
        click(page, R.id.coverLayout);
        waitFor(() -> "收藏".equals(label.getText().toString()));
        // A second tap on coverLayout removes the collection both on screen and in the backend.
        assertFalse(detail(1).getBoolean("collection"));
        ViewPager pager = page.findViewById(R.id.viewpager);
        View intro = pager.getChildAt(0); // 简介 and 详情 are kept, 互动 was dropped
        // The intro and detail web views load the course page and its remark page under the
        // backend.
        assertTrue(webUrl(intro).endsWith("/view/course/1") && webUrl(pager.getChildAt(1)).endsWith("/view/course/remark/1"));
        // Price, teacher name and buyer count are joined with single spaces.
        assertEquals("30 李雅琴 128人已购买", text(intro, R.id.tv_price) + " " + text(intro, R.id.teacher_name) + " " + text(intro, R.id.priceNumber));
        ImageView collect = intro.findViewById(R.id.collect_status);
        collect.performClick();
        // Each tap on collect_status waits for the selected or the unselected icon and then checks
        // teacherCollection in the backend.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.learn_teacher_cover_sel);
        assertTrue(detail(1).getBoolean("teacherCollection"));
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.learn_teacher_cover_nol);
        assertFalse(detail(1).getBoolean("teacherCollection"));
    }

    @Test
    public void homeWebPageShareSheet() throws Exception {
        user();
        MainActivity a = homeWithUser();
        bannerPage(root(a), 1).performClick();
        String page = backend.url() + "/view/activity/13";
        // The second banner opens the activity web page, and the toolbar's right image opens the
        // share sheet for it.
        assertEquals(page, webUrl(root(a)));
        click(a.findViewById(R.id.mToolBar), R.id.toolBar2RightIma);
        click(popup(a), R.id.wx_layout);
        assertEquals("您还没有安装微信", toast());
        click(popup(a), R.id.wb_layout);
        assertTrue(lastShare().endsWith(page));
        click(popup(a), R.id.share_close);
        a.onBackPressed();
        // Toasts are reset so that the next check reads the toast from the second page, not one
        // left over from the first.
        ShadowToast.reset();
        click(item(list(a, R.id.recommendRecyclerView), 8), R.id.mainLayout); // 钢琴直播大师课: a link page, no title
        click(a.findViewById(R.id.mToolBar), R.id.toolBar2RightIma);
        // pyq_layout leads to the same toast as wx_layout.
        click(popup(a), R.id.pyq_layout);
        assertEquals("您还没有安装微信", toast());
    }

    @Test
    public void commentPollingEndsWithThePageAfterTheBuyPage() throws Exception {
        MainActivity a = course1();
        click(details(a), R.id.buyCourseLayout);
        waitFor(() -> shown(a) instanceof CourseBuyFragment);
        a.onBackPressed(); // the page asks for the course again
        quiet();
        a.onBackPressed(); // and is left: its comment list is asked for no more
        quiet();
        // commentReplies only grows. After 3 s of main-looper time, no new reply may be logged,
        // which shows that polling stopped when the page closed.
        long polls = commentReplies();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        quiet();
        assertEquals(polls, commentReplies());
    }

    @Test
    public void leavingBeforeTheRepliesComeShowsNothingLate() throws Exception {
        MainActivity a = course1();
        a.onBackPressed(); // before the course's details come
        // The buy page is opened directly, without going through the details page.
        CourseBuyFragment buy = new CourseBuyFragment();
        buy.setCourseID("1");
        a.startToFragment(a, R.id.content, buy);
        shown(a);
        a.onBackPressed(); // before the order's details come
        quiet();
        // Once the late replies are handled, neither the details page nor this buy page may be on
        // screen.
        assertFalse(shown(a) instanceof CourseDetailsNewFragment || shown(a) == buy);
    }

    /** A new user opens course 1 from Home's first banner. */
    private MainActivity course1() throws Exception {
        user();
        MainActivity a = homeWithUser();
        bannerPage(root(a), 0).performClick();
        return a;
    }

    private static View root(MainActivity a) {
        // Views are looked up only inside the fragment that shown(a) returns, not the whole
        // window.
        return shown(a).getView();
    }

    private static RecyclerView list(MainActivity a, int id) {
        return root(a).findViewById(id);
    }

    private static void hot(MainActivity a, int position) {
        item(list(a, R.id.hotRecyclerView), position).performClick();
    }

    private static View details(MainActivity a) {
        // The page counts as ready only when its tab bar holds three tabs, so callers never read a
        // half-built page.
        waitFor(() -> shown(a) instanceof CourseDetailsNewFragment && ((TabLayout) root(a).findViewById(R.id.tabLayout)).getTabCount() == 3);
        return root(a);
    }

    private static RecyclerView chat(MainActivity a) {
        ((TabLayout) details(a).findViewById(R.id.tabLayout)).getTabAt(0).select();
        quiet(); // its list loaded: a pull or a send while a list request is in flight is dropped
        return list(a, R.id.recyclerView1);
    }

    private static String comment(RecyclerView rv, int position) {
        return text(item(rv, position), R.id.community_content);
    }

    /** Taps play and goes on past the not-on-WiFi question. */
    private static void play(MyJzvdStd player) {
        player.startButton.performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        // The wifi dialog may not appear, so only a dialog that is showing gets its positive
        // button tapped. Idling afterwards handles the play request before the caller reports
        // progress.
        if (wifi != null && wifi.isShowing()) wifi.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BasePopupView popup(MainActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // A popup is taken to be the decor view's last child; anything else gives null, which the
        // popup(a) != null waits rely on.
        return top instanceof BasePopupView ? (BasePopupView) top : null;
    }

    private static String url(Jzvd player) {
        // This throws when the player has no data source yet, which is why one wait checks
        // jzDataSource first.
        return player.jzDataSource.getCurrentUrl().toString();
    }

    private static String webUrl(View root) {
        // Reads the last URL given to the page's web_view, as recorded by Robolectric's WebView
        // shadow.
        return shadowOf((WebView) root.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The comment list replies the app has logged. */
    private static long commentReplies() {
        // Replies are matched by message prefix under the NNMusic tag; tests compare two counts
        // rather than exact values.
        return ShadowLog.getLogsForTag("NNMusic").stream().filter(log -> log.msg.startsWith("教师评价:")).count();
    }

    /** The Weibo stand-in's last share. */
    private static String lastShare() {
        String last = null;
        // Keeps the last message, or null when nothing has been logged.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("WbShareHandler")) last = log.msg;
        return last;
    }

    /** A new user logs in; returns the mobile. */
    private String user() throws Exception {
        // The pre-increment makes the first mobile 13711000001, then 13711000002, and so on.
        String mobile = "137" + (11000000 + ++users);
        me = login(mobile);
        return mobile;
    }

    private JSONObject detail(int course) throws Exception {
        // This is the data object of the detail reply for the current user, so fields such as
        // collection follow that user's actions.
        return call("/api/course/detail/" + course).getJSONObject("data");
    }

    private JSONObject call(String path, String... form) throws Exception {
        // Every backend request in this class goes through here as the latest user.
        return asUser(me, path, form);
    }
}
