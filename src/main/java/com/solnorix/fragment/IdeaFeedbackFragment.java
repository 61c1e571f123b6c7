/*
 * Shows a feedback form: a text box with a live length counter and a submit button that posts the
 * text. initView wires the counter and the submit handler, initRequestFeedback checks the length
 * against limit before sending, and the callback reports the outcome with a toast. onResume sets
 * the activity's toolbar title and back action and collapses the bottom navigation.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.R;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IdeaFeedbackFragment extends Fragment implements View.OnClickListener {
    private EditText textContent;
    private CharSequence beforeSeq;
    /**
     * Maximum number of characters accepted, used both for the counter text and for the check on
     * submit.
     */
    private int limit = 200;
    private TextView textLength;
    private int afterCount;
    private RelativeLayout confirmLayout;
    private int afterStart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated afresh on each view creation, with a null parent so the root's layout_
        // attributes are not applied against the container.
        View inflate = inflater.inflate(R.layout.fragment_idea_feedback, null);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        //标题
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "意见反馈", new ToolBarUtils.OnBackClickListen() {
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
    /**
     * Sets the bottom navigation's height, 0 to hide it; the cast requires the view to sit in a
     * LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView navigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        if (isShow) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = getNavigationBarHeight();// 控件的高强制设成navigationBarHeight
            navigationView.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 0;
            navigationView.setLayoutParams(linearParams);
        }
    }
    /**
     * Resolves the platform's navigation_bar_height dimension by name and returns it in pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }
    private void initView(View view) {

        textLength = view.findViewById(R.id.textLength);
        textLength.setOnClickListener(this);
        textContent = view.findViewById(R.id.textContent);
        // Only afterTextChanged does any work; the counter shows the current length over limit,
        // such as 37/200, and does not block typing, as the cap is checked only on submit.
        textContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear after a successful submit, which
                // resets the counter to 0/200.
                textLength.setText(s.length()+"/"+limit);
            }
        });
        confirmLayout = view.findViewById(R.id.confirmLayout);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRequestFeedback();
            }
        });
    }
    private void initRequestFeedback() {
        // Empty text is refused with a toast, and so is text above limit: 200 characters are sent,
        // 201 are refused. Length is String.length, so it counts UTF-16 units.
        if(textContent.getText().toString().length() <= 0) {
            Toast.makeText(getContext(),"请输入意见内容",Toast.LENGTH_SHORT).show();
            return;
        }
        if(textContent.getText().toString().length() > limit) {
            Toast.makeText(getContext(),"内容大于200字,请修改后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        // The text goes out as the content form field; the success branch does not read the reply
        // body, so any reply that reaches onSuccessful counts as sent.
        Map<String, String> map = new HashMap<>();
        map.put("content", textContent.getText().toString());
        String requestURL = "https://api.server.example/api/user/feedback";
        OkHttpUtils.postMap(getContext(), requestURL, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("initRequestFeedback:" + json);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(),"提交成功",Toast.LENGTH_SHORT).show();
                // Clearing the text only on success means that, on failure, the user keeps the
                // draft and is told it was not sent.
                textContent.setText("");
            }

            @Override
            public void onFailure(IOException e) {
                // Transport errors and server-side failures show the same toast.
                RxToast.showToast("提交失败");
            }

            @Override
            public void onFailure(String s) {
                RxToast.showToast("提交失败");
            }
        });
    }
    /**
     * Replaces the container's fragment and adds the transaction to the back stack, with the entry
     * named after the passed context's class.
     */
    public void startToFragment(Context context, int content, Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(content, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }
    @Override
    public void onClick(View v) {

    }
}
