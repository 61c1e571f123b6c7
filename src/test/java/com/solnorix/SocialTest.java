/*
 * Exercises the social screens reached from the Me tab on a 360 by 640 dp screen: the fan list,
 * collected teachers, a person's page, a post's detail and a post's video. Most tests use a new
 * user from newMobile, so their follows and likes start empty. call() sets up relations through
 * form or query requests sent with a token. Each test then walks the UI and checks that the server
 * agrees. fanProfile chains login, a teacher following the new user and opening that teacher from
 * the fan list. It also sets the static me token that later calls in the same test use.
 */
package com.solnorix;

import android.Manifest;
import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.fragment.CourseDetailsNewFragment;
import com.solnorix.fragment.MedalOfHonorFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.fragment.PersonDetailFragment;
import com.solnorix.fragment.RemarkDetailFragment;
import com.solnorix.fragment.TeacherReferralFragment;
import com.solnorix.fragment.VideoPlayFragment;
import com.vondear.rxtool.RxImageTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fans, collected teachers, a person's page, a post, and a post's video; on a common phone screen. */
@Config(qualifiers = "w360dp-h640dp")
public class SocialTest extends AppTestBase {
    /**
     * Incremented before formatting, so the first mobile made ends in 0001.
     */
    private static int users;
    /** The token of the user fanProfile logged in. */
    private static String me;

    @Test
    public void fansFollowBackReloadsTheListAndARowOpensThatPerson() throws Exception {
        String t1 = login("13900000001"), t2 = login("13900000002"), me = login(newMobile());
        // The teacher follows the new user, who then has exactly one fan.
        call(t1, "POST /api/post/follow", "followUserId", id(me));
        MainActivity a = openMe();
        click(shown(a).getView(), R.id.fansLayout);
        assertEquals("粉丝", title(a));
        // list(..., 1) waits until exactly one fan row is bound.
        RecyclerView list = list(shown(a).getView(), 1);
        assertEquals("李雅琴", text(item(list, 0), R.id.attentionName));
        // a second fan arrives meanwhile: only a reload shows it
        call(t2, "POST /api/post/follow", "followUserId", id(me));
        // Following back makes the list reload, and only that reload brings in the second fan.
        click(item(list, 0), R.id.attentionStatus);
        list(shown(a).getView(), 2);
        // The server now records the new user as following user id 1.
        assertTrue(followed(me, 1));
        item(list, 1).performClick();
        // The second row opens that person's page, identified by the detail fragment and the name
        // in the title.
        waitFor(() -> shown(a) instanceof PersonDetailFragment && "王子骞".equals(title(a)));
    }

    @Test
    public void collectedTeachersUncollectReloadsAndATeacherOpensWithCourses() throws Exception {
        String me = login(newMobile());
        call(me, "POST /api/relation/teacher/collection", "teacherId", "1");
        // Two teachers, ids 1 and 2, are collected before the screen opens.
        call(me, "POST /api/relation/teacher/collection", "teacherId", "2");
        MainActivity a = openMe();
        click(shown(a).getView(), R.id.myIntegralLayout);
        assertEquals("我的关注", title(a));
        RecyclerView list = list(shown(a).getView(), 2);
        // Uncollecting the second row triggers a reload that leaves one row.
        click(item(list, 1), R.id.collectStatus);
        list(shown(a).getView(), 1);
        assertEquals("李雅琴", text(item(list, 0), R.id.attentionName));

        item(list, 0).performClick();
        assertTrue(shown(a) instanceof TeacherReferralFragment);
        View root = shown(a).getView();
        waitFor(() -> "李雅琴".equals(text(root, R.id.teacherName)));
        assertEquals("教师介绍", title(a));
        // The expected courses come from the backend search filtered by teacher id 1, giving the
        // count and order the grid is checked against.
        JSONArray courses = records(call(me, "GET /api/course/search", "teacherId", "1", "keywords", ""));
        RecyclerView grid = root.findViewById(R.id.recyclerView);
        // Waits both for the full count and for laid-out rows, since item() needs child views.
        waitFor(() -> grid.getAdapter().getItemCount() == courses.length() && grid.getChildCount() > 0);
        // only the live course wears the live icon
        for (int i = 0; i < courses.length(); i++) {
            // The icon is shown only for type 1; isShown also requires every ancestor to be
            // visible.
            assertEquals(courses.getJSONObject(i).optInt("type") == 1, item(grid, i).findViewById(R.id.liveIcon).isShown());
        }
        item(grid, 0).findViewById(R.id.mainLayout).performClick();
        assertTrue(shown(a) instanceof CourseDetailsNewFragment);
        // The opened course is the first record in the search, compared by its id string.
        assertEquals(courses.getJSONObject(0).getString("id"), ((CourseDetailsNewFragment) shown(a)).getCourseId());
    }

