/*
 * Hosts the shopping web page inside an AgentWeb view and opens cart, user and script-requested
 * pages as ShoppingDetailsFragment instances that replace the content container. onCreateView
 * builds the web view first and then the overlay controls, so the overlay can be raised above it.
 * onResume shows the bottom navigation and sets the shopping toolbar icon, and onStop restores the
 * home icon and collapses the navigation, so the two stay paired. Every detail screen goes through
 * startToFragment, which pushes onto the back stack that the toolbar back button pops.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.solnorix.R;
import com.solnorix.constant.MyApplication;
import com.solnorix.inte.AndroidInterface;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.ToolBarUtils;

/**
 * 购物
 */
public class ShoppingFragment extends Fragment {

    /**
     * Web container created in initWebView; the same instance is handed to the script bridge.
     */
    private AgentWeb webView;
    /**
     * Overlay row holding the cart and user icons; it is brought to the front because the web view
     * is added to the same parent after inflation.
     */
    private LinearLayout function_layout;
    private ImageView shoppingCard;
    private ImageView shoppingMe;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // fragment manager attaches the view later.
        View view = inflater.inflate(R.layout.fragment_shopping,null);
        // Order matters: the web view must be in the root before initView raises the overlay above
        // it.
        initWebView(view);
        initView(view);
        return view;
    }


    private void initView(View view) {
        function_layout = (LinearLayout)view.findViewById(R.id.function_layout);
        function_layout.bringToFront();
        shoppingCard = (ImageView)view.findViewById(R.id.shopping_gwc);
        shoppingMe = (ImageView)view.findViewById(R.id.shopping_wd);

        shoppingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingDetailsFragment shoppingDetailsFragment = new ShoppingDetailsFragment();
                // A new detail fragment is made per tap, so each tap pushes its own back-stack
                // entry for the cart URL.
                shoppingDetailsFragment.setUrl("https://webstore.example/cart");

                startToFragment(getContext(),R.id.content,shoppingDetailsFragment);
            }
        });

        shoppingMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingDetailsFragment shoppingDetailsFragment = new ShoppingDetailsFragment();
                shoppingDetailsFragment.setUrl("https://webstore.example/user");

                startToFragment(getContext(),R.id.content,shoppingDetailsFragment);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the activity's bottom navigation to the system navigation bar height; onStop sets
        // it back to 0.
        isShowBottomNavigation(true);
        ImageView imageView = (ImageView)getActivity().findViewById(R.id.search_left_ima);
        imageView.setImageResource(R.mipmap.shopping_icon);
        // Back pops one entry from the fragment back stack, returning to whatever was shown
        // before.
        ToolBarUtils.initToolBar(getActivity(), true, "", 0, "", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                LogUtils.i("返回");
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the home title image that onResume swapped out, before the next screen takes
        // over.
        ImageView imageView = (ImageView)getActivity().findViewById(R.id.search_left_ima);
        imageView.setImageResource(R.mipmap.home_title_image);
        isShowBottomNavigation(false);
    }

    /**
     * Shows or hides by height, not visibility: true sets getNavigationBarHeight(), false sets 0;
     * the cast requires the view's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow){
        BottomNavigationView bottomNavigationView = (BottomNavigationView)getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomNavigationView.getLayoutParams();
        if (isShow){
            layoutParams.height = getNavigationBarHeight();
        }else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform dimension navigation_bar_height by name and returns its pixel size;
     * getDimensionPixelSize throws Resources.NotFoundException if the lookup returns 0.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    private void initWebView(View rootView){
        // Fallback used only when no "token" entry is stored in shared preferences.
        String token = "defalu";
        token = SharedPreUtils.getString(MyApplication.getContext(),"token",token);
        String shoppingUrl = "https://webstore.example?token=" + token + "&os=2";
        // AgentWeb adds its own view to the inflated root, which must be a RelativeLayout for the
        // cast to succeed, shows a default progress indicator and starts loading the URL at once.
        webView = AgentWeb.with(this)
                .setAgentWebParent((RelativeLayout) rootView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(shoppingUrl);

        // Exposes an AndroidInterface object to page scripts under the name android; the listener
        // given to it opens each URL it receives in a new detail fragment.
        webView.getJsInterfaceHolder().addJavaObject("android",new AndroidInterface(webView,getContext(),new AndroidInterface.ShoppingCardListen(){
            @Override
            public void shoppingClick(String url) {
                ShoppingDetailsFragment shoppingDetailsFragment = new ShoppingDetailsFragment();
                shoppingDetailsFragment.setUrl(url);

                startToFragment(getContext(),R.id.content,shoppingDetailsFragment);
            }
        }));
    }

    /**
     * Replaces whatever occupies viewId with the fragment and records the transaction under the
     * host activity's class name, so popBackStack brings the previous fragment back; context must
     * be non-null, and getContext() returns null once the fragment is detached.
     */
    public void startToFragment(Context context, int viewId, Fragment fragment){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(viewId,fragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }
}
