/*
 * Hosts the main screen: a bottom navigation bar swaps fragments into the content container, and
 * the "me" tab is gated on a stored login token. Selecting home shows a shared HomeFragment;
 * selecting me either opens LoginRegisterActivity or shows MeNewFragment, depending on the stored
 * "token". The activity is registered on EventBus while alive, so MessageEvent and
 * MessageLoginEvent switch the selected tab to the first or second item 100 ms after arrival.
 * Keyboard show and hide reports are logged and relayed to one replaceable KeyBoardChangeListen.
 * Each fragment switch goes on the back stack, and a back press finishes the activity once that
 * stack is empty.
 */
package com.solnorix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.fragment.CommunityFragment;
import com.solnorix.fragment.HomeFragment;
import com.solnorix.fragment.MeFragment;
import com.solnorix.fragment.MeNewFragment;
import com.solnorix.fragment.ShoppingFragment;
import com.solnorix.fragment.StudyFragment;
import com.solnorix.inte.MessageEvent;
import com.solnorix.inte.MessageLoginEvent;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.StatusTextColoUtil;
import com.yescpu.keyboardchangelib.KeyboardChangeListener;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FragmentActivity implements KeyboardChangeListener.KeyboardListener{
    private Toolbar mToolBar;
    private BottomNavigationView bv_bottomNavigation;
    private FrameLayout content;
    private LinearLayout iv_back;
    private TextView mTitle;
    private HomeFragment homeFragment;
    private CommunityFragment communityFragment;
    private StudyFragment studyFragment;
    private ShoppingFragment shoppingFragment;
    private MeFragment meFragment;
    /**
     * Created on first need in isLogin and reused for every later switch to the me tab.
     */
    private MeNewFragment newMeFragment;//新的”我的“界面
    /**
     * Found in initView; setJzvdStd replaces only this reference and leaves the layout unchanged.
     */
    private MyJzvdStd jzvdStd;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * At most one listener is held; setKeyBoardChangeListen and registerKeyBoardChange both
     * overwrite it.
     */
    private KeyBoardChangeListen keyBoardChangeListen;


    public MyJzvdStd getJzvdStd() {
        return jzvdStd;
    }

    public void setJzvdStd(MyJzvdStd jzvdStd) {
        this.jzvdStd = jzvdStd;
    }
    /**
     * Has the same signature as KeyboardChangeListener.KeyboardListener, so registerKeyBoardChange
     * can adapt one to the other with a method reference.
     */
    public interface KeyBoardChangeListen {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
    public KeyBoardChangeListen getKeyBoardChangeListen() {
        return keyBoardChangeListen;
    }

    public void setKeyBoardChangeListen(KeyBoardChangeListen keyBoardChangeListen) {
        this.keyBoardChangeListen = keyBoardChangeListen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither subscriber is sticky, so no event is delivered during registration; events
        // arrive only from later posts, after initView has assigned bv_bottomNavigation.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // Attached to this activity and released in onDestroy.
        mKeyboardChangeListener = KeyboardChangeListener.create(this);
        mKeyboardChangeListener.setKeyboardListener(this);
        StatusTextColoUtil.setStatusTextColor(true,this);
        // initView must come first, because initBottomNavigation uses bv_bottomNavigation.
        initView();
        initBottomNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding and calling into this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        mKeyboardChangeListener.destroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent){
        // Queues the switch 100 ms later on the navigation view; setSelectedItemId then fires the
        // listener set in initBottomNavigation for item 0's id.
        bv_bottomNavigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("MessageEvent回调");
                bv_bottomNavigation.setSelectedItemId(bv_bottomNavigation.getMenu().getItem(0).getItemId());
            }
        },100);
    }
    @Subscribe
    public void onMessageEvent(MessageLoginEvent messageLoginEvent){
        bv_bottomNavigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("MessageLoginEvent回调");
                // Item 1's id goes through the same listener; if it is the me item, isLogin now
                // finds the token just stored and shows MeNewFragment.
                bv_bottomNavigation.setSelectedItemId(bv_bottomNavigation.getMenu().getItem(1).getItemId());
            }
        },100);
    }
    private void initView() {
        jzvdStd = (MyJzvdStd) findViewById(R.id.video);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.mTitle);
        content = (FrameLayout)findViewById(R.id.content);
        bv_bottomNavigation = (BottomNavigationView)findViewById(
                R.id.bv_bottomNavigation);
    }

    /**
     * HomeFragment is shown before any item is selected, so the container starts filled; this
     * first transaction is also on the back stack.
     */
    public void initBottomNavigation() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        startToFragment(this, R.id.content, homeFragment);

        bv_bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the home and me ids are handled; true is returned for every id, so other
                // items still become selected.
                switch (item.getItemId()){
                    case R.id.menu_home:
                        if(homeFragment==null){
                            homeFragment=new HomeFragment();
                        }
                        startToFragment(MainActivity.this, R.id.content, homeFragment);
                        break;
                    case R.id.menu_me:
                        // When the user is not logged in, the me item is still marked selected
                        // while the login screen opens on top.
                        isLogin();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 判断是否登陆
     */
    private void isLogin(){
        // The empty string is both the default and the logged-out marker, so a missing key and a
        // stored empty token are treated alike.
        if ("".equals(SharedPreUtils.getString(this,"token", ""))) {
            LogUtils.i("未登陆");
            startActivity(new Intent(this, LoginRegisterActivity.class));
        }else{
            if (newMeFragment == null) {
                newMeFragment = new MeNewFragment();
            }
            LogUtils.i("登陆");
            startToFragment(this, R.id.content, newMeFragment);
        }
    }
    /**
     * 替换容器中的Fragment并加入返回栈
     */
    public void startToFragment(Context context, int ContainerId, Fragment fragment) {
        FragmentManager fragmentManager =getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace( ContainerId, fragment);
        // The entry is named after the caller's class; onBackPressed only counts entries and never
        // looks them up by name.
        beginTransaction.addToBackStack(context.getClass().getName());
        beginTransaction.commit();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super pops one back-stack entry when there is one. For example, at start home gives 1
        // entry, back pops it to 0 and finish runs, so no empty container is left; after home then
        // me there are 2 entries, and back returns to home with 1 left.
        super.onBackPressed();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        Log.i("flowers", "onKeyDown: " + backStackEntryCount);
        if (backStackEntryCount < 1) {
            finish();
        }
    }
    public void registerKeyBoardChange(KeyboardChangeListener.KeyboardListener callBackKeyboard){
        // Wraps the given KeyboardListener in a method reference, replacing any listener set
        // before.
        this.keyBoardChangeListen=callBackKeyboard::onKeyboardChange;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by KeyboardChangeListener each time it detects the keyboard showing or hiding; the
     * height is logged and then relayed.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        String.format(Locale.getDefault(), "isShow %s, height=%d", String.valueOf(isShow), keyboardHeight);
        LogUtils.i("keyboardHeight:"+keyboardHeight);
        // Forwards only when a listener was set through setKeyBoardChangeListen or registerKeyBoardChange.
        if(keyBoardChangeListen!=null){
            keyBoardChangeListen.onKeyboardChange(isShow,keyboardHeight);
        }

    }
}
