/*
 * Runs a keyword course search screen inside the host activity's content container. While the
 * screen is resumed, the activity toolbar and bottom navigation are collapsed to zero height, and
 * onStop restores both. initView wires the search box so that the keyboard's search action calls
 * initRequestRecommend. That method sends the typed keywords to the search endpoint, refills the
 * shared data list from the reply and chooses which of the two lists or the empty view is visible,
 * while the text watcher from initList toggles the same three views as the text changes. Tapping a
 * result opens the login activity when no token is stored, otherwise a web page or the course
 * details screen through startToFragment.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.solnorix.LoginRegisterActivity;
import com.solnorix.R;
import com.solnorix.adapter.SearchListAdapter;
import com.solnorix.adapter.SearchListRecyclerViewAdapter;
import com.solnorix.adapter.SearchRecyclerViewAdapter;
import com.solnorix.bean.TeacherCourseBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchFragment extends Fragment {

    /**
     * recyclerView shows the flexbox list fed by list, and recyclerView1 shows search results from
     * data; the code toggles these and emptyView so that one of them is shown.
     */
    private RecyclerView recyclerView, recyclerView1;
    private SearchRecyclerViewAdapter adapter;
    private SearchListAdapter studyAdapter;
    private SearchListRecyclerViewAdapter searchListRecyclerViewAdapter;
    private List<String> list;
    private EditText searchEdit;
    private ArrayList<String> searchList;
    private TextView tv, cancelTitle;
    /**
     * Search results shared by the request callback, which clears and refills it, and
     * studyAdapter, which is built over this same list and refreshed afterwards; its size also
     * decides which view shows when the search box is cleared.
     */
    private ArrayList<TeacherCourseBean.DataBean.RecordsBean> data = new ArrayList<>();
    private RelativeLayout emptyView, mainLayout;
    private ImageView searchIcon;
    /**
     * Created on the first result tap and then reused, so later taps only change its course id and
     * user info before it is shown again.
     */
    private CourseDetailsNewFragment courseDetailsFragment;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both bars are hidden by setting their height to zero rather than changing visibility,
        // and onStop undoes both changes.
        isShowBottomNavigation(false);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = 0;
        toolbar.setLayoutParams(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowBottomNavigation(true);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // The toolbar goes back to a fixed 64 dp, converted to pixels.
        layoutParams.height = RxImageTool.dp2px(64);
        toolbar.setLayoutParams(layoutParams);
    }

    /**
     * Sets the bottom navigation's height to the system navigation bar height or to zero. The cast
     * requires the view's layout params to be LinearLayout params, so its parent must be a
     * LinearLayout.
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
     * Looks up the platform dimension named navigation_bar_height in the android package and
     * returns it in pixels. If the name is not found, getIdentifier returns 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        Resources rs = getContext().getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = rs.getDimensionPixelSize(id);
        Log.v("navigation bar>>>", "height:" + navigationBarHeight);
        return navigationBarHeight;
    }


    /**
     * Binds the views, pushes mainLayout 32 dp down, and configures the search box and keyboard
     * before setting up both lists. initList and initRecyclerView1 run last because they use
     * searchEdit and recyclerView1, which are bound here.
     */
    private void initView(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        LinearLayout.LayoutParams paramet = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        paramet.topMargin=RxImageTool.dp2px(32);
        mainLayout.setLayoutParams(paramet);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        // Results stay hidden until the user types or a search reply arrives.
        recyclerView1.setVisibility(View.INVISIBLE);
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends a request. Returning false still lets
                // the editor run its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initRequestRecommend();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The keyboard is dismissed using the window token of the fragment's root
                        // view.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }

        });
        cancelTitle = (TextView) view.findViewById(R.id.cancel);
        cancelTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the back stack unless the label's text equals the fixed search text, in
                // which case a tap does nothing.
                if (!cancelTitle.getText().equals("搜索")) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's current state, so this call shows the keyboard only
        // if it was hidden.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(getContext());
        layoutManager1.setFlexDirection(FlexDirection.ROW);
        layoutManager1.setFlexWrap(FlexWrap.WRAP);
        layoutManager1.setAlignItems(AlignItems.STRETCH);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        searchList = new ArrayList<>();
        // Built only while the field is null, so a view recreated later keeps the first adapter.
        // Item taps only show the tapped position in a toast.
        if (adapter == null) {
            adapter = new SearchRecyclerViewAdapter(getContext(), list);
            adapter.setItemOnClickListen(new SearchRecyclerViewAdapter.itemOnClickListen() {
                @Override
                public void itemClick(int position) {
                    Toast.makeText(getContext(), position + "", Toast.LENGTH_SHORT).show();
                }
            });
        }
        recyclerView.setAdapter(adapter);
        initList();
        initRecyclerView1();

    }

    /**
     * Puts recyclerView1 under a vlayout VirtualLayoutManager whose DelegateAdapter holds a single
     * sub-adapter, studyAdapter, laid out by a two-column grid helper.
     */
    private void initRecyclerView1() {
        LogUtils.i("initRecyclerView1-->");
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        DelegateAdapter mAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView1.setLayoutManager(layoutManager);

        LinearLayoutManager elasticLayoutManager = (LinearLayoutManager) recyclerView1.getLayoutManager();

        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView1.setRecycledViewPool(viewPool);
        // The dedicated pool keeps up to 20 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 20);
        //两列网格
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // Spacing values go straight to the helper. Turning auto expand off keeps the cells of a
        // short last row from stretching to fill it.
        gridLayoutHelper.setMarginTop(24);
        gridLayoutHelper.setVGap(18);
        gridLayoutHelper.setHGap(16);
        gridLayoutHelper.setMarginLeft(30);
        gridLayoutHelper.setMarginRight(30);
        gridLayoutHelper.setAutoExpand(false);
        // Created once and bound to the data field, so later searches only need
        // notifyDataSetChanged to show new results.
        if (studyAdapter == null) {
            studyAdapter = new SearchListAdapter(gridLayoutHelper, getContext(), data);
            studyAdapter.setType(0);
            studyAdapter.setClickListen(new SearchListAdapter.onClickListen() {
                @Override
                public void itemClick(int position) {
                    // An empty stored token counts as logged out, and the tap only opens the login
                    // activity.
                    if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                        LogUtils.i("husdi");
                        Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // A record with a non-empty link opens that link in a LinkFragment instead of
                    // the course details screen.
                    if (data.get(position).getLink().length() > 0) {
                        LinkFragment linkFragment = new LinkFragment();
                        linkFragment.setUrl(data.get(position).getLink());
                        startToFragment(getContext(), R.id.content, linkFragment);
                        return;
                    }
                    if (courseDetailsFragment == null) {
                        courseDetailsFragment = new CourseDetailsNewFragment();
                    }
                    // The numeric id becomes a string by concatenation with the empty string; for
                    // example, id 42 becomes 42.
                    courseDetailsFragment.setCourseId("" + data.get(position).getId());
                    courseDetailsFragment.setLoginUserInfoBean(UserInfoManager.getInstance(getContext()).getLoginUserInfoBean());
                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                }
            });
        }

        mAdapter.addAdapter(studyAdapter);
        recyclerView1.setAdapter(mAdapter);
    }

    //搜索推荐
    private void initRequestRecommend() {
        // Sends the box's current text as the keywords value, and an empty box still sends a
        // request.
        Map<String, String> map = new HashMap<>();
        map.put("keywords", searchEdit.getText().toString());
        // Both failure callbacks only log and show a failure toast, leaving the previous results
        // and view visibility unchanged.
        OkHttpUtils.getMap(getContext(), "https://rest.edu-api.example/api/course/search?", map,
                new OkHttpUtils.OnOkHttpCallback() {

                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure");
                        RxToast.showToast("搜索失败");
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtils.i("onFailure:"+error);
                        RxToast.showToast("搜索失败");
                    }

                    @Override
                    public void onSuccessful(String response) throws JSONException {
                        LogUtils.i("搜索内容:"+response);
                        // Because data is cleared before the record count is checked, a reply with
                        // zero records empties the list and shows emptyView. For example, a reply
                        // with 3 records shows recyclerView1 and leaves data at size 3.
                        TeacherCourseBean bean = new Gson().fromJson(response, TeacherCourseBean.class);
                        data.clear();
                        LogUtils.i("data-->"+data);
                        if(bean.getData().getRecords().size()>0){
                            recyclerView1.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);
                        }else{
                            recyclerView1.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        for(int i=0;i<bean.getData().getRecords().size();i++){
                            LogUtils.i("initRequestUnfinished:"+bean.getData().getRecords().get(i).getTitle());
                            data.add(bean.getData().getRecords().get(i));
                        }
                        // The adapter is refreshed once, after the whole list has been rebuilt.
                        studyAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Adds a watcher that switches views after every edit. Any non-empty text shows the results
     * list even before a search runs. Clearing the text shows leftover results if data has any,
     * and otherwise shows the flexbox list.
     */
    private void initList() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // 文本变化之后执行
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.i("afterTextChanged:"+s.length());
                if (s.toString().length() == 0) {
                    if (data.size() == 0) {
                        recyclerView1.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView1.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }
    /**
     * Replaces the container's current fragment and adds the transaction to the back stack under
     * the context's class name, so popBackStack returns here. It calls getFragmentManager, so this
     * fragment must be attached.
     */
    public void startToFragment(Context context, int content, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(content, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
}
