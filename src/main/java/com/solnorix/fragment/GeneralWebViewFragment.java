/*
 * Shows a web page in an X5WebView with a share action in the toolbar. The caller sets url and
 * title before the fragment's view is created, because initView loads url once during
 * onCreateView; later changes reach only the share popup. onResume collapses the bottom navigation
 * and installs the toolbar. The toolbar's right button opens WebSharePopWindow with the current
 * url and title inside an XPopup.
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

import com.lxj.xpopup.XPopup;
import com.solnorix.R;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.ToolBarUtils;
import com.solnorix.view.WebSharePopWindow;
import com.ycbjie.webviewlib.X5WebView;

//通用WebView Fragment页面
public class GeneralWebViewFragment extends Fragment {
    private X5WebView web_view;
    /**
     * Read at view creation to load the page and again on each share tap.
     */
    public String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_web, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(false);
        // The toolbar text is fixed; title is used only by the share popup.
        ToolBarUtils.initToolBar(getActivity(), false, "", R.mipmap.nav_share_icon, "晨曦音乐", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

                LogUtils.i("onRightClick-->");
                WebSharePopWindow webSharePopWindow = new WebSharePopWindow(getContext(), url, title);
                // Tapping outside the popup does not close it.
                new XPopup.Builder(getContext())
                        .dismissOnTouchOutside(false)
                        .asCustom(webSharePopWindow)
                        .show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * false sets the bottom navigation's height to 0, and true sets it to the system navigation
     * bar height. The cast requires the view's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the framework navigation_bar_height dimen in pixels. An unknown name gives id 0,
     * which makes getDimensionPixelSize throw Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Swaps container R_ID to fragment and adds the step to the back stack under the context's
     * class name.
     */
    public void startToFragment(Context context, int R_ID, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R_ID, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    private void initView(View view) {
        web_view = view.findViewById(R.id.web_view);
        // Loads only the url that was set before this point.
        web_view.loadUrl(url);

    }
}
