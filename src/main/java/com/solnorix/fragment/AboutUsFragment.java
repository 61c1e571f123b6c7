/*
 * Shows a static about screen: it fills in a fixed version label and wires two text links, each of
 * which opens a LinkFragment on a fixed address. On each resume it sets the toolbar title with a
 * back action that pops the back stack, and it collapses the activity's bottom navigation bar to
 * zero height. Link screens are pushed with startToFragment, so the back action on a link screen
 * returns here.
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
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.utils.ToolBarUtils;

public class AboutUsFragment extends Fragment{
    private TextView user_service,privacy_policy;
    private TextView tv_version;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root element's layout_ attributes are not resolved
        // against a parent; the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_aboutus,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolBarUtils.initToolBar(getActivity(),false,"", 0,"关于示例", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Runs on every resume, so the bar is hidden again each time this screen comes back to the
        // front.
        isShowBottomNavigation(false);

    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Shows or hides the activity's bottom bar by changing its height rather than its visibility:
     * true sets it to the system navigation bar height, false sets it to 0. The cast requires the
     * bar's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean bStatus)
    {
        BottomNavigationView  bv_bottomNavigation;
        bv_bottomNavigation = (BottomNavigationView)getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();
        if (bStatus){
            linearParams.height = getNavigationBarHeight();
        }else {
            linearParams.height = 0;
        }
        bv_bottomNavigation.setLayoutParams(linearParams);
    }

    /**
     * Looks up the platform dimension named navigation_bar_height in the android package by name,
     * then returns it converted to whole pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:"+height);
        return height;
    }
    private void initView(View view) {
        user_service= (TextView)view.findViewById(R.id.user_service);
        privacy_policy= (TextView)view.findViewById(R.id.privacy_policy);
        tv_version= (TextView)view.findViewById(R.id.tv_version);
        tv_version.setText("示例文化 1.3");
        user_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkFragment linkFragment = new LinkFragment();
                linkFragment.setUrl("http://rest.app.example/view/activity/13");
                startToFragment(getContext(), R.id.content, linkFragment);
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkFragment linkFragment = new LinkFragment();
                linkFragment.setUrl("http://rest.app.example/view/activity/14");
                startToFragment(getContext(), R.id.content, linkFragment);
            }
        });
    }
    /**
     * Replaces whatever is in container res with fragment and records the step on the back stack
     * under the context's class name, so popBackStack restores the previous fragment; commit
     * applies the change asynchronously.
     */
    public void startToFragment(Context context, int res, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(res, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());//添加到Fragment回退栈中
        fragmentTransaction.commit();
    }
}
