/*
 * Shows a web page in an AgentWeb view that fills the fragment's root layout, with a details
 * toolbar and the bottom navigation hidden while the screen is resumed. setUrl must be called
 * before onCreateView, because initWebView loads the page only once there. Pages can call a Java
 * object registered under the name android. Its shopping callback opens a new instance of this
 * same fragment for the URL the page passes and pushes it on the back stack.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.solnorix.R;
import com.solnorix.constant.MyApplication;
import com.solnorix.inte.AndroidInterface;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.ToolBarUtils;

public class ShoppingDetailsFragment extends Fragment {
    private AgentWeb webView;

    /**
     * Address loaded once when the view is created; changing it afterwards does not reload the
     * page.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initWebView casts this root to RelativeLayout, so the layout's root must be one.
        View view = inflater.inflate(R.layout.fragment_shopping, null);
        initWebView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar's back action pops the back stack, and its right action does nothing.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "商品详情",new ToolBarUtils.OnBackClickListen() {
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

    @Override
    public void onStop() {
        super.onStop();
    }

    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bv_bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bv_bottomNavigation.setLayoutParams(layoutParams);
    }
    public int getNavigationBarHeight() {
        Resources rs = getContext().getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = rs.getDimensionPixelSize(id);
        Log.v("navigation bar>>>", "height:" + navigationBarHeight);
        return navigationBarHeight;
    }

    //设置webView
    private void initWebView(View view) {
        SharedPreUtils.getString(MyApplication.getContext(),"token","defalu");
        // Builds the web view inside the root with full-size params and a default progress
        // indicator, then starts loading url at once.
        webView =AgentWeb.with(this)
                .setAgentWebParent((RelativeLayout)view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        //支持js监听的接口
        webView.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(webView, getContext(), new AndroidInterface.ShoppingCardListen() {
            @Override
            public void shoppingClick(String data) {
                // Each page callback creates a fresh details fragment, so nested item pages stack
                // on the back stack and back returns one page at a time.
                ShoppingDetailsFragment shoppingFragment=new ShoppingDetailsFragment();
                shoppingFragment.setUrl(data);
                startToFragment(getContext(), R.id.content,shoppingFragment);
            }
        }));
    }
    /**
     * Replaces the container's current fragment and records the transaction under the context's
     * class name so popBackStack comes back here. It requires this fragment to be attached.
     */
    public void startToFragment(Context context, int content, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(content, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
}
