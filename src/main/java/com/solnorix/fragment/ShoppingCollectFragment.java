/*
 * Shows a swipeable list in the host activity in which each row has one right-side menu action,
 * and hides the bottom navigation while the screen is resumed. onCreateView binds the back button
 * and the SwipeRecyclerView, then initRecyclerView installs a linear layout, an item tap handler,
 * the menu creator and a menu tap handler before setting the adapter. Row taps and menu taps only
 * log their positions.
 */
package com.solnorix.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnorix.R;
import com.solnorix.adapter.AttentionAdapter;
import com.solnorix.utils.LogUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

public class ShoppingCollectFragment extends Fragment {
    private SwipeRecyclerView recyclerView;
    private AttentionAdapter attentionAdapter;
    private ImageView left_back;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, null);
        initView(view);
        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the collapse happens here, and onStop leaves the bottom navigation as it is.
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows or hides the bottom navigation by setting its height rather than its visibility. The
     * cast requires LinearLayout params on that view.
     */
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
    /**
     * Returns the platform's navigation_bar_height dimension in pixels. The lookup by name returns
     * 0 if the name is missing, and getDimensionPixelSize then throws.
     */
    public int getNavigationBarHeight() {
        Resources rs = getContext().getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = rs.getDimensionPixelSize(id);
        Log.v("navigation bar>>>", "height:" + navigationBarHeight);
        return navigationBarHeight;
    }
    private void initView(View  view) {
        left_back=(ImageView)view.findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by popping the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });
        recyclerView=(SwipeRecyclerView)view.findViewById(R.id.recyclerView);
    }
    private void initRecyclerView(){  final ArrayList<String> list= new ArrayList<>();
        for(int i=0;i<10;i++){
            list.add("");
        }
        // 创建菜单：
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The creator runs for each view type and adds one red button with white text to
                // the right menu, sized with fixed values of 240 for height and 152 for width.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackgroundColor(Color.parseColor("#F42F27"));
                deleteItem.setText("取消收藏");
                deleteItem.setTextColor(Color.parseColor("#FFFFFF"));
                deleteItem.setHeight(240).setWidth(152);
                rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单
            }
        };
        // The swipe menu creator and both listeners are set before the adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置Item的点击事件
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LogUtils.i("onItemClick:"+position);
            }
        });

        // 设置菜单创建器：
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // Closes the open menu first so the row slides back before anything else happens. It then
        // only logs menuPosition, the index of the tapped button within its menu.
        OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int menuPosition) {
                // 先关闭菜单
                menuBridge.closeMenu();

                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // 菜单所在的Item Position
                int adapterPosition = menuBridge.getPosition();
                // 菜单内按钮的位置：
                LogUtils.i("menuPosition:"+menuPosition);
            }
        };

        // 菜单点击监听。
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        //设置适配器
        recyclerView.setAdapter(attentionAdapter);

    }
}
