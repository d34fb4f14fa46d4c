/*
 * Runs the driver's personal center. On creation it builds the title bar, wires the menu clicks
 * and requests the driver profile; that callback fills name and account and, once, starts a second
 * request that turns the profile's head attachment id into an image URL. Tapping the head image
 * opens a photo picker: the picked file is shown locally, uploaded through FileUploader with this
 * fragment as listener, and the returned attachment id is then saved to the driver record. The
 * logout button sends the stored device data and token, then clears the session and opens the
 * login screen. The profile and save requests share the inherited loader field, which their
 * callbacks reset to null.
 */
package com.zd.driver.modules.mine.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.widget.imageview.CircleImageView;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragment;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.PhotoBitmapUtil;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.zdsdk.account.AccountPrefs;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.biz.net.FileUploader;
import com.zd.zdsdk.prefs.ResultCallback;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.PhotoInfo;

/**
 * 个人中心Fragment
 */
public class MineFragment extends IlsDriverBaseFragment<Account> implements View.OnClickListener, ResultCallback<PhotoInfo> {
    private static final String TAG = MineFragment.class.getSimpleName();

    @ViewInject(id = R.id.iv_mine_head)
    private CircleImageView headImage;

    @ViewInject(id = R.id.tv_mine_name)
    private TextView nameText;

    @ViewInject(id = R.id.tv_mine_account)
    private TextView accountText;


    @ViewInject(id = R.id.ll_mine_mytask)
    private LinearLayout myTaskLayout;

    @ViewInject(id = R.id.ll_mine_myinfo)
    private LinearLayout myInfoLayout;

    @ViewInject(id = R.id.ll_mine_help)
    private LinearLayout helpLayout;

    @ViewInject(id = R.id.ll_mine_about)
    private LinearLayout aboutLayout;

    // 退出登录
    @ViewInject(id = R.id.btn_mine_exit)
    private Button exitButton;

    private PhotoSelector photoSelector;

    private NetRequest<Account, ResultEntity<Account>> logoutTask;

    /**
     * 头像待请求状态
     */
    private boolean headPending = true;
    /**
     * 头像id
     */
    private int attachId;

