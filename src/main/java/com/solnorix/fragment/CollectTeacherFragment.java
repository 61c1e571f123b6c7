/*
 * Lists the teachers the user collected. onCreateView builds the RecyclerView and its adapter once
 * over teacherList. Each onResume hides the bottom navigation, sets the toolbar and re-fetches the
 * list, so returning from a teacher page shows fresh data. The reply is parsed with Gson into
 * teacherList in place, and a row click pushes TeacherReferralFragment onto the back stack.
 */
package com.solnorix.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.CollectTeacherAdapter;
import com.solnorix.bean.CollectTeacherBean;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的关注: the teachers the user collected. A row opens the teacher's page; un-collecting a
 * teacher reloads the list.
 */
public class CollectTeacherFragment extends Fragment {
    /**
     * May stay null, since setLoginUserInfoBean is the only thing that fills it.
     */
    private LoginUserInfoBean loginUserInfoBean;
    private RecyclerView recyclerView;
    private View emptyView;
    private CollectTeacherAdapter collectTeacherAdapter;
    /**
     * Click positions index into this list, so it is refilled in place and must stay in step with
     * what the adapter shows.
     */
    private ArrayList<CollectTeacherBean.DataBean.RecordsBean> teacherList = new ArrayList<>();

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the XML root element are not applied.
        View view = inflater.inflate(R.layout.fragment_collect_teacher, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BottomNavigationView bv_bottomNavigation = getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();
        // Height 0 collapses the activity's bottom navigation while this page shows; the cast
        // requires its parent to be a LinearLayout.
        linearParams.height = 0;
        bv_bottomNavigation.setLayoutParams(linearParams);
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "我的关注", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Pops this fragment and returns to whatever added it to the back stack.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Called here rather than in onCreateView, so the list reloads on every resume, including
        // after Back returns from a teacher page.
        initRequestTeacher();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        collectTeacherAdapter = new CollectTeacherAdapter(getContext(), teacherList);
        collectTeacherAdapter.setOnClickItemListener(new CollectTeacherAdapter.OnClickItemListener() {
            @Override
            public void onClick(int position) {
                TeacherReferralFragment teacherReferralFragment = new TeacherReferralFragment();
                // position indexes teacherList, and the int id becomes a String by concatenation,
                // e.g. 42 gives "42".
                teacherReferralFragment.setUserID("" + teacherList.get(position).getId());
                // Opened from StudyFragment no bean is given; the one HomeFragment cached serves.
                teacherReferralFragment.setLoginUserInfoBean(loginUserInfoBean != null ? loginUserInfoBean
                        : UserInfoManager.getInstance(getContext()).getLoginUserInfoBean());
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // replace swaps this fragment out of R.id.content; the back-stack entry lets Back
                // restore it, which fires onResume and a reload.
                fragmentTransaction.replace(R.id.content, teacherReferralFragment);
                fragmentTransaction.addToBackStack(getContext().getClass().getName());
                fragmentTransaction.commit();
            }

            @Override
            public void refreshLayout() {
                // Re-fetches the whole list instead of removing one row locally.
                initRequestTeacher();
            }
        });
        recyclerView.setAdapter(collectTeacherAdapter);
    }

    /**
     * 获取关注的老师列表
     */
    private void initRequestTeacher() {
        // Goes through OkHttpUtils, which adds the stored token header and delivers every callback
        // on the main thread, so the views below can be touched directly.
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/relation/teacher/collection", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // Failures are only logged, so the list and the empty view keep their last state.
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestTeacher:" + result);
                CollectTeacherBean collectTeacherBean = new Gson().fromJson(result, CollectTeacherBean.class);
                // clear then addAll keeps the same list object, and notifyDataSetChanged then
                // redraws every row.
                teacherList.clear();
                teacherList.addAll(collectTeacherBean.getData().getRecords());
                collectTeacherAdapter.notifyDataSetChanged();
                // With zero records the empty view shows; one or more hides it with INVISIBLE,
                // which still keeps its layout space.
                emptyView.setVisibility(teacherList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
}
