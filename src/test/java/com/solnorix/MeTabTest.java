/*
 * Drives the Me tab of the main activity against the test backend. Each test logs a known mobile
 * in, opens the tab, then clicks through screens, dialogs and started intents. It checks what the
 * UI shows against what the backend returns over plain HTTP with the same token. Helpers find a
 * dialog row by its text, pop the next intent started for a result, and read the user info. The
 * token field is set by me(), so get() and info() work only after me() has run in that test.
 */
package com.solnorix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.solnorix.fragment.AboutUsFragment;
import com.solnorix.fragment.LinkFragment;
import com.solnorix.fragment.MeNewFragment;
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel;
import com.vondear.rxui.view.dialog.RxDialogWheelYearMonthDay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens. */
public class MeTabTest extends AppTestBase {
    /**
     * Set from the login in me() and sent as the token header by get(), so it always belongs to
     * the user the tab was opened for.
     */
    private String token;

    /** Logs in, opens the Me tab of MainActivity and waits for the user info. */
    private MainActivity me(String mobile) throws Exception {
        token = login(mobile);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bv_bottomNavigation), R.id.menu_me);
        View v = shown(main).getView();
        // The balance ends with its unit only once the user info has been written into the row, so
        // this wait marks the end of the first load.
        waitFor(() -> text(v, R.id.myNMBalance).endsWith(" 诺米"));
        return main;
    }

    private static void back(MainActivity main) {
        // The back arrow lives inside the toolbar, so the click is made on the toolbar with the
        // arrow's id.
        click(main.findViewById(R.id.mToolBar), R.id.iv_back);
    }

    /** The view showing this text in the last dialog. */
    private static View inDialog(String text) {
        ArrayList<View> out = new ArrayList<>();
        // Searches the whole decor view of the most recent dialog for views whose text matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws when no view matches, so a wrong label fails here rather than at a later
        // assertion.
        return out.get(0);
    }

    private String get(String url) throws Exception {
        // A plain OkHttp call outside the app, carrying the saved token; body().string() reads the
        // whole reply as text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("token", token).build()).execute().body().string();
    }

    /** The logged-in user as the backend holds it. */
    private JSONObject info() throws Exception {
        // The data object of the info reply, so assertions compare the UI with the server's own
        // values rather than with fixed numbers.
        return new JSONObject(get(backend.url() + "/api/user/info")).getJSONObject("data");
    }

    private static Intent next(MainActivity main) {
        // Pops the next activity started for a result. It throws NullPointerException when nothing
        // was started, because .intent is read on a null result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static File fileOf(Intent intent) {
        // Camera and crop intents carry their output file as a file Uri under EXTRA_OUTPUT, and
        // getPath turns it back into a local File.
        return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void profileSummaryReloadsOnReturn() throws Exception {
        MainActivity main = me("13800000004");
        View v = shown(main).getView();
        JSONObject d = info();
        assertEquals("小雨", text(v, R.id.userName));
        assertEquals("50 诺米", text(v, R.id.myNMBalance));
        assertEquals("20 积分", text(v, R.id.myIntegral));
        int[] counts = {R.id.developmentNumber, R.id.attentionNumber, R.id.fansNumber, R.id.LengthOfStudyNumber};
        String[] keys = {"postNum", "followNum", "fansNum", "stTime"};
        // Each count is compared as text; for example, a postNum of 3 becomes "3" through the + ""
        // concatenation.
        for (int i = 0; i < 4; i++) assertEquals(d.getInt(keys[i]) + "", text(v, counts[i]));
        ViewGroup badges = v.findViewById(R.id.groupLayout);
        // This user has exactly one badge, which the next checks rely on.
        assertEquals(1, d.getJSONArray("badges").length());
        ImageView avatar = v.findViewById(R.id.userIcon), badge = (ImageView) badges.getChildAt(0);
        // Images load asynchronously, so the test waits until both the avatar and the first badge
        // slot hold a drawable.
        waitFor(() -> avatar.getDrawable() != null && badge.getDrawable() != null);
        // The second slot stays empty, showing that a slot gets an image only when there is a
        // badge for it.
        assertNull(((ImageView) badges.getChildAt(1)).getDrawable());

        // Coins change on the server while the tab is shown, so the balance can only reach 50 + 30
        // = 80 by reloading after the feedback screen is left.
        backend.giveCoins("13800000004", 30);
        click(v, R.id.myFeedBackLayout);
        back(main);
        assertTrue(shown(main) instanceof MeNewFragment);
        waitFor(() -> text(v, R.id.myNMBalance).equals("80 诺米"));
    }

    @Test
    public void rowsWaitForTheUserInfo() throws Exception {
        login("13800000004");
        MainActivity main = start(MainActivity.class);
        // Lets pending work finish while the backend still answers, so the user info never loads
        // inside the block that follows.
        quiet();
        // Inside unreachable(...) the tab is opened and both rows are tapped; because they need
        // the user info, the Me fragment must stay shown.
        unreachable(() -> {
            click(main.findViewById(R.id.bv_bottomNavigation), R.id.menu_me);
            quiet();
            View v = shown(main).getView();
            click(v, R.id.myNMLayout);
            click(v, R.id.personDetailsLayout);
            assertTrue(shown(main) instanceof MeNewFragment);
        });
    }

    @Test
    public void editNicknameSexAndBirthday() throws Exception {
        MainActivity main = me("13800000005");
        click(shown(main).getView(), R.id.personDetailsLayout);
        View v = shown(main).getView();
        assertEquals("阿乐", text(v, R.id.name));
        assertEquals("男", text(v, R.id.sex));

        click(v, R.id.nameLayout);
        RxDialogEditSureCancel edit = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        // The dialog opens prefilled with the current name.
        assertEquals("阿乐", edit.getEditText().getText().toString());
        // An empty name is refused: a toast appears and the dialog stays open for another try.
        edit.getEditText().setText("");
        edit.getSureView().performClick();
        assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        edit.getEditText().setText("乐乐");
        edit.getSureView().performClick();
        // A valid name closes the dialog, and the row updates once the save reply arrives.
        assertFalse(edit.isShowing());
        waitFor(() -> text(v, R.id.name).equals("乐乐"));

        click(v, R.id.sexLayout);
        // The sex dialog row is chosen by its visible label through inDialog.
        inDialog("女").performClick();
        waitFor(() -> text(v, R.id.sex).equals("女"));

        click(v, R.id.birthdayLayout);
        RxDialogWheelYearMonthDay wheel = (RxDialogWheelYearMonthDay) ShadowDialog.getLatestDialog();
        // The pickers are found by structure: two levels above the confirm button, the first child
        // holds the year, month and day wheels in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) wheel.getSureView().getParent().getParent()).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2000);
        ((NumberPicker) wheels.getChildAt(1)).setValue(2);
        ((NumberPicker) wheels.getChildAt(2)).setValue(29);
        wheel.getSureView().performClick();
        waitFor(() -> text(v, R.id.birthday).equals("2000-02-29"));
        // without the day, the first of the month is sent
        click(v, R.id.birthdayLayout);
        // Every open creates a new wheel dialog, so the latest one is fetched again.
        wheel = (RxDialogWheelYearMonthDay) ShadowDialog.getLatestDialog();
        wheel.getCheckBoxDay().setChecked(false);
        wheel.getSureView().performClick();
        waitFor(() -> text(v, R.id.birthday).equals("1994-01-01"));

        // The server already holds the name saved earlier, so the edit was stored and not only
        // shown.
        assertEquals("乐乐", info().getString("name"));
        // a name sent just before going back is saved, and the reply that follows shows nothing late
        click(v, R.id.nameLayout);
        edit = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        edit.getEditText().setText("阿乐");
        edit.getSureView().performClick();
        main.onBackPressed();
        waitFor(() -> "阿乐".equals(info().getString("name")));
        // Drains work left over after the save and the back press, so a reply that arrives late
        // runs while the test is still active.
        quiet();
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndSaved() throws Exception {
        MainActivity main = me("13800000006");
        click(shown(main).getView(), R.id.personDetailsLayout);
        click(shown(main).getView(), R.id.userIcon);
        // The album option starts the permission flow first.
        inDialog("相册").performClick();
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The album path asks only for storage.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // The permission prompt shows up as a started activity; next() consumes it, so the pick
        // intent becomes the next one after the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main).getAction());
        // Granting on the application shadow before delivering the result makes later permission
        // checks see it as granted.
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PERMISSION_GRANTED});

        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real temporary file stands for the chosen photo, and its Uri is returned as the pick
        // result's data.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = next(main);
        // The crop is fed exactly the Uri of the picked file.
        assertEquals(Uri.fromFile(photo), crop.getData());
        byte[] cropped = "200x200 crop".getBytes();
        // The test writes the crop output itself and then returns OK with no data, so the app must
        // read the result from the EXTRA_OUTPUT file.
        Files.write(fileOf(crop).toPath(), cropped);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);

        // The upload is finished once the server's avatar URL points under the backend's files
        // path.
        waitFor(() -> info().getString("avatar").startsWith(backend.url() + "/files/"));
        // Fetching that URL returns exactly the bytes written as the crop, so the cropped file,
        // not the original, was uploaded.
        assertEquals(new String(cropped), get(info().getString("avatar")));
    }

    @Test
    public void cameraAsksBothPermissionsAndCancelledCropUploadsNothing() throws Exception {
        MainActivity main = me("13800000007");
        // The avatar before the attempt, used at the end to prove that nothing was uploaded.
        String avatar = info().getString("avatar");
        click(shown(main).getView(), R.id.personDetailsLayout);
        click(shown(main).getView(), R.id.userIcon);
        inDialog("拍照").performClick();
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The camera path asks for storage and camera together, in this order.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, ask.requestedPermissions);
        // Discards the permission-prompt activity so the null check below sees only real starts.
        next(main);
        // denied for good: the app settings are offered, nothing starts
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After both permissions are denied, no camera intent may follow.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // allowed in the settings: the next try opens the camera
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        click(shown(main).getView(), R.id.userIcon);
        inDialog("拍照").performClick();
        Intent take = next(main);
        // The test writes the photo where the camera intent asked for it, standing in for the
        // camera app.
        Files.write(fileOf(take).toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
        Intent crop = next(main);
        // The crop input is the camera's output file.
        assertEquals(Uri.fromFile(fileOf(take)), crop.getData());
        // The crop's output file already exists when the crop starts.
        assertTrue(fileOf(crop).exists());
        // back out of the crop: both files go, nothing is uploaded
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(fileOf(crop).exists());
        assertFalse(fileOf(take).exists());
        // Lets any pending work run before the server avatar is compared with the one read at the
        // start.
        settle();
        assertEquals(avatar, info().getString("avatar"));
    }

    @Test
    public void bindWeChatSaysItIsNotInstalled() throws Exception {
        MainActivity main = me("13800000004");
        click(shown(main).getView(), R.id.myCouponLayout);
        // The coupon row starts the bind screen with a plain start, not for a result, so a
        // different shadow getter is used.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WXBindActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the bind activity is
        // built from that intent by hand.
        WXBindActivity bind = start(WXBindActivity.class, intent);
        click(bind.getWindow().getDecorView(), R.id.bindBtn);
        // No client app is installed on the Robolectric device, so the bind button only shows the
        // not-installed toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(bind.getWindow().getDecorView(), R.id.back_layout);
        // The back area finishes the activity instead of pushing anything.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aboutUsWithAgreementAndPrivacyPages() throws Exception {
        MainActivity main = me("13800000004");
        click(shown(main).getView(), R.id.mySettingLayout);
        assertEquals("关于示例", text(main.findViewById(R.id.mToolBar), R.id.mTitle));
        assertEquals("示例文化 1.3", text(shown(main).getView(), R.id.tv_version));
        int[] links = {R.id.user_service, R.id.privacy_policy};
        for (int i = 0; i < links.length; i++) {
            // Each link is tapped on the About fragment that the previous pass returned to.
            click(shown(main).getView(), links[i]);
            assertTrue(shown(main) instanceof LinkFragment);
            WebView web = shown(main).getView().findViewById(R.id.web_view);
            // The pages are numbered 13 + i: i = 0 gives .../13 for the service terms and i = 1
            // gives .../14 for the privacy page.
            assertEquals("http://rest.app.example/view/activity/" + (13 + i), shadowOf(web).getLastLoadedUrl());
            back(main);
            assertTrue(shown(main) instanceof AboutUsFragment);
        }
    }

    @Test
    public void feedbackCounterRulesAndSending() throws Exception {
        MainActivity main = me("13800000008");
        click(shown(main).getView(), R.id.myFeedBackLayout);
        View v = shown(main).getView();
        EditText content = v.findViewById(R.id.textContent);
        // Sending an empty box is refused with a toast.
        click(v, R.id.confirmLayout);
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());

        // 200 characters hit the limit exactly; one more character makes 201.
        String max = "琴".repeat(200);
        content.setText(max + "!");
        // The counter still shows a length over the limit ("201/200"); the limit is enforced only
        // when sending.
        assertEquals("201/200", text(v, R.id.textLength));
        click(v, R.id.confirmLayout);
        assertEquals("内容大于200字,请修改后重试", ShadowToast.getTextOfLatestToast());

        content.setText(max);
        assertEquals("200/200", text(v, R.id.textLength));
        click(v, R.id.confirmLayout);
        // Success is seen when the box is cleared, which happens after the reply.
        waitFor(() -> content.getText().length() == 0);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Clearing the box also resets the counter to 0/200.
        assertEquals("0/200", text(v, R.id.textLength));
        // The backend holds exactly one message, the 200-character one, so the refused
        // 201-character text was never sent.
        assertEquals(List.of(max), backend.feedback("13800000008"));
    }

    @Test
    public void medalWallShowsTheBadges() throws Exception {
        MainActivity main = me("13900000001");
        click(shown(main).getView(), R.id.xun_zhang);
        assertEquals("TA的勋章", text(main.findViewById(R.id.mToolBar), R.id.mTitle));
        RecyclerView grid = shown(main).getView().findViewById(R.id.recyclerView);
        // This user has three badges on the server.
        assertEquals(3, info().getJSONArray("badges").length());
        // The grid gets one row per badge: 3 badges give 3 children.
        waitFor(() -> grid.getChildCount() == 3);
        ImageView last = grid.getChildAt(2).findViewById(R.id.iv);
        // The last badge's image loads too, so every row binds its own icon.
        waitFor(() -> last.getDrawable() != null);
    }
}
