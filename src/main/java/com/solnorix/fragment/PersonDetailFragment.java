/*
 * Shows a user's profile header and a list of their posts, follows the user on request, and opens
 * a medal screen or a post detail. The first onCreateView caches the inflated view in rootView.
 * Later calls detach and return that same view, so the widgets, the badge icons and the data list
 * survive. On each resume the bottom navigation is collapsed and two independent requests keyed by
 * userID run. The user-info reply fills the header and toolbar title, and the posts reply refills
 * data and refreshes the adapter. The index counter lets badge icons be added only on the first
 * user-info load.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.adapter.PersonDetailAdapter;
import com.solnorix.bean.UserDevelopmentBean;
import com.solnorix.bean.UserInfoBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailFragment extends Fragment {

    private RecyclerView recyclerView;

    private PersonDetailAdapter personDetailAdapter;
    /**
     * Held by the adapter by reference, so clearing and refilling it in place, then notifying the
     * adapter, updates the list.
     */
    private ArrayList<UserDevelopmentBean.DataBean.RecordsBean> data;

    private TextView teacherName;
    private TextView teacherDesc;
    private ImageView teacherLV;
    private ImageView collectStatus;
    private RoundedImageView teacherIcon;
    /**
     * Last parsed user info; the follow handler flips its followed flag locally instead of
     * reloading.
     */
    private UserInfoBean userInfoBean;
    /**
     * Appended directly to the request URLs, so setUserID must be called before the fragment
     * resumes.
     */
    private String userID;

    private LinearLayout groupLayout;
    private RelativeLayout xunzLayout;

    private MedalOfHonorFragment medalOfHonorFragment;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        LogUtils.i("userID:" + userID);
    }

    /**
     * Kept for the life of the fragment instance, so returning from the back stack shows the same
     * widgets again.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh view is inflated on every call but is only used on the first one.
        View view = inflater.inflate(R.layout.fragment_preson_detail, null);

        if (rootView == null) {
            rootView = view;
            ToolBarUtils.initToolBar(getActivity(), false, "", 0, "", new ToolBarUtils.OnBackClickListen() {
                @Override
                public void onClick() {
                    getFragmentManager().popBackStack();
                }

                @Override
                public void onRightClick() {

                }
            });

            initView(rootView);
            initRecyclerView();

            return rootView;
        }

        // A view can have only one parent, so the cached view is detached from its old container
        // before the fragment manager attaches it again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(false);
        // The two requests are independent, and their replies may arrive in either order.
        initRequestUserInfo();
        initRequestUserdevelopment();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化用户信息
     */
    private void initRequestUserInfo() {
        OkHttpUtils.get(getContext(), "https://api.music-lessons.example/api/user/" + userID, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);

            }

            @Override
            public void onSuccessful(String results) throws JSONException {
                LogUtils.i("initRequestUserInfo:" + results);
                userInfoBean = new Gson().fromJson(results, UserInfoBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                initData();
                // Sets the toolbar title to the loaded user's name once the header has been
                // filled.
                ToolBarUtils.initToolBarTitle(getActivity(), userInfoBean.getData().getName());
            }
        });

    }

    /**
     * 获取用戶動態
     */
    private void initRequestUserdevelopment() {
        LogUtils.i("教师ID-->" + userID);
        OkHttpUtils.get(getContext(), "https://api.music-lessons.example/api/post/user/" + userID, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);

            }

            @Override
            public void onSuccessful(String results) throws JSONException {
                LogUtils.i("用户动态:" + results);
                // Clears the list and adds every record from the reply, so the shown posts always
                // match the latest reply.
                data.clear();
                UserDevelopmentBean userDevelopmentBean = new Gson().fromJson(results, UserDevelopmentBean.class);
                for (int i=0;i<userDevelopmentBean.getData().getRecords().size();i++){
                    data.add(userDevelopmentBean.getData().getRecords().get(i));
                }
                personDetailAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Same behaviour as in the order screen: height 0 hides the bar, and the cast requires a
     * LinearLayout parent.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigation.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigation.setLayoutParams(layoutParams);
    }

    public int getNavigationBarHeight() {
        Resources r = getContext().getResources();
        int result = 0;
        // A missing dimension gives id 0, which makes getDimensionPixelSize throw
        // Resources.NotFoundException.
        int resourceId = r.getIdentifier("navigation_bar_height", "dimen", "android");
        result = r.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + result);
        return result;
    }

    public void startToFragment(Context context, int resid, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(resid, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        teacherName = view.findViewById(R.id.teacherName);
        teacherLV = view.findViewById(R.id.teacherLV);
        teacherDesc = view.findViewById(R.id.teacherDesc);
        collectStatus = view.findViewById(R.id.collectStatus);
        // Sends the follow request for the userID field's value at the moment of the click.
        collectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRequestFollow(userID);
            }
        });
        teacherIcon = view.findViewById(R.id.teacherIcon);
        groupLayout = view.findViewById(R.id.groupLayout);
        xunzLayout = view.findViewById(R.id.xunzLayout);
        xunzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("勋章");
                // A new medal fragment is created for every click and pushed onto the back stack
                // over this screen.
                medalOfHonorFragment = new MedalOfHonorFragment();
                startToFragment(getActivity(), R.id.content, medalOfHonorFragment);
            }
        });
    }


    /**
     * 关注用户
     */
    private void initRequestFollow(String userID) {
        Map<String, String> map = new HashMap<>();
        LogUtils.i("用户ID:" + userID);
        map.put("followUserId", userID);
        OkHttpUtils.postMap(getContext(), "https://api.music-lessons.example/api/post/follow", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String results) throws JSONException {
                LogUtils.i("initRequestFollow:" + results);
                JSONObject jsonObject = new JSONObject(results);
                // Only a "success" msg changes the icon; any other msg is ignored, and a reply
                // without "msg" throws JSONException from getString.
                if (jsonObject.getString("msg").equals("success")) {
                    // Reads and flips the cached flag from the last user info load, so repeated
                    // clicks alternate from the current state. Before any user info has loaded,
                    // the user info is loaded again to show the new state.
                    if (userInfoBean == null) {
                        initRequestUserInfo();
                    } else if (userInfoBean.getData().isFollowed()) {
                        collectStatus.setImageResource(R.mipmap.attention_sel);
                        userInfoBean.getData().setFollowed(false);
                    } else {
                        collectStatus.setImageResource(R.mipmap.attention_nom);
                        userInfoBean.getData().setFollowed(true);
                    }
                }
            }
        });
    }

    private void initData() {
        teacherName.setText(userInfoBean.getData().getName());
        GlideUtils.loadImageview(getContext(), userInfoBean.getData().getLevelIcon(), teacherLV);
        teacherDesc.setText(userInfoBean.getData().getRemark());
        // Followed shows attention_nom and not followed shows attention_sel; the follow handler
        // uses the same mapping after it flips the flag.
        if (userInfoBean.getData().isFollowed()) {
            collectStatus.setImageResource(R.mipmap.attention_nom);
        } else {
            collectStatus.setImageResource(R.mipmap.attention_sel);
        }

        GlideUtils.loadImageview(getContext(), userInfoBean.getData().getAvatar(), teacherIcon);
        // Example: the first load sees index 0, adds the badges and sets index to 1; later reloads
        // on each resume skip this step, so the reused groupLayout gets no duplicate icons.
        if (index==0){
            for (int i=0;i<userInfoBean.getData().getBadges().size();i++){
                RoundedImageView roundedImageView = new RoundedImageView(getContext());
                roundedImageView.setOval(true);
                GlideUtils.loadImageview(getContext(), userInfoBean.getData().getBadges().get(i).getIcon(), roundedImageView);
                // LayoutParams sizes are in pixels: 56 by 64 with a 16 pixel right margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(56, 64);
                layoutParams.rightMargin = 16;
                roundedImageView.setLayoutParams(layoutParams);
                // Inserting at position 0 puts each badge before the earlier ones, so badges A, B,
                // C appear as C, B, A ahead of the layout's existing children.
                groupLayout.addView(roundedImageView, 0);
            }
        }
        index++;
    }


    /**
     * Counts completed initData calls; only its zero value matters for the badge step.
     */
    private int index = 0;


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        data = new ArrayList<>();

        // The adapter shares this data list, so a click position indexes the same records that are
        // on screen.
        personDetailAdapter = new PersonDetailAdapter(getFragmentManager(), getContext(), data, 1, new PersonDetailAdapter.itemClickListen() {
            @Override
            public void itemClick(int position) {
                LogUtils.i("item点击:" + position);
                RemarkDetailFragment remarkDetailFragment = new RemarkDetailFragment();
                // The detail fragment gets the clicked post object itself and is pushed onto the
                // back stack.
                remarkDetailFragment.setDevelopData(data.get(position));
                startToFragment(getActivity(), R.id.content, remarkDetailFragment);
            }
        });
        recyclerView.setAdapter(personDetailAdapter);
    }

}
