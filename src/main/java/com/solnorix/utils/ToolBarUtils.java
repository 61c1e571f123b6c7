/*
 * Fills in a shared toolbar that each calling activity must include under the id mToolBar; every
 * static helper looks up the child views inside it on each call. initToolBar sets the title, wires
 * the back and right-image clicks to one listener, and chooses which right-side and centre
 * sections show. The constructor stores an activity and the setter stores a listener, for callers
 * that keep an instance.
 */
package com.solnorix.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.R;

public class ToolBarUtils {
    private Activity mactivity;
    LinearLayout back;
    TextView title;
    RelativeLayout homeSearchLayout;
    RelativeLayout toolBar2;
    TextView toolBar2RightTitle;
    ImageView toolBar2RightIma;
    private OnBackClickListen onBackClickListen;

    public OnBackClickListen getOnBackClickListen() {
        return onBackClickListen;
    }

    public void setOnBackClickListen(OnBackClickListen onBackClickListen) {
        this.onBackClickListen = onBackClickListen;
    }


    public ToolBarUtils(Activity mactivity) {
        this.mactivity = mactivity;
    }

    public static void hidenToolBarBack(Activity activity,boolean hiden){
        // INVISIBLE rather than GONE keeps the back area's space in the layout, so the layout does
        // not reflow when it is hidden.
        if(hiden){
            ((LinearLayout)activity.findViewById(R.id.mToolBar).findViewById(R.id.iv_back)).setVisibility(View.INVISIBLE);
        }
        else{
            ((LinearLayout)activity.findViewById(R.id.mToolBar).findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        }
    }

    public static void initToolBarTitle(Activity activity,String title){
        ((TextView)activity.findViewById(R.id.mToolBar).findViewById(R.id.mTitle)).setText(title);
    }

    public static TextView findToolBarRightTitle(Activity activity){
        return (TextView) activity.findViewById(R.id.mToolBar).findViewById(R.id.toolBar2RightTitle);
    }

    /**
     * A rightIma of 0 means no image, so the right title text shows instead; rightTitles is set
     * either way. The listener must be non-null whenever the back area or right image is clicked,
     * since both handlers call it directly.
     */
    public static void initToolBar(Activity activity, boolean hasSearchView, String rightTitles, int rightIma, String title,
                                         final OnBackClickListen onBackClickListen){
        TextView mtitle = (TextView)activity.findViewById(R.id.mToolBar).findViewById(R.id.mTitle);
        LinearLayout back = (LinearLayout)activity.findViewById(R.id.mToolBar).findViewById(R.id.iv_back);
        RelativeLayout homeSearchLayout = (RelativeLayout)activity.findViewById(R.id.mToolBar).findViewById(R.id.homeSearchLayout);
        RelativeLayout toolBar2 = (RelativeLayout)activity.findViewById(R.id.mToolBar).findViewById(R.id.toolBar2);
        ImageView toolBar2RightIma = (ImageView)activity.findViewById(R.id.mToolBar).findViewById(R.id.toolBar2RightIma);
        TextView toolBar2RightTitle = (TextView)activity.findViewById(R.id.mToolBar).findViewById(R.id.toolBar2RightTitle);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClickListen.onClick();
            }
        });
        toolBar2RightIma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClickListen.onRightClick();
            }
        });
        mtitle.setText(title);
        if (rightIma != 0){
            toolBar2RightIma.setImageResource(rightIma);
            toolBar2RightIma.setVisibility(View.VISIBLE);
            toolBar2RightTitle.setVisibility(View.INVISIBLE);
        }else {
            toolBar2RightIma.setVisibility(View.INVISIBLE);
            toolBar2RightTitle.setVisibility(View.VISIBLE);
        }
        toolBar2RightTitle.setText(rightTitles);
        // hasSearchView picks one of two sections: true shows the search layout and hides
        // toolBar2, false does the reverse. The hidden section stays INVISIBLE and keeps its
        // space.
        if (hasSearchView){
            homeSearchLayout.setVisibility(View.VISIBLE);
            toolBar2.setVisibility(View.INVISIBLE);
        }else {
            homeSearchLayout.setVisibility(View.INVISIBLE);
            toolBar2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Toolbar callbacks: onClick fires from the back area and onRightClick from the right image.
     * No click handler is set on the right title text here.
     */
    public interface OnBackClickListen {
        void onClick();

        void onRightClick();
    }
}