    @Test
    public void personShowsHeaderBadgesAndPostsAndOpensMedalsPreviewAndPost() throws Exception {
        MainActivity a = fanProfile("13900000001");
        View root = shown(a).getView();
        assertEquals("钢琴演奏硕士，十年教学经验", text(root, R.id.teacherDesc));
        // The follow button starts as attention_sel on a teacher the user does not yet follow;
        // resId tells the mipmaps apart.
        assertEquals(R.mipmap.attention_sel, resId(root, R.id.collectStatus));
        waitFor(() -> ((ImageView) root.findViewById(R.id.teacherLV)).getDrawable() != null);
        ViewGroup badges = root.findViewById(R.id.groupLayout);
        // This person has three badges in the header.
        assertEquals(3, badges.getChildCount());
        click(root, R.id.xunzLayout);
        assertTrue(shown(a) instanceof MedalOfHonorFragment);
        click(a.findViewById(R.id.mToolBar), R.id.iv_back);
        assertTrue(shown(a) instanceof PersonDetailFragment);
        settle();
        // After returning from the medal wall and settling, the header still holds 3 badges, so
        // coming back does not add another set.
        assertEquals(3, badges.getChildCount());

        RecyclerView posts = list(root, 1);
        assertEquals("每天十分钟哈农，手指会越来越灵活。", text(item(posts, 0), R.id.community_content));
        RecyclerView media = item(posts, 0).findViewById(R.id.recyclerView);
        waitFor(() -> media.getChildCount() == 1);
        item(media, 0).performClick();
        // The first tap on a photo only asks for storage permission, which appears as a started
        // prompt activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item(media, 0).performClick();
        // With storage granted, the same tap opens the photo preview activity.
        assertEquals(BGAPhotoPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        item(posts, 0).performClick();
        assertTrue(shown(a) instanceof RemarkDetailFragment);
        // Tapping the post opens its detail with the same text.
        assertEquals("每天十分钟哈农，手指会越来越灵活。", text(shown(a).getView(), R.id.community_content));
    }

    @Test
    public void postShowsCommentsTakesACommentALikeAndAReportAndACommenterOpens() throws Exception {
        MainActivity a = fanProfile("13900000001");
        item(list(shown(a).getView(), 1), 0).performClick();
        View root = shown(a).getView();

        // The comment count comes from the server, so the checks below hold for any number of
        // seeded comments.
        int n = records(call(me, "GET /api/post/comment/list", "postId", "1")).length();
        RecyclerView comments = list(root, n);
        assertEquals("收到，今天就开始练", text(item(comments, 0), R.id.community_content));
        assertEquals("小雨", text(item(comments, 0), R.id.name));

        ((EditText) root.findViewById(R.id.editContent)).setText("弹得真好");
        click(root, R.id.comment);
        list(root, n + 1);
        // With n existing rows the new comment sits at index n, the end of the list.
        assertEquals("弹得真好", text(item(comments, n), R.id.community_content));
        assertEquals("" + (n + 1), text(root, R.id.leaveNumber));
        // After sending, the comment count reads n + 1 and the input is cleared.
        assertEquals("", text(root, R.id.editContent));

        int likes = Integer.parseInt(text(root, R.id.fansNumber));
        click(root, R.id.fansLayout);
        // A like adds one to the count; the icon switches to community_favour_sel.
        waitFor(() -> text(root, R.id.fansNumber).equals("" + (likes + 1)));
        assertEquals(R.mipmap.community_favour_sel, resId(root, R.id.fansIcon));

        // The toolbar's right image opens the report sheet.
        click(a.findViewById(R.id.mToolBar), R.id.toolBar2RightIma);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(rows, "营销广告", View.FIND_VIEWS_WITH_TEXT);
        // The reason row is found by its text and tapped.
        rows.get(0).performClick();
        // Choosing a reason closes the sheet at once.
        assertFalse(sheet.isShowing());
        // The backend's reports for post 1 then include the chosen reason.
        waitFor(() -> backend.reports(1).contains("营销广告"));

        // A commenter's avatar opens that commenter's page.
        click(item(comments, 0), R.id.icon);
        waitFor(() -> shown(a) instanceof PersonDetailFragment && "小雨".equals(title(a)));
    }

    @Test
    public void postVideoPlaysFullScreenAndBackReturnsToThePerson() throws Exception {
        MainActivity a = fanProfile("13900000002");
        RecyclerView media = item(list(shown(a).getView(), 1), 0).findViewById(R.id.recyclerView);
        waitFor(() -> media.getChildCount() == 1);
        item(media, 0).performClick();
        assertTrue(shown(a) instanceof VideoPlayFragment);
        // The video path is the backend URL joined with the post's media file.
        assertEquals(backend.url() + "/media/post-3.mp4", ((VideoPlayFragment) shown(a)).getVideoPath());
        // Full screen collapses the toolbar to height 0.
        assertEquals(0, a.findViewById(R.id.mToolBar).getLayoutParams().height);
        click(shown(a).getView(), R.id.leftLayout);
        assertTrue(shown(a) instanceof PersonDetailFragment);
        // Returning restores the toolbar to 64 dp in pixels.
        assertEquals(RxImageTool.dp2px(64), a.findViewById(R.id.mToolBar).getLayoutParams().height);
    }

    @Test
    public void followAndLikeToggleBackAndPostTextExpandsAndCollapses() throws Exception {
        MainActivity a = fanProfile("13900000001");
        View root = shown(a).getView();
        click(root, R.id.collectStatus);
        // Following swaps the icon to attention_nom; the server then reports followed, and a
        // second click restores attention_sel and unfollows.
        waitFor(() -> resId(root, R.id.collectStatus) == R.mipmap.attention_nom);
        assertTrue(followed(me, 1));
        click(root, R.id.collectStatus);
        waitFor(() -> resId(root, R.id.collectStatus) == R.mipmap.attention_sel);
        assertFalse(followed(me, 1));

        View post = item(list(root, 1), 0);
        int likes = Integer.parseInt(text(post, R.id.fansNumber));
        click(post, R.id.fansLayout);
        // Both the count and the icon must change before the next click; waiting on the count
        // alone could let the second tap race the first reply.
        waitFor(() -> text(post, R.id.fansNumber).equals("" + (likes + 1)) && resId(post, R.id.fansIcon) == R.mipmap.community_favour_sel);
        click(post, R.id.fansLayout);
        waitFor(() -> text(post, R.id.fansNumber).equals("" + likes) && resId(post, R.id.fansIcon) == R.mipmap.community_favour_nol);
        // After like and unlike the server shows the post as not liked.
        assertFalse(records(call(me, "GET /api/post/user/1")).getJSONObject(0).getBoolean("liked"));

        TextView content = post.findViewById(R.id.community_content);
        // Each pass checks and then taps the toggle, so the text goes 3 lines → 20 → 3; the third
        // tap is never checked.
        for (String expected : new String[] {"3 全部内容", "20 收起", "3 全部内容"}) {
            assertEquals(expected, content.getMaxLines() + " " + text(post, R.id.allContent));
            click(post, R.id.allContent);
        }
    }

    @Test
    public void followWorksOnAPersonWhoseInfoDidNotLoad() throws Exception {
        String teacher = login("13900000001");
        me = login(newMobile());
        call(teacher, "POST /api/post/follow", "followUserId", id(me));
        MainActivity a = openMe();
        click(shown(a).getView(), R.id.fansLayout);
        View fan = item(list(shown(a).getView(), 1), 0);
        // Inside unreachable(...) the fan row is tapped, so the person page opens without its
        // info.
        unreachable(() -> {
            fan.performClick();
            quiet();
        });
        View root = shown(a).getView();
        click(root, R.id.collectStatus);
        // Outside the block, following still works, and the title only fills in once the info
        // loads.
        waitFor(() -> resId(root, R.id.collectStatus) == R.mipmap.attention_nom && "李雅琴".equals(title(a)));
        assertTrue(followed(me, 1));
    }

    /** A new user whom the teacher with this mobile follows opens Me → 粉丝 → that teacher. */
    private static MainActivity fanProfile(String teacherMobile) throws Exception {
        // The teacher's token is used only to follow the new user.
        String teacher = login(teacherMobile);
        me = login(newMobile());
        call(teacher, "POST /api/post/follow", "followUserId", id(me));
        MainActivity a = openMe();
        click(shown(a).getView(), R.id.fansLayout);
        item(list(shown(a).getView(), 1), 0).performClick();
        assertTrue(shown(a) instanceof PersonDetailFragment);
        // The teacher's own name comes from the server, fetched with the new user's token and the
        // teacher's id.
        String name = call(me, "GET /api/user/" + id(teacher)).getJSONObject("data").getString("name");
        // The page is ready only when both the header name and the toolbar title match that name.
        waitFor(() -> name.equals(text(shown(a).getView(), R.id.teacherName)) && name.equals(title(a)));
        return a;
    }

    private static MainActivity openMe() {
        MainActivity a = start(MainActivity.class);
        ((BottomNavigationView) a.findViewById(R.id.bv_bottomNavigation)).setSelectedItemId(R.id.menu_me);
        waitFor(() -> shown(a) instanceof MeNewFragment);
        return a;
    }

    private static String newMobile() {
        // "1371400" plus the counter padded to four digits; for example, users = 1 gives
        // 13714000001, an 11-digit mobile.
        return String.format("1371400%04d", ++users);
    }

    /** The list with id recyclerView under root, once it holds n rows and shows some. */
    private static RecyclerView list(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Returns the same list object, so callers call list(root, n) again after an action to
        // wait for the new count.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
        return list;
    }

    private static String title(MainActivity a) {
        return text(a.findViewById(R.id.mToolBar), R.id.mTitle);
    }

    private static int resId(View root, int id) {
        // The shadow drawable records the resource id the image was created from, which is how
        // mipmap states are compared.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String id(String token) throws Exception {
        // The user id of whoever owns this token, read from the info reply.
        return call(token, "GET /api/user/info").getJSONObject("data").getString("id");
    }

    private static boolean followed(String token, int userId) throws Exception {
        // Whether the token's user follows userId, according to the server's followed flag.
        return call(token, "GET /api/user/" + userId).getJSONObject("data").getBoolean("followed");
    }

    private static JSONArray records(JSONObject reply) throws Exception {
        return reply.getJSONObject("data").getJSONArray("records");
    }

    /** A request as the app sends it, e.g. call(token, "POST /api/post/follow", "followUserId", "1"). */
    private static JSONObject call(String token, String request, String... params) throws Exception {
        // The request string is the method and the path split on one space.
        String[] mp = request.split(" ");
        HttpUrl.Builder url = HttpUrl.parse(backend.url() + mp[1]).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // Params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            // GET puts the params in the query; any other method puts them in a form body.
            if (mp[0].equals("GET")) url.addQueryParameter(params[i], params[i + 1]);
            else form.add(params[i], params[i + 1]);
        }
        Request.Builder r = new Request.Builder().url(url.build()).header("token", token);
        // Only POST attaches the body; for example, "GET /api/user/1" with no params sends a bare
        // GET.
        if (mp[0].equals("POST")) r.post(form.build());
        return new JSONObject(new OkHttpClient().newCall(r.build()).execute().body().string());
    }
}
