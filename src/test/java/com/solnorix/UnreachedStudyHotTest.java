/*
 * Hosts the study, collected-course, old and hot course detail, hot lesson and courseware
 * fragments inside a logged-in MainActivity, since no navigation in the app opens them. open logs
 * in and opens the fragment. api calls the backend as the same user through the static token.
 * practise reports lessons as watched, so a test can set up study progress and claimable points
 * before the screen loads. Tests wait for asynchronous loads, compare texts with the backend
 * fixtures, and use unreachable to check what a screen does when its requests fail.
 */
package com.solnorix;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.fragment.CategoryDetailsFragment;
import com.solnorix.fragment.CollectCourseFragment;
import com.solnorix.fragment.CourseBuyFragment;
import com.solnorix.fragment.CourseDetailsFragment;
import com.solnorix.fragment.CoursewarePreViewFragment;
import com.solnorix.fragment.HomeHotFragment;
import com.solnorix.fragment.HotCourseDetailsFragment;
import com.solnorix.fragment.MeFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.fragment.PersonDetailFragment;
import com.solnorix.fragment.RechargeNMFragment;
import com.solnorix.fragment.TeacherReferralFragment;
import com.solnorix.fragment.StudyFragment;
import com.solnorix.view.CusstomPopWindowDidScore;
import com.solnorix.view.CusstomPopWindowPlayVideo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.Backend;
import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens nothing in the app opens: study, collected courses, old and hot course details, hot lessons, courseware. */
@Config(qualifiers = "w400dp-h1000dp")
public class UnreachedStudyHotTest extends AppTestBase {

    /** Logs in as the mobile given, then opens the fragment as a caller of startToFragment would. */
    private static MainActivity open(String mobile, Fragment f) throws Exception {
        // Logging in must come first, so the fragment's first load already carries the session.
        token = login(mobile);
        return openInMain(f);
    }

    /**
     * Shared by open, api and practise. Tests that call api or practise before open set it
     * themselves through login.
     */
    private static String token;

    private static JSONObject api(String path, String... form) throws Exception {
        return asUser(token, path, form);
    }

    /** Reports these lessons of the course as watched to the end, as the player does. */
    private static void practise(int course, int... lessons) throws Exception {
        // The lesson list comes from the course detail reply. For example, practise(1, 0, 1)
        // reports lessons 0 and 1 of course 1.
        JSONArray v = api("/api/course/detail/" + course).getJSONObject("data").getJSONArray("videos");
        // Each lesson's progress is posted as its full time, which the backend records as watched
        // to the end.
        for (int i : lessons) api("/api/course/progress", "sectionId", "" + v.getJSONObject(i).getInt("id"), "progress", "" + v.getJSONObject(i).getInt("time"));
    }

    private static int records(String path) throws Exception {
        // Counts only the records in the reply to this request.
        return api(path).getJSONObject("data").getJSONArray("records").length();
    }

    private static String playing(View player) {
        return ((MyJzvdStd) player).titleTextView.getText().toString();
    }

    /** Taps the view with this id in the n-th row shown by the list with listId. */
    private static void tapRow(View root, int listId, int n, int id) {
        ((ViewGroup) root.findViewById(listId)).getChildAt(n).findViewById(id).performClick();
    }

