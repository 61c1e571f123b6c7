/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex and birthday), each opened
 * from its row through a dialog. Every edit goes through initRequestUpdateInfo, which posts the
 * whole profile from loginUserInfoBean with one field overridden, then refetches the profile and
 * redraws the rows through setingData. An avatar change takes a longer path: pick or shoot a
 * photo, crop it to 200 by 200 in onActivityResult, fetch an upload token and domain, upload the
 * crop with the Qiniu manager, and send the resulting address as the new avatar. loginUserInfoBean
 * must be set before the view is created, and token and domain are filled just before the upload
 * reads them.
 */
package com.solnorix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.dialog.ActionSheetDialog;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel;
import com.vondear.rxui.view.dialog.RxDialogWheelYearMonthDay;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人设置
 */
public class UserSettingFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Profile the screen shows. It is read by every row, the update request and the edit dialogs,
     * and is replaced wholesale by each refetched profile. It must be set through the setter
     * before onCreateView, since initView reads its data at once.
     */
    private LoginUserInfoBean loginUserInfoBean;

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    private RoundedImageView userIcon;
    /**
     * Upload token and storage domain from the token request. Both stay unset until that request
     * succeeds, and initQNConfig reads them right after.
     */
    String token;
    String domain;
    /**
     * Created once in initView and kept, so the camera and crop file paths it tracks are still
     * there when onActivityResult runs after startActivityForResult.
     */
    private BGAPhotoHelper mPhotoHelper;
    public static final int WRITE_EXTERNAL_STORAGE = 100;
    public static final int RX_IMAGE_PICKER = 101;
    public static final int RX_CAMERA = 102;
    /**
     * Activity request codes for the gallery, camera and crop steps, matched in onActivityResult.
     * They travel on a separate channel from the permission codes below, which reuse the values 1
     * and 2.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    // 头像选取
    private static final int REQUEST_CODE_PERMISSION_CHOOSE_PHOTO = 1;
    // 拍照
    private static final int REQUEST_CODE_PERMISSION_TAKE_PHOTO = 2;
    private TextView name;
    private RelativeLayout nameLayout;
    private TextView sex;
    private RelativeLayout sexLayout;
    private TextView birthday;
    private RelativeLayout birthdayLayout;
    /**
     * Birthday last chosen in the wheel dialog, joined with dashes as year, month and day, kept
     * only to pass to the update request.
     */
    private String birthdayStr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_setting, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(false);
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "个人设置", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Upload configuration and manager for the avatar, built together once in initView while
     * config is still null.
     */
    private Configuration config;
    private UploadManager uploadManager;

    /**
     * Shows or hides the activity's bottom navigation by changing its height, not its visibility:
     * 0 hides it, and the system navigation bar height shows it. The cast requires the view's
     * parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView mBottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBottomNavigationView.getLayoutParams(); //取控件当前的布局参数
        if (isShow) {
            linearParams.height = getNavigationBarHeight();
        } else {
            linearParams.height = 0;
        }
        mBottomNavigationView.setLayoutParams(linearParams);
    }

    /**
     * Looks up the platform's own navigation_bar_height dimension by name in the android package
     * and returns it in pixels.
     */
    public int getNavigationBarHeight() {

        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Swaps the given fragment into the container and records the swap on the back stack under the
     * calling context's class name, so a back press brings back the fragment it replaced.
     */
    public void startToFragment(Context context, int containerViewId, Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.addToBackStack(context.getClass().getName());//切换Fragment保持原先的fragment状态
        transaction.commit();
    }


    /**
     * Binds each profile row to its current value from loginUserInfoBean and opens the matching
     * edit dialog on tap. It also prepares the upload manager and photo helper once.
     */
    private void initView(View view) {
        if (config == null) {
            // Files past the 1 MiB threshold go up in 512 KiB pieces, so a 1.5 MiB crop would be
            // sent as three pieces, while smaller files go in a single request.
            config = new Configuration.Builder()
                    .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                    .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                    .connectTimeout(10)           // 链接超时
                    .responseTimeout(60)          // 服务器响应超时
                    .zone(Zone.zone2)        // 设置区域
                    .urlConverter(OkHttpUtils::withBackend) // the upload host follows the backend setting
                    .build();
            uploadManager = new UploadManager(config);
        }
        // Folder under external storage handed to the photo helper for its camera and crop files.
        File file = new File(Environment.getExternalStorageDirectory(), "NNMusic");
        if (mPhotoHelper == null) {
            mPhotoHelper = new BGAPhotoHelper(file);
        }
        userIcon = (RoundedImageView) view.findViewById(R.id.userIcon);
        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getAvatar(), userIcon);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPhoto();
            }
        });


        name = (TextView) view.findViewById(R.id.name);
        name.setText(loginUserInfoBean.getData().getName());
        nameLayout = (RelativeLayout) view.findViewById(R.id.nameLayout);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEditDialog();
            }
        });

        sex = (TextView) view.findViewById(R.id.sex);
        // Sex codes map as 1 to male, 0 to female and any other value to undisclosed. The sex
        // dialog sends 1, 0 and 2 to match.
        if (loginUserInfoBean.getData().getSex() == 1) {
            sex.setText("男");
        } else if (loginUserInfoBean.getData().getSex() == 0) {
            sex.setText("女");
        } else {
            sex.setText("保密");
        }

        sexLayout = (RelativeLayout) view.findViewById(R.id.sexLayout);
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSexDialog();
            }
        });

        birthday = (TextView) view.findViewById(R.id.birthday);
        birthday.setText(loginUserInfoBean.getData().getBirthday());
        birthdayLayout = (RelativeLayout) view.findViewById(R.id.birthdayLayout);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWheelYearMonthDayDialog();
            }
        });
    }

    /**
     * Posts the full profile, not only the changed field: name, avatar, sex and birthday are
     * copied from loginUserInfoBean, then key replaces one of them with data. For example, key
     * "sex" with data "0" sends the stored name, avatar and birthday with sex set to 0. Failures
     * are only logged, so the screen keeps its old values. Success triggers a refetch of the
     * profile instead of applying data locally.
     */
    private void initRequestUpdateInfo(String key, String data) {
        Map<String, String> params = new HashMap<>();
        params.put("name", loginUserInfoBean.getData().getName());
        params.put("avatar", loginUserInfoBean.getData().getAvatar());
        params.put("sex", loginUserInfoBean.getData().getSex() + "");
        // A missing birthday is replaced by a fixed default string, so the birthdayStr field is
        // sent on every update.
        if (loginUserInfoBean.getData().getBirthday() == null) {
            params.put("birthdayStr", "2004-09-10");
        } else {
            params.put("birthdayStr", loginUserInfoBean.getData().getBirthday());
        }
        // Put last so the edited field overrides the copied value. A key outside the four names
        // above would add an extra parameter instead of replacing one.
        params.put(key, data);
        LogUtils.i("更新用户信息:" + params);
        OkHttpUtils.postMap(getContext(), "https://rest.app-server.example/api/user/update", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String str) {
                LogUtils.i("onFailure:" + str);
            }

            @Override
            public void onSuccessful(String str) throws JSONException {
                LogUtils.i("initRequestUpdateInfo:" + str);
                initRequestUserLoginInfo();
            }
        });
    }

    /**
     * Redraws every row from the freshly parsed loginUserInfoBean, using the same sex mapping as
     * initView. It touches views and loads through the context, so it must run only while the
     * fragment is attached.
     */
    private void setingData() {
        if (loginUserInfoBean.getData().getSex() == 1) {
            sex.setText("男");
        } else if (loginUserInfoBean.getData().getSex() == 0) {
            sex.setText("女");
        } else {
            sex.setText("保密");
        }

        name.setText(loginUserInfoBean.getData().getName());
        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getAvatar(), userIcon);

        birthday.setText(loginUserInfoBean.getData().getBirthday());
    }

    /**
     * Fetches the current profile, replaces loginUserInfoBean with the parsed reply, then redraws
     * the rows. Each successful update ends here, so the screen shows what the server returned
     * rather than what was typed.
     */
    private void initRequestUserLoginInfo() {
        OkHttpUtils.get(getContext(), "https://rest.app-server.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String str) {
                LogUtils.i("onFailure:" + str);
            }

            @Override
            public void onSuccessful(String str) throws JSONException {
                LogUtils.i("initRequestUserLoginInfo:" + str);
                // The field is replaced before the check below, so a reply that comes late still
                // updates the stored profile even though the rows are not redrawn.
                loginUserInfoBean = new Gson().fromJson(str, LoginUserInfoBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                setingData();

            }
        });
    }


    /**
     * Action sheet for the avatar: the gallery item leads to choosePhoto and the camera item to
     * takePhoto. Back presses and outside taps don't close it.
     */
    private void initPhoto() {
        new ActionSheetDialog(getContext()).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choosePhoto();
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto();
                            }
                        })
                .show();
    }

    /**
     * Each choice sends its code straight to the update request: 1 for male, 0 for female, 2 for
     * undisclosed.
     */
    private void initSexDialog() {
        new ActionSheetDialog(getContext()).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestUpdateInfo("sex", "1");
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestUpdateInfo("sex", "0");
                            }
                        })
                .addSheetItem("保密", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestUpdateInfo("sex", "2");
                            }
                        })

                .show();
    }

    /**
     * Nickname dialog prefilled with the current name. Confirm rejects only an empty field, so
     * spaces count as a name. Otherwise it sends the text as the name field and closes, and the
     * visible name changes only after the refetch.
     */
    private void initEditDialog() {
        final RxDialogEditSureCancel editDialog = new RxDialogEditSureCancel(getContext());
        editDialog.setTitle("请输入昵称");
        editDialog.getEditText().setText(loginUserInfoBean.getData().getName());
        editDialog.setCancel("取消");
        editDialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("确认");

                if (editDialog.getEditText().getText().toString().length() <= 0) {
                    Toast.makeText(getContext(), "请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }

                initRequestUpdateInfo("name", editDialog.getEditText().getText().toString());
                editDialog.cancel();
            }
        });

        editDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.i("取消");
                editDialog.cancel();
            }
        });
        editDialog.show();
    }

    private void initWheelYearMonthDayDialog() {
        final RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(getContext(), 1994, 2018);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the day checkbox on, the birthday is year-month-day from the wheels.
                // Otherwise only year and month are taken and the day is fixed at 01. The string
                // goes out as birthdayStr, and the dialog closes without waiting for the reply.
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    LogUtils.i("--------:" + mRxDialogWheelYearMonthDay.getSelectorYear() + "年" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "月" + mRxDialogWheelYearMonthDay.getSelectorDay() + "日");
                    birthdayStr = mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-" + mRxDialogWheelYearMonthDay.getSelectorDay();
                } else {
                    LogUtils.i("********" + mRxDialogWheelYearMonthDay.getSelectorYear() + "年" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "月");
                    birthdayStr = mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-01";
                }
                initRequestUpdateInfo("birthdayStr", birthdayStr);
                mRxDialogWheelYearMonthDay.cancel();
            }
        });


        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
        mRxDialogWheelYearMonthDay.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the app settings dialog, where the user can grant the
        // permission by hand. A plain denial just leaves the photo flow stopped.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                // 从相册选取完图片后裁剪图片
                try {
                    // The gallery Uri is turned into a file path for the crop intent. If that or
                    // launching the crop fails, the crop file is removed and a not-supported
                    // message is shown.
                    startActivityForResult(mPhotoHelper.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 200, 200), REQUEST_CODE_CROP);
                } catch (Exception e) {
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }

            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // 拍完照后裁剪图片
                try {
                    // Crops the file the camera wrote to the helper's camera path. On failure,
                    // both that file and the crop file are removed.
                    startActivityForResult(mPhotoHelper.getCropIntent(mPhotoHelper.getCameraFilePath(), 200, 200), REQUEST_CODE_CROP);
                } catch (Exception e) {
                    mPhotoHelper.deleteCameraFile();
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                    e.printStackTrace();
                }

            } else if (requestCode == REQUEST_CODE_CROP) {
                // 裁剪完图片后展示
                LogUtils.i("getCropFilePath:" + mPhotoHelper.getCropFilePath());
                // The crop is shown at once from the local file, before any upload, and the token
                // request then starts the upload chain.
                Glide.with(getContext()).load(mPhotoHelper.getCropFilePath()).into(userIcon);
                initRequestPutToken();
            }
        } else {
            // 裁剪图片时点击返回按钮删除前面拍照或者选择的图片
            if (requestCode == REQUEST_CODE_CROP) {
                mPhotoHelper.deleteCameraFile();
                mPhotoHelper.deleteCropFile();
            }
        }
    }

    /**
     * Opens the system gallery once storage permission is held. Otherwise it asks for it, and
     * EasyPermissions calls this method again through the annotation when the grant arrives under
     * request code 1.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CHOOSE_PHOTO)
    public void choosePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            startActivityForResult(mPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "请开起存储空间权限，以正常使用", REQUEST_CODE_PERMISSION_CHOOSE_PHOTO, perms);
        }
    }

    /**
     * Needs both storage and camera permissions. If building or starting the camera intent fails,
     * a not-supported message is shown instead.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_TAKE_PHOTO)
    public void takePhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            try {
                startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
            } catch (Exception e) {
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
            }
        } else {
            EasyPermissions.requestPermissions(this, "请开起存储空间和相机权限，以正常使用 Demo", REQUEST_CODE_PERMISSION_TAKE_PHOTO, perms);
        }
    }

    /**
     * Uploads the cropped file with the token fetched just before, after stripping newlines from
     * the token. No key is passed, so the stored name is read from the reply's "key" field and
     * sent as the new avatar, built as the domain, a slash and that key. A failed upload or
     * unreadable reply is only logged, which leaves the old avatar on the server while the local
     * crop still shows.
     */
    private void initQNConfig() {
        String mFilePath = mPhotoHelper.getCropFilePath();

        String upToken = token.replace("\n", "");

        uploadManager.put(mFilePath, null, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    LogUtils.i("qiniuKey:" + key);
                    LogUtils.i("qiniuResponseInfo:" + info);
                    LogUtils.i("response:" + response);
                    try {
                        String result = response.getString("key");
                        initRequestUpdateInfo("avatar", domain + "/" + result);

                        LogUtils.i("result七牛图片地址" + domain + result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.i("qiniu", "Upload Fail");
                }
            }
        }, null);
    }

    /**
     * Gets an upload token and the storage domain for images, stores both in the fields, then
     * starts the upload. Nothing is uploaded if this request fails.
     */
    private void initRequestPutToken() {
        OkHttpUtils.get(getContext(), "https://rest.app-server.example/api/qiniu/token/image", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String str) {
                LogUtils.i("onFailure:" + str);
            }

            @Override
            public void onSuccessful(String str) throws JSONException {
                LogUtils.i("initRequestPutToken");
                JSONObject jsonObject = new JSONObject(str);
                token = jsonObject.getString("token");
                domain = jsonObject.getString("domain");
                initQNConfig();
            }
        });
    }
}
