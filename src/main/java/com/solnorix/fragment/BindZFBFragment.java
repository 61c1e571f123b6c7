/*
 * Presents a form with two text fields and a submit button, and every control reports its clicks
 * to this fragment's single onClick. The back icon pops the back stack, and the submit button runs
 * submit, which checks that both fields are filled in after trimming and shows a short toast for
 * the first empty one. On each resume it collapses the activity's bottom navigation bar to zero
 * height.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.R;

/**
 * Implements OnClickListener itself, so one switch on the view id routes the clicks of all four
 * controls.
 */
public class BindZFBFragment extends Fragment implements View.OnClickListener {
    private EditText userZFBAccount;
    private EditText userName;
    private TextView resultBtn;
    private ImageView left_back;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root element's layout_ attributes are not applied
        // against a parent; the fragment machinery attaches the view.
        View view = inflater.inflate(R.layout.fragment_bind_zfb,null);
        initView(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Collapses the activity's bottom bar by height: false sets it to 0, true sets it to the
     * system navigation bar height. The cast requires the bar's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean bStatus)
    {
        BottomNavigationView bv_bottomNavigation;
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
     * Looks up navigation_bar_height among the android package's dimensions by name and returns it
     * in whole pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:"+height);
        return height;
    }
    private void initView(View view) {
        left_back=(ImageView)view.findViewById(R.id.left_back);
        left_back.setOnClickListener(this);
        userZFBAccount=(EditText)view.findViewById(R.id.userZFBAccount);
        userZFBAccount.setOnClickListener(this);
        userName=(EditText)view.findViewById(R.id.userName);
        userName.setOnClickListener(this);
        resultBtn=(TextView)view.findViewById(R.id.resultBtn);
        resultBtn.setOnClickListener(this);
    }

    /**
     * Replaces the content of container res with fragment and adds a back stack entry named after
     * the context's class, so popBackStack returns to this screen.
     */
    public void startToFragment(Context context, int res, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(res, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());//添加到Fragment回退栈中
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
            // Ids not listed here, including the two text fields that also register this listener,
            // fall to default and do nothing.
            switch (v.getId()) {
                case R.id.left_back:
                    getFragmentManager().popBackStack();
                    break;
                case R.id.resultBtn:
                    submit();
                    break;
                default:
                    break;
            }
    }

    /**
     * Checks the fields in order and stops at the first empty one, so only one toast shows; for
     * example, if both are empty, only the prompt for userZFBAccount appears.
     */
    private void submit() {
        // validate
        String phone = userZFBAccount.getText().toString().trim();
        // Because of the trim above, a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = userName.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