    @Test
    public void studyListsTabsRefreshAndOpenOldDetails() throws Exception {
        StudyFragment study = new StudyFragment();
        token = login("13700000001");
        // A viewed course goes into tab 0. Practising lesson 0 of course 7 puts that course into
        // tab 1.
        api("/api/course/viewLog", "courseId", "1");
        practise(7, 0);
        MainActivity a = open("13700000001", study);
        View root = study.getView();
        TabLayout tabs = root.findViewById(R.id.tabs);
        waitFor(() -> texts(root, R.id.teacherDesc).equals(List.of("钢琴零基础入门")));
        tabs.getTabAt(1).select();
        waitFor(() -> texts(root, R.id.teacherDesc).equals(List.of("古筝入门十讲")));
        // Tab 1 shows the learned-lesson count from the practise call.
        assertEquals(List.of("已学 1/1 节"), texts(root, R.id.price));
        tabs.getTabAt(0).select();
        waitFor(() -> texts(root, R.id.teacherDesc).equals(List.of("钢琴零基础入门")));
        api("/api/course/viewLog", "courseId", "2");
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> texts(root, R.id.teacherDesc).equals(List.of("钢琴零基础入门", "哈农指法练习")));
        // Row 1 is the course viewed second, course 2, which opens in the old details screen.
        tapRow(root, R.id.recyclerView, 1, R.id.mainLayout);
        waitFor(() -> shown(a) instanceof CourseDetailsFragment);
        waitFor(() -> texts(shown(a).getView(), R.id.tv_content).contains("哈农指法练习"));
    }

    @Test
    public void studyListsOfflineCloseTheLoadingDialog() throws Exception {
        StudyFragment study = new StudyFragment();
        token = login("13700000002");
        unreachable(() -> {
            openInMain(study);
            quiet();
            // Each failed load must still close the loading dialog. This is checked again after
            // the tab switch starts a second load.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ((TabLayout) study.getView().findViewById(R.id.tabs)).getTabAt(1).select();
            quiet();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void collectedCoursesRefreshMoreAndOpen() throws Exception {
        CollectCourseFragment f = new CollectCourseFragment();
        MainActivity a = open("13700000003", f);
        View root = f.getView();
        // The user starts with no collections, so the first load shows the empty view.
        waitFor(() -> root.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        api("/api/relation/course/collection", "courseId", "1");
        api("/api/relation/course/collection", "courseId", "4");
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> texts(root, R.id.teacherDesc).equals(List.of("钢琴零基础入门", "民谣吉他弹唱速成")));
        // A filled list makes the empty view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.emptyView).getVisibility());
        // a permission dialog covers the app and goes: the list is not doubled
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        // The lack of doubling is proven later, when a refresh gives exactly two rows.
        quiet();
        // a pull to refresh out of reach empties the list it shows
        unreachable(() -> {
            ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
            quiet();
        });
        // A failed refresh leaves no rows behind.
        assertEquals(List.of(), texts(root, R.id.teacherDesc));
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> texts(root, R.id.teacherDesc).size() == 2);
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
        // Loading more after two rows adds nothing and keeps the two rows in order.
        assertEquals(List.of("钢琴零基础入门", "民谣吉他弹唱速成"), texts(root, R.id.teacherDesc));
        tapRow(root, R.id.recyclerView, 1, R.id.mainLayout);
        waitFor(() -> shown(a) instanceof CourseDetailsFragment);
        waitFor(() -> texts(shown(a).getView(), R.id.tv_content).contains("民谣吉他弹唱速成"));
        // back after loading more: the list from its first page, and the live badge on a live course only
        for (String id : new String[] {"1", "4", "9"}) api("/api/relation/course/collection", "courseId", id);
        a.getSupportFragmentManager().popBackStack();
        // The fragment reloads from its first page when it is shown again, not from the page
        // loadMore reached.
        waitFor(() -> shown(a) == f && texts(f.getView(), R.id.teacherDesc).equals(List.of("钢琴直播大师课")));
        // Toggling again removes 9 and adds 1. Course 1 is not live, so its row hides the live
        // badge.
        for (String id : new String[] {"9", "1"}) api("/api/relation/course/collection", "courseId", id);
        ((RefreshLayout) f.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> texts(f.getView(), R.id.teacherDesc).equals(List.of("钢琴零基础入门")));
        assertEquals(View.GONE, f.getView().findViewById(R.id.liveIcon).getVisibility());
    }

    @Test
    public void oldCourseDetailsDirectoryCollectAndBuyBar() throws Exception {
        CourseDetailsFragment f = new CourseDetailsFragment();
        // The id is set before the fragment is attached, so its first load fetches course 1.
        f.setCourseId("1");
        MainActivity a = open("13700000004", f);
        View root = f.getView();
        waitFor(() -> texts(root, R.id.tv_content).contains("钢琴零基础入门"));
        assertEquals(List.of("李雅琴"), texts(root, R.id.teacher_name));
        // The course is not bought, so the buy bar has a height.
        assertTrue(root.findViewById(R.id.BuyLayout).getLayoutParams().height > 0);
        View player = root.findViewById(R.id.videoplayer);
        // The player starts on the course's first lesson.
        assertEquals("认识键盘", playing(player));
        ViewPager pager = root.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        waitFor(() -> texts(root, R.id.dir_title).size() == 3);
        // Page 1 holds the lesson directory with three rows and a courseware list with one file.
        assertEquals(List.of("入门曲谱.pdf"), texts(pager.findViewById(R.id.recyclerView1), R.id.title));
        // Tapping directory row 2 switches the player to that lesson.
        tapRow(pager.findViewById(R.id.recyclerView), R.id.recyclerView, 2, R.id.statusLayout);
        assertEquals("第一首曲子《小星星》", playing(player));
        pager.setCurrentItem(2);
        waitFor(() -> root.findViewById(R.id.evaluateLayout) != null);
        // Not bought, so the comment box is collapsed to height 0.
        assertEquals(0, root.findViewById(R.id.evaluateLayout).getLayoutParams().height);
        click(root, R.id.coverLayout);
        waitFor(() -> texts(root, R.id.isCover).equals(List.of("已收藏")));
        // Collecting the course adds one record to the server's course collection list.
        assertEquals(1, records("/api/course/list/collection"));
        pager.setCurrentItem(0);
        click(root, R.id.collect_status);
        // The star next to the teacher collects the teacher, not the course.
        waitFor(() -> records("/api/relation/teacher/collection") == 1);
        click(root, R.id.buyCourseLayout);
        waitFor(() -> shown(a) instanceof CourseBuyFragment);
    }

    @Test
    public void oldCourseDetailsBoughtHidesBuyBarAndTakesOneComment() throws Exception {
        token = login("13700000005");
        backend.giveCoins("13700000005", 20);
        // 20 coins cover course 2. Code 0 means the purchase went through, so the screen opens in
        // its bought state.
        assertEquals(0, api("/api/course/buy", "courseId", "2").getInt("code"));
        CourseDetailsFragment f = new CourseDetailsFragment();
        f.setCourseId("2");
        open("13700000005", f);
        View root = f.getView();
        waitFor(() -> texts(root, R.id.tv_content).contains("哈农指法练习"));
        // Bought, so the buy bar collapses and the comment box opens.
        assertEquals(0, root.findViewById(R.id.BuyLayout).getLayoutParams().height);
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> root.findViewById(R.id.evaluateLayout) != null);
        assertTrue(root.findViewById(R.id.evaluateLayout).getLayoutParams().height != 0);
        click(root, R.id.comment);
        // An empty comment is refused with a toast before any request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.editContent)).setText("练完手指灵活多了");
        click(root, R.id.comment);
        waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After one accepted comment the box becomes INVISIBLE, and the new comment shows in the
        // list and on the server.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.evaluateLayout).getVisibility());
        waitFor(() -> texts(root, R.id.community_content).contains("练完手指灵活多了"));
        assertTrue(api("/api/course/comment/list?courseId=2").toString().contains("练完手指灵活多了"));
    }

    @Test
    public void hotLessonsUnboughtTrialAndBuy() throws Exception {
        HomeHotFragment f = new HomeHotFragment();
        f.setCourseId("1");
        MainActivity a = open("13700000006", f);
        View root = f.getView();
        waitFor(() -> texts(root, R.id.courseStatus).size() == 3);
        assertEquals(List.of("认识键盘", "正确的坐姿与手型", "第一首曲子《小星星》"), texts(root, R.id.title));
        // Not bought: only lesson 0 is a free trial, and the other two are marked not bought.
        assertEquals(List.of("免费试听", "未购买", "未购买"), texts(root, R.id.courseStatus));
        assertEquals(List.of("未购买"), texts(root, R.id.course));
        assertEquals(List.of("立即购买（30诺米)"), texts(root, R.id.shortcutGet));
        View decor = a.getWindow().getDecorView();
        tapRow(root, R.id.recyclerView, 1, R.id.allLayout);
        // Tapping a lesson that is not bought opens no trial popup.
        assertTrue(all(decor, CusstomPopWindowPlayVideo.class).isEmpty());
        tapRow(root, R.id.recyclerView, 0, R.id.allLayout);
        CusstomPopWindowPlayVideo trial = all(decor, CusstomPopWindowPlayVideo.class).get(0);
        assertEquals("认识键盘", playing(trial.findViewById(R.id.videoplayer)));
        tapRow(root, R.id.recyclerView, 0, R.id.allLayout);
        // A second tap on the trial lesson does not stack a second popup.
        assertEquals(1, all(decor, CusstomPopWindowPlayVideo.class).size());
        click(trial, R.id.leftLayout);
        assertTrue(all(decor, CusstomPopWindowPlayVideo.class).isEmpty());
        tapRow(root, R.id.recyclerView, 0, R.id.allLayout);
        assertEquals(1, all(decor, CusstomPopWindowPlayVideo.class).size());
        View again = all(decor, CusstomPopWindowPlayVideo.class).get(0);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the back key closes it too
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key closes the popup like the left button does, and clears Jzvd's current
        // player.
        assertTrue(all(decor, CusstomPopWindowPlayVideo.class).isEmpty() && Jzvd.CURRENT_JZVD == null);
        tapRow(root, R.id.recyclerView, 0, R.id.allLayout);
        assertEquals(1, all(decor, CusstomPopWindowPlayVideo.class).size());
        click(root, R.id.shortcutGetLayout);
        waitFor(() -> shown(a) instanceof CourseBuyFragment);
    }

    @Test
    public void hotLessonsBoughtClaimPointsAndOpenLesson() throws Exception {
        token = login("13700000007");
        backend.giveCoins("13700000007", 30);
        // 30 coins buy course 1. Practising lessons 0 and 1 makes both claimable, while lesson 2
        // is still to practise.
        api("/api/course/buy", "courseId", "1");
        practise(1, 0, 1);
        HomeHotFragment f = new HomeHotFragment();
        f.setCourseId("1");
        MainActivity a = open("13700000007", f);
        View root = f.getView(), decor = a.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.courseStatus).equals(List.of("领取积分", "领取积分", "开始练习")));
        // Two of three lessons done gives 2/3 ≈ 66.7, shown as 66%.
        assertEquals(List.of("66%"), texts(root, R.id.progressCount));
        assertEquals(List.of("一键领取积分"), texts(root, R.id.shortcutGet));
        assertTrue(root.findViewById(R.id.shortcutGetLayout).getLayoutParams().height > 0);
        tapRow(root, R.id.recyclerView, 0, R.id.courseStatus);
        waitFor(() -> !all(decor, CusstomPopWindowDidScore.class).isEmpty());
        assertEquals(List.of("恭喜获得10积分"), texts(decor, R.id.score));
        click(decor, R.id.i_know);
        // After claiming lesson 0 the shortcut bar stays, because lesson 1 still has points to
        // claim.
        waitFor(() -> texts(root, R.id.courseStatus).equals(List.of("已领取", "领取积分", "开始练习")));
        assertTrue(root.findViewById(R.id.shortcutGetLayout).getLayoutParams().height > 0);
        tapRow(root, R.id.recyclerView, 0, R.id.courseStatus); // 已领取: nothing more to claim
        settle();
        // A row already claimed opens no points popup.
        assertTrue(all(decor, CusstomPopWindowDidScore.class).isEmpty());
        click(root, R.id.shortcutGetLayout);
        waitFor(() -> !all(decor, CusstomPopWindowDidScore.class).isEmpty());
        assertEquals(List.of("恭喜获得10积分"), texts(decor, R.id.score));
        // The shortcut claims the remaining lesson, for 10 more points, 20 in all.
        assertEquals(20, api("/api/user/info").getJSONObject("data").getInt("score"));
        click(decor, R.id.i_know);
        waitFor(() -> texts(root, R.id.courseStatus).equals(List.of("已领取", "已领取", "开始练习")));
        // With nothing left to claim, the shortcut bar collapses to height 0.
        assertEquals(0, root.findViewById(R.id.shortcutGetLayout).getLayoutParams().height);
        tapRow(root, R.id.recyclerView, 2, R.id.allLayout);
        waitFor(() -> shown(a) instanceof HotCourseDetailsFragment);
        View d = shown(a).getView();
        waitFor(() -> texts(d, R.id.tv_content).contains("钢琴零基础入门"));
        MyJzvdStd player = d.findViewById(R.id.videoplayer);
        // The detail screen opens at the lesson tapped, and the course is bought, so it has no buy
        // bar.
        assertEquals("第一首曲子《小星星》", playing(player));
        assertEquals(0, d.findViewById(R.id.BuyLayout).getLayoutParams().height);
        player.startButton.performClick();
        Dialog wifi = ShadowDialog.getLatestDialog(); // not on WiFi: play anyway
        // A warning dialog may appear before playback. If it shows, its positive button is
        // pressed.
        if (wifi != null && wifi.isShowing()) wifi.findViewById(android.R.id.button1).performClick();
        // Position equals duration, so the player sees the lesson played through.
        player.onProgress(100, 600000, 600000); // the media engine reports the lesson played to its end
        click(d, R.id.leftLayout);
        // Leaving the details reports that progress, and lesson 2's scoreStatus on the server
        // becomes 2.
        waitFor(() -> api("/api/course/detail/1").getJSONObject("data").getJSONArray("videos").getJSONObject(2).getInt("scoreStatus") == 2);
    }

    @Test
    public void leavingBeforeTheRepliesComeShowsNothingLate() throws Exception {
        token = login("13700000010");
        backend.giveCoins("13700000010", 30);
        api("/api/course/buy", "courseId", "1");
        // Lesson 0 is claimable, so the tap below starts a points request that is still pending
        // when the screen is left.
        practise(1, 0);
        HomeHotFragment hot = new HomeHotFragment();
        hot.setCourseId("1");
        MainActivity a = open("13700000010", hot);
        waitFor(() -> texts(hot.getView(), R.id.courseStatus).size() == 3);
        tapRow(hot.getView(), R.id.recyclerView, 0, R.id.courseStatus);
        a.onBackPressed(); // before the points come
        // Whatever is shown after leaving must still be shown at the end, so no late reply may
        // open a screen or a popup.
        Fragment back = shown(a);
        HomeHotFragment again = new HomeHotFragment();
        again.setCourseId("1");
        HotCourseDetailsFragment details = new HotCourseDetailsFragment();
        details.setCourseId("1");
        File pdf = new File(a.getCacheDir(), "app_manual.pdf");
        // Removing the cached file makes the courseware fragment download it again, even though
        // that fragment is left at once.
        pdf.delete();
        CategoryDetailsFragment category = new CategoryDetailsFragment();
        category.setCategoryID(1);
        CourseDetailsFragment course = new CourseDetailsFragment();
        course.setCourseId("1");
        PersonDetailFragment person = new PersonDetailFragment();
        person.setUserID("2");
        TeacherReferralFragment teacher = new TeacherReferralFragment();
        teacher.setUserID("2");
        for (Fragment f : List.of(again, details, new CoursewarePreViewFragment(), category, course, person, teacher, new MeNewFragment(), new MeFragment(), new RechargeNMFragment())) {
            a.startToFragment(a, R.id.content, f);
            shown(a);
            // Each fragment is popped before its replies arrive.
            a.onBackPressed(); // before its replies come (lessons, details, the PDF, ...)
        }
        long size = Backend.class.getResourceAsStream("/app_manual.pdf").readAllBytes().length;
        // The wait ends when the cached file is as long as the bundled resource, so the download
        // finished after its fragment was gone.
        waitFor(() -> pdf.length() == size);
        quiet();
        settle();
        assertEquals(back, shown(a));
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void hotCourseDirectoryOpenedAtALessonBelowTheRowsShown() throws Exception {
        HotCourseDetailsFragment f = new HotCourseDetailsFragment();
        f.setCourseId("1");
        // Starts at lesson 2. The short window keeps that row below the rows laid out.
        f.setPlayVideoCurrent(2);
        open("13700000010", f);
        View root = f.getView();
        waitFor(() -> texts(root, R.id.tv_content).contains("钢琴零基础入门"));
        ViewPager pager = root.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        RecyclerView dir = pager.findViewById(R.id.recyclerView);
        click(item(dir, 0), R.id.statusLayout);
        assertEquals("认识键盘", playing(root.findViewById(R.id.videoplayer)));
        // After row 0 is tapped, row 2's status is no longer selected.
        assertFalse(item(dir, 2).findViewById(R.id.dir_status).isSelected());
    }

    @Test
    public void hotCourseDetailsOfALiveCourseCollectAndBuy() throws Exception {
        HotCourseDetailsFragment f = new HotCourseDetailsFragment();
        f.setCourseId("9");
        MainActivity a = open("13700000008", f);
        View root = f.getView();
        waitFor(() -> texts(root, R.id.tv_content).contains("钢琴直播大师课"));
        assertTrue(root.findViewById(R.id.BuyLayout).getLayoutParams().height > 0);
        // A live course has one pager page, and its tab strip is collapsed to height 0.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(0, root.findViewById(R.id.tabLayout).getLayoutParams().height);
        click(root, R.id.coverLayout);
        waitFor(() -> texts(root, R.id.isCover).equals(List.of("已收藏")));
        // Collecting adds one record to the server's course collection list, and the buy bar opens
        // the purchase screen.
        assertEquals(1, records("/api/course/list/collection"));
        click(root, R.id.buyCourseLayout);
        waitFor(() -> shown(a) instanceof CourseBuyFragment);
    }

    @Test
    public void coursewareDownloadsThePdf() throws Exception {
        CoursewarePreViewFragment f = new CoursewarePreViewFragment();
        MainActivity a = open("13700000009", f);
        ViewGroup pdfRoot = f.getView().findViewById(R.id.pdf_root);
        // The pager appears only once the PDF is ready.
        waitFor(() -> pdfRoot.getChildAt(0) instanceof ViewPager);
        assertEquals(List.of("课件"), texts(a.findViewById(R.id.mToolBar), R.id.mTitle));
        long size = Backend.class.getResourceAsStream("/app_manual.pdf").readAllBytes().length;
        // The cached file matches the bundled resource byte for byte in length, and the pager
        // holds one page.
        assertEquals(size, new File(a.getCacheDir(), "app_manual.pdf").length());
        assertEquals(1, ((ViewPager) pdfRoot.getChildAt(0)).getAdapter().getCount());
    }
}