    /**
     * 获取头像请求对象
     */
    private NetRequest<PhotoInfo, ResultEntity<PhotoInfo>> uploadTask;
    /**
     * 获取司机信息回调
     */
    private ResultListener<Account> driverInfoCallback = new ResultListener<Account>() {

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            // Clears the shared loader once the profile request returns. A null result is only
            // logged and leaves the views unchanged.
            loader = null;
            if (result != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                    fillDriverInfo(result);
                } else {
                    showError(result);
                }
            } else {
                Logger.error(new String[]{"获取司机信息失败-null"});
            }
        }
    };
    /**
     * 获取司机头像回调
     */
    private ResultListener<PhotoInfo> headCallback = new ResultListener<PhotoInfo>() {

        @Override
        public void onFinish() {
            showProgress();
        }

        @Override
        public void onResult(ResultEntity<PhotoInfo> result) {
            // Success hands the result to showHeadImage; any failure sets headPending false so
            // later profile results do not start another head fetch.
            uploadTask = null;
            hideProgress();
            if (result != null) {
                Logger.debug(new String[]{"获取司机头像返回 response >>>>>>>>" + JSON.toJSONString(result)});
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    // 获取司机头像成功
                    showHeadImage(result);
                } else {
                    // 获取司机头像失败
                    headPending = false;
                    Logger.error(new String[]{"获取司机头像-" + result.returnMsg.errMsg});
                }
            } else {
                headPending = false;
                Logger.error(new String[]{"获取司机头像失败-null"});
            }
        }
    };
    /**
     * 上传司机头像fileID（attachID）回调方法
     */
    private ResultListener<Account> headUploadCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
            showProgress();
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            // Resets the loader set by saveAttachId and hides the progress display kept up since
            // uploadHeadImage.
            loader = null;
            hideProgress();
            if (result != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                    showToast("修改头像成功");
                } else {
                    showError(result);
                    Logger.error("上传司机头像失败", new String[0]);
                }
            } else {
                Logger.error("上传司机头像失败-null", new String[0]);
            }
        }
    };

    @Override
    protected void initView() {
        initTitleBar();
        setClickListeners();
        fetchDriverInfo();
    }

    @Override
    protected void initData() {
    }

    /**
     * 保存图片等附件到用户账号
     *
     * @param requestCode
     */
    private void saveAttachId(int requestCode, int id) {
        // Builds the save request from a fresh Account with only timestamp, driver number and
        // attachment id set. The driver number is read from the user_spf preferences key userName
        // and falls back to an empty string if that key is absent.
        Account driver = new Account();
        //Add Request parameter
        driver.timestamp = TimeUtils.getTimestamp();
        driver.driverNO = context.getSharedPreferences("user_spf", Context.MODE_PRIVATE).getString("userName", "");
        driver.attachID = id;

        // Reuses the shared loader field, so headUploadCallback clears it when the result arrives.
        loader = new NetRequest<Account, ResultEntity<Account>>(context, headUploadCallback, requestCode);
        loader.start(driver);
    }


    /**
     * 登出请求方法
     */
    private void logout(final Account account, final int requestCode) {
        // This listener shows progress in onFinish and hides it in onResult. A null result is only
        // logged and leaves the login state and session untouched.
        logoutTask = new NetRequest<Account, ResultEntity<Account>>(getContext(), new ResultListener<Account>() {
            @Override
            public void onFinish() {
                showProgress();
            }

            @Override
            public void onResult(ResultEntity<Account> result) {
                hideProgress();
                if (result == null) {
                    Logger.error(TAG, new String[]{getString(R.string.empty_data)});
                } else {
                    // 取消所有通知
                    initViews();
                    // 标记为未登录
                    AppPrefs.setLoginState(getContext(), false);
                    // Success and failure of the logout request take the same path: the local
                    // session id and token are cleared, and the login screen replaces the host
                    // activity. Notifications have already been cancelled and the login flag set
                    // to false just above.
                    if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                        // 解绑成功
                        SessionPrefs.clearJsessionId(getContext());
                        SessionPrefs.clearToken(getContext());
                        jumpAndFinish(LoginActivity.class);
                    } else {
                        // 解绑失败
                        SessionPrefs.clearJsessionId(getContext());
                        SessionPrefs.clearToken(getContext());
                        jumpAndFinish(LoginActivity.class);
                    }
                }
            }
        }, requestCode);
        logoutTask.start(account);
    }

    /**
     * 转向并结束
     *
     * @param cls
     */
    private void jumpAndFinish(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
        // Finishing the host activity takes the main screen off the back stack.
        getActivity().finish();
    }

    /**
     * 填充司机信息
     *
     * @param result
     */
    private void fillDriverInfo(ResultEntity<Account> result) {
        Account account = result.returnData;
        if (account != null) {
            // 设置用户名字
            if (account.name != null) {
                nameText.setText(account.name);
            }
            // 设置用户帐号
            if (account.account != null) {
                accountText.setText(account.account);
            }
            // 设置司机头像
            if (account.attachIDs != null && account.attachIDs != 0 && headPending) {
                // The head fetch runs only for a non-null, non-zero attachment id and only while
                // headPending is true. Clearing the flag right after starting the fetch keeps a
                // repeated profile result from requesting the head again.
                inflateContent(account.attachIDs);
                headPending = false;
            }
        }
    }

    /**
     * 显示司机头像
     *
     * @param result
     */
    private void showHeadImage(ResultEntity<PhotoInfo> result) {
        // Nothing happens without a file URL. Otherwise the image is loaded through the image
        // cache, and the head view's click listener is replaced by one that opens the picker, the
        // same action onClick already takes.
        if (result.returnData != null && result.returnData.fileUrl != null) {
            ImageCacheUtils.displayWithListener(result.returnData.fileUrl, headImage, null, getContext());
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageChooser();
                }
            });
        }
    }

    /**
     * 上传司机头像
     *
     * @param photo
     */
    private void uploadHeadImage(String photo) {

        // Adjust file properties
        String attachTypeName = PhotoInfo.AttachTypeName.TYPE_HEADPIC_IMAGE;
        String attachType = PhotoInfo.AttachType.TYPE_HEAD;
        // The extension is derived from the picked file path and sent together with the head
        // attachment type and type name.
        String extension = PhotoBitmapUtil.getImageFormat(photo);

        FileUploader uploader = new FileUploader(context);

        // This fragment receives the upload outcome through onSuccess or onFailure.
        uploader.setListener(this);
        uploader.startUploadWithType(photo, attachTypeName, extension, attachType);

        // Progress stays visible until onSuccess, onFailure or the save callback hides it.
        showProgress();
    }

    /**
     * 通过附件id获取司机头像url
     *
     * @param id
     */
    private void inflateContent(int id) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.timestamp = TimeUtils.getTimestamp();
        photoInfo.attachID = id;
        photoInfo.attachTypeName = PhotoInfo.AttachTypeName.TYPE_HEADPIC_IMAGE;
        photoInfo.attachType = PhotoInfo.AttachType.TYPE_HEAD;
        // Fetches the URL for an existing attachment id with request code 601; headCallback clears
        // uploadTask and hides progress when it returns.
        uploadTask = new NetRequest<PhotoInfo, ResultEntity<PhotoInfo>>(context, headCallback, 601);
        uploadTask.start(photoInfo);
    }

    private void setClickListeners() {
        myInfoLayout.setOnClickListener(this);
        myTaskLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // The head view starts with this fragment as its listener; showHeadImage later swaps in
        // its own listener.
        headImage.setOnClickListener(this);
    }

    private void initTitleBar() {
        setContentView2(R.layout.fragment_me);
        backButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        setRightDrawables(R.drawable.ic_my_setting, 0, 0, 0);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MineSettingActivity.class);
            }
        });
        setTitleText(R.string.main_tab_mine);
    }

    /**
     * 获取司机信息
     * 1.获取司机头像
     * 2.获取司机姓名
     */
    private void fetchDriverInfo() {
        // Sends an empty Account with request code 501; driverInfoCallback handles the response.
        entity = new Account();
        loader = new NetRequest<Account, ResultEntity<Account>>(context, driverInfoCallback, 501);
        loader.start(entity);
    }

    /**
     * 打开图片选择器
     */
    private void openImageChooser() {
        // A new selector is created on every open. It routes its intent through the fragment's
        // startActivityForResult, so the result comes back to onActivityResult here, which reads
        // it from this same instance.
        photoSelector = new PhotoSelector(getActivity()) {
            @Override
            public void launchIntent(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        };
        photoSelector.show(headImage);
    }

    @Override
    public void onSuccess(ResultEntity<PhotoInfo> result) {
        // A null result shows a failure toast. A result without data checks the login state when
        // errCode equals 10001 and is otherwise only logged. Both paths hide progress and stop.
        if (result == null || result.returnData == null) {
            Logger.error(new String[]{"onSuccess() result is null!"});
            if (result == null) {
                ToastUtil.showToast(context, "上传图片失败");
            } else if (result.returnMsg != null) {
                if (result.returnMsg.errCode.equals("10001")) {
                    AppNavigator.checkLoginStateWithoutFinish(getActivity());
                }
            }
            hideProgress();
            return;
        }
        attachId = result.returnData.attachID;
        Logger.error(new String[]{"返回的的图片id：" + attachId});
        // Progress stays up here. Saving the returned id to the driver record with request code
        // 409 continues the chain, and headUploadCallback hides the progress display.
        saveAttachId(409, attachId);
    }

    @Override
    public void onFailure(ResultEntity<PhotoInfo> result) {
        hideProgress();
        Logger.error("上传图片失败", new String[0]);
        ToastUtil.showToast(context, "上传图片失败");
    }

    public void initViews() {
        //首先取消通知，再退出登录
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
            Logger.error(new String[]{"关闭了所有通知！"});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoSelector is set only once the picker has been opened, so results that arrive before
        // then are ignored. A non-empty path is shown at once from a sampled bitmap and then
        // uploaded.
        if (photoSelector != null) {
            String path = photoSelector.getResultPath(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                headImage.setImageBitmap(PhotoBitmapUtil.decodeSampledBitmap(path));
                uploadHeadImage(path);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mine_head:
                // 打开图片选择器
                openImageChooser();
                break;
            case R.id.ll_mine_mytask:
                // 我的任务管理
                openActivity(MineTasksActivity.class);
                break;
            case R.id.ll_mine_myinfo:
                // 我的信息管理
                openActivity(MineInfoActivity.class);
                break;
            case R.id.ll_mine_help:
                // 帮助
                openActivity(MineHelpsActivity.class);
                break;
            case R.id.ll_mine_about:
                // 关于
                openActivity(MineAboutActivity.class);
                break;
            case R.id.btn_mine_exit:
                // 退出登录
                Account account = new Account();
                // The logout request carries the stored device id and app type plus the current
                // session token, and is sent with request code 402.
                Account prefAccount = AccountPrefs.getLoginAccount(getContext());
                account.deviceId = prefAccount.deviceId;
                account.appType = prefAccount.appType;
                account.loginToken = SessionPrefs.getToken(getContext());
                logout(account, 402);
                break;
            default:
                break;
        }
    }
}
