/*
 * Shows a single PDF from the backend as swipeable pages. onCreateView inflates the layout and
 * creates a RemotePDFViewPager with this fragment as its download listener. When the download
 * succeeds, onSuccess builds a PDFPagerAdapter for the file and puts the pager into pdf_root; on
 * failure a toast is shown. onResume sets the host toolbar with a back action and collapses the
 * bottom navigation, and onDestroy closes the adapter if one was made.
 */
package com.solnorix.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnorix.R;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.vondear.rxtool.view.RxToast;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class CoursewarePreViewFragment extends Fragment implements DownloadFile.Listener {

    private View view;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private LinearLayout pdf_root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every call with no retained tree, so each visit creates a new pager and
        // downloads the file again.
        view = inflater.inflate(R.layout.fragment_courseware_preview, null);
        pdf_root = (LinearLayout)view.findViewById(R.id.pdf_root);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Creating the pager starts the download of the fixed manual address, built through
        // OkHttpUtils.withBackend; results come back through onSuccess or onFailure.
        remotePDFViewPager =new RemotePDFViewPager(getContext(),OkHttpUtils.withBackend("https://cdn.musicapp.example/app_manual.pdf"),this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: it sets the toolbar title, and a back press pops this fragment.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "课件", new ToolBarUtils.OnBackClickListen() {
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
     * @describe 显示隐藏底部导航栏
     */
    private void isShowBottomNavigation(boolean isShow){
        // Height 0 hides the bottom navigation; showing it uses the system navigation bar height.
        BottomNavigationView  bottomNavigationView= (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow){
            layoutParams.height = getNavigationBarHeight();
        }else {
            /*隐藏底部导航栏*/
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }


    /**
     * @describe 获取虚拟按键高度
     *
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navigationheight = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + navigationheight);
        return navigationheight;
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        LogUtils.i("destinationPath:" + destinationPath);
        // A download that ends after the user has left the screen shows nothing.
        if (getContext() == null) {
            return;
        }
        // The adapter gets only the file name taken from the URL, not destinationPath, so it reads
        // the file by that name.
        adapter = new PDFPagerAdapter(getContext(), FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        // Clears the layout's current children so that only the pager is shown, filling the layout
        // in both directions.
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    @Override
    public void onFailure(Exception e) {
        RxToast.showToast("课件加载失败");
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if a download succeeded; closing it frees the open PDF.
        if (adapter != null) {
            adapter.close();
        }
    }
}
