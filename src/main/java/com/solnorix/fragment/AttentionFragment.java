/*
 * Lists the accounts the user follows in a RecyclerView and lets each row either send a follow
 * request for that user or open that user's detail page. onCreateView must bind the view first,
 * then build the list and adapter, then start the request, because the request callback fills the
 * shared data list the adapter was given. A row tap posts a follow request and, on success,
 * reloads the whole list; an icon tap pushes a PersonDetailFragment. On each resume the toolbar
 * back action is set to pop the back stack, and the bottom bar is collapsed.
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
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.AttentionAdapter;
import com.solnorix.bean.MyAttentionBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AttentionFragment extends Fragment{
    private RecyclerView recyclerView;
    /**
     * Backing list shared by reference with attentionAdapter; it is filled in place and not
     * replaced after initRecyclerView, so the adapter keeps seeing its contents.
     */
    private ArrayList<MyAttentionBean.DataBean.RecordsBean> data;
    private AttentionAdapter attentionAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention,null);
        initView(view);
        initRecyclerView();
        initRequestAttention();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolBarUtils.initToolBar(getActivity(),false,"", 0,"关注", new ToolBarUtils.OnBackClickListen() {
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
    /**
     * Fetches the follow list and replaces data with the returned records; failures are only
     * logged, which leaves the current rows on screen.
     */
    private void initRequestAttention() {

        OkHttpUtils.get(getContext(), "https://rest.app.example/api/user/my/follows", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:"+e);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestAttention:"+result);
                // Cleared before refilling so that a reload after a follow does not append
                // duplicates; for example, 3 rows shown and 2 records returned ends with 2 rows.
                data.clear();
                MyAttentionBean myAttentionBean = new Gson().fromJson(result, MyAttentionBean.class);
                for (int i=0;i<myAttentionBean.getData().getRecords().size();i++){
                    data.add(myAttentionBean.getData().getRecords().get(i));
                }
                // The adapter must be told after the in-place change, or the RecyclerView keeps
                // drawing the old rows.
                attentionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the activity's bottom bar by setting its height to 0 (or to the system navigation bar
     * height for true); the cast needs the bar's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean bStatus) {
        BottomNavigationView bv_bottomNavigation;
        bv_bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();
        if (bStatus) {
            linearParams.height = getNavigationBarHeight();
        } else {
            linearParams.height = 0;
        }
        bv_bottomNavigation.setLayoutParams(linearParams);
    }

    /**
     * Resolves the platform dimension navigation_bar_height by name in the android package and
     * returns it in pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }
    private void initView(View view) {
        recyclerView= (RecyclerView)view.findViewById(R.id.recyclerView);
    }
    /**
     * Must run after initView, which sets recyclerView, and before initRequestAttention, whose
     * callback uses data and attentionAdapter.
     */
    private void initRecyclerView() {
        data=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LogUtils.i("initRecyclerView:");
        attentionAdapter=new AttentionAdapter(getContext(),data);
        attentionAdapter.setItemClickListen(new AttentionAdapter.itemClickListen() {
            @Override
            public void attentionItemClick(int position) {
                // position indexes data directly, so it must match the adapter's row order; the
                // record id is turned into a string, for example 42 becomes "42".
                initRequestFollow(""+data.get(position).getId());
            }

            @Override
            public void attentionIconItemClick(int position) {
                PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                personDetailFragment.setUserID(""+data.get(position).getId());
                startToFragment(getContext(),R.id.content,personDetailFragment);
            }
        });
        recyclerView.setAdapter(attentionAdapter);
    }
    /**
     * Posts followUserId as a form field, for example {followUserId=42}, and on success calls
     * initRequestAttention so the list reflects the server's new state.
     */
    private void initRequestFollow(String uid) {
        Map<String, String> map = new HashMap<>();
        LogUtils.i("用户ID:"+uid);
        map.put("followUserId", uid);
        OkHttpUtils.postMap(getContext(),"https://rest.app.example/api/post/follow", map,new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:"+e);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestFollow:"+result);
                initRequestAttention();

            }
        });
    }
    /**
     * Swaps fragment into container res and pushes the step onto the back stack, so the toolbar
     * back action in the new screen can pop back here.
     */
    public void startToFragment(Context context, int res, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(res, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());//添加到Fragment回退栈中
        fragmentTransaction.commit();
    }
}
