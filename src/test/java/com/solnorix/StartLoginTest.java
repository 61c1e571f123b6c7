/*
 * Runs the app's entry paths under Robolectric: the consent screen, MainActivity's two-tab bottom
 * bar, the code login screen, and logout from the Me tab. Each test starts its own activities.
 * next follows the intent an activity queued and starts that activity. afterEvent advances the
 * paused main looper so MainActivity's delayed tab change has run before the selection is checked.
 * Tests that need a session call login before opening the Me tab, so MainActivity finds a stored
 * token and shows the profile instead of launching the login screen.
 */
package com.solnorix;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.solnorix.fragment.HomeFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, tabs, login and logout, from the launcher and MainActivity. */
public class StartLoginTest extends AppTestBase {
    /** The activity the given one asked to start, opened as the system would. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Robolectric removes the intent from the activity's started-intent queue as it returns
        // it. A later call on the same activity therefore sees only intents queued after this one,
        // and gets null when there are none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names first makes a wrong target fail here with a clear message, not
        // later when the activity is started as the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Lets the 100 ms delayed tab change of MainActivity's event handlers run. */
    private static void afterEvent() {
        // idleFor moves the paused main looper's clock forward by 150 ms and runs every message
        // due in that window. That covers the 100 ms delay with a 50 ms margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static void tap(MainActivity main, int menuId) {
        // The second argument is a menu item id, not a view id, so the tap goes through the bottom
        // bar's menu.
        click(main.findViewById(R.id.bv_bottomNavigation), menuId);
    }

    private static int selected(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bv_bottomNavigation)).getSelectedItemId();
    }

    @Test
    public void consentLinksDisagreeAndAgree() {
        SplashActivity splash = start(SplashActivity.class);
        TextView top = splash.getWindow().getDecorView().findViewById(R.id.privacy_top);
        Spanned text = (Spanned) top.getText();
        // Takes the first clickable span in the privacy text. The array would be empty, and this
        // would throw, if the text carried no link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(top);
        WebActivity web = next(splash, WebActivity.class);
        assertEquals(web.getString(R.string.private_title), ((TextView) web.findViewById(R.id.navTitle)).getText().toString());
        // Disagreeing must close the splash without opening anything. The assertNull below can see
        // that only because next already took the web page's intent off the queue.
        click(splash.getWindow().getDecorView(), R.id.iv_disagree);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Needs a fresh splash because the first one is already finishing.
        splash = start(SplashActivity.class);
        click(splash.getWindow().getDecorView(), R.id.iv_agreement);
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(R.id.menu_home, selected(main));
    }

    @Test
    public void meTabLoginScreenBackAndToken() throws Exception {
        MainActivity main = start(MainActivity.class);
        BottomNavigationView nav = main.findViewById(R.id.bv_bottomNavigation);
        // The bar has exactly two items, and Me is the second.
        assertEquals(2, nav.getMenu().size());
        assertEquals(R.id.menu_me, nav.getMenu().getItem(1).getItemId());

        // With no token, Me is selected at first but also starts the login screen.
        tap(main, R.id.menu_me);
        assertEquals(R.id.menu_me, selected(main));
        LoginRegisterActivity login = next(main, LoginRegisterActivity.class);
        click(login.getWindow().getDecorView(), R.id.back_layout);
        assertTrue(login.isFinishing());
        // Closing the login screen moves the selection back to Home, but only after the delayed
        // event. Checking before afterEvent would still see Me.
        afterEvent();
        assertEquals(R.id.menu_home, selected(main));
        assertTrue(shown(main) instanceof HomeFragment);

        // The same MainActivity is reused. After the login helper stores a session, Me shows the
        // profile fragment and queues no activity.
        login("13800000004");
        tap(main, R.id.menu_me);
        assertTrue(shown(main) instanceof MeNewFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void numberCheckSendsNothingOnBadInput() {
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        EditText account = login.findViewById(R.id.userAccount);
        click(login.getWindow().getDecorView(), R.id.sendCode);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // Each input breaks a different rule: a wrong second digit, ten digits, twelve digits, and
        // a letter. The empty field above gets its own message, separate from the format message.
        String[] bad = {"12812345678", "1381234567", "138123456789", "1381234567a"};
        for (String number : bad) {
            account.setText(number);
            click(login.getWindow().getDecorView(), R.id.sendCode);
            // The number is the assertion message, so a failure names the input that got through.
            assertEquals(number, "电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        }
        settle();
        // After the queued work settles, the backend holds no code for any bad number. So the
        // check stopped each request before it was sent, and the button never began its countdown.
        for (String number : bad) assertNull(number, backend.lastCode(number));
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.sendCode)).getText().toString());
    }

    @Test
    public void codeLoginFromMeTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.menu_me);
        LoginRegisterActivity login = next(main, LoginRegisterActivity.class);
        TextView send = login.findViewById(R.id.sendCode);
        ((EditText) login.findViewById(R.id.userAccount)).setText("15912345678");
        send.performClick();
        // A send counts as done once the countdown text appears, for example "60 S". The button
        // stays unclickable while it runs.
        waitFor(() -> send.getText().toString().matches("\\d+ S"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isClickable());
        String code = backend.lastCode("15912345678");

        EditText pwd = login.findViewById(R.id.userPwd);
        // Picks a code that surely differs from the real one: "1111" if the backend sent "0000",
        // otherwise "0000".
        pwd.setText(code.equals("0000") ? "1111" : "0000");
        click(login.getWindow().getDecorView(), R.id.loginBtn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A rejected code must leave no session behind. The stored token is still the empty
        // default.
        assertEquals("", SharedPreUtils.getString(login, "token", ""));
        // the backend out of reach: the login screen says so and stays
        unreachable(() -> {
            click(login.getWindow().getDecorView(), R.id.loginBtn);
            waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(login.isFinishing());

        pwd.setText(code);
        click(login.getWindow().getDecorView(), R.id.loginBtn);
        // Only a correct code finishes the screen and stores a non-empty token. The Me tab then
        // stays selected and shows the profile.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreUtils.getString(login, "token", "").isEmpty());
        afterEvent();
        assertEquals(R.id.menu_me, selected(main));
        assertTrue(shown(main) instanceof MeNewFragment);
    }

    @Test
    public void weChatLoginWithoutTheApp() {
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        // No such client is installed on the Robolectric device, so the button only shows a toast
        // and the screen stays open.
        click(login.getWindow().getDecorView(), R.id.wechatLogin);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromMeTab() throws Exception {
        // Logging in before MainActivity starts means tapping Me shows the profile fragment
        // directly.
        login("13800000005");
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.menu_me);
        MeNewFragment me = (MeNewFragment) shown(main);
        click(me.getView(), R.id.login_out_layout);
        // Logout clears the stored token, then queues the login screen, which next consumes.
        assertEquals("", SharedPreUtils.getString(main, "token", ""));
        next(main, LoginRegisterActivity.class);
        // isLogin sees the token gone: Me opens the login screen again
        tap(main, R.id.menu_home);
        tap(main, R.id.menu_me);
        next(main, LoginRegisterActivity.class);
    }
}
