/*
 * Runs the driver sign-in screen. It fills the account, password and company fields from stored
 * preferences and fetches company name suggestions for the company field. On the login button it
 * checks the input, stores the entered account, hashes the password with MD5 and sends a login
 * request. A successful login with a non-empty token saves session and account data, sends the
 * push client id, then requests shipment types, whose first entry picks the role MainActivity is
 * opened with. Each request field holds its NetRequest only while the request runs and is set to
 * null in its result callback.
 */
package com.zd.driver.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntity.ResultCodes;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.crypto.Md5Digest;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.DeviceUtil;
import com.zd.driver.R;
import com.zd.driver.common.bdservice.LocationServiceManager;
import com.zd.driver.common.component.edittext.CustomEditText;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.common.utils.InputValidator;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.modules.account.ui.prefs.PrefKeys;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.shorthome.util.ViewVisibilityUtil;
import com.zd.zdsdk.account.AccountPrefs;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The login button is made unclickable when tapped, and each rejected input or failed response
 * shown here makes it clickable again.
 */
public class LoginActivity extends IlsDriverBaseActivity<Account> {
    private static final String TAG = LoginActivity.class.getSimpleName();

    @ViewInject(id = R.id.cet_login_account)
    private CustomEditText accountInput;
    @ViewInject(id = R.id.cet_login_pwd)
    private CustomEditText passwordInput;
    @ViewInject(id = R.id.cet_login_com)
    private AutoCompleteTextView companyInput;
    @ViewInject(id = R.id.btn_auto_edt_clear)
    private Button clearButton;
    @ViewInject(id = R.id.btn_login)
    private Button loginButton;
    @ViewInject(id = R.id.cb_login_free)
    private CheckBox freeLoginCheck;

    /**
     * Set by login and cleared in its onResult, so it is non-null only while a login request is
     * pending.
     */
    private NetRequest<Account, ResultEntity<Account>> loginTask;
    private NetRequest<Account, ResultEntity<Account>> shipmentTypeTask;
    private NetRequest<Account, ResultEntity<Account>> comNameTask;
    private ArrayAdapter<String> comAdapter;
    /**
     * Backing list of comAdapter; the adapter's clear and add calls change this list.
     */
    private List<String> comNames = new ArrayList<String>();
    /**
     * Replaced by each successful suggestion response, even when the new list is null or empty.
     */
    private List<Account> accounts = new ArrayList<Account>();
    /**
     * Written to the "is_active" preferences by initViews on every pause and resume.
     */
    private boolean isActive = true;

    private void login(Account account, int requestCode) {
        loginTask = new NetRequest<Account, ResultEntity<Account>>(LoginActivity.this,
                new ResultListener<Account>() {

                    @Override
                    public void onFinish() {
                        // Shows the progress container when the request finishes; on success it
                        // stays up until the shipment-type callback hides it.
                        showProgressContainer();
                    }

                    @Override
                    public void onResult(ResultEntity<Account> resultEntity) {
                        // Drops the reference before handling the result, so the field is null on
                        // every outcome.
                        loginTask = null;
                        if (resultEntity == null) {
                            loginButton.setClickable(true);
                            Logger.error(TAG, getString(R.string.empty_data));
                        } else if (ResultCodes.SUCCESS.equals(resultEntity.returnTag)) {
                            Account returnAccount = resultEntity.returnData;
                            if (returnAccount != null) {
                                // A success tag with an empty token still counts as a failed
                                // login.
                                if (TextUtils.isEmpty(returnAccount.loginToken)) {
                                    loginButton.setClickable(true);
                                    showToast(R.string.login_failed);
                                } else {
                                    // Session and account data are stored before the follow-up
                                    // requests, so those requests and MainActivity run with the
                                    // new login saved.
                                    AppPrefs.setLoginState(LoginActivity.this, true);
                                    // 保存用户登录口令
                                    SessionPrefs.saveToken(LoginActivity.this, returnAccount.loginToken);
                                    SessionPrefs.saveJsessionId(LoginActivity.this, returnAccount.jsessionId);
                                    SessionPrefs.saveBelong(LoginActivity.this, returnAccount.belong);
                                    SessionPrefs.saveAccountId(LoginActivity.this, returnAccount.id);
                                    AccountPrefs.saveAccountInfos(LoginActivity.this, returnAccount);
                                    AccountPrefs.saveLoginName(getApplicationContext(), returnAccount.userName);
                                    // Sends the push client id for the returned account id; its
                                    // result is only logged, and login goes on without waiting for
                                    // it.
                                    inflateContent(returnAccount.id.intValue());
                                    // Role selection waits for this request, whose callback hides
                                    // the progress view and opens MainActivity.
                                    loadShipmentType(405);
                                }
                            } else {
                                loginButton.setClickable(true);
                            }
                        } else {
                            loginButton.setClickable(true);
                            showErrorToast(resultEntity);
                            hideProgress();
                        }
                    }
                }, requestCode);
        loginTask.start(account);
    }

    /**
     * Only checks that the trimmed account text is not empty; on failure it shows a toast and
     * makes the button clickable again.
     */
    private boolean validateMobile(String userName) {
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.login_empty_mobile);
            loginButton.setClickable(true);
            return false;
        }
        return true;
    }

    /**
     * 加载用户类型
     */
    private void loadShipmentType(int requestCode) {
        // The request body is a new Account with no fields set here.
        Account account = new Account();
        shipmentTypeTask = new NetRequest<Account, ResultEntity<Account>>(context, new ResultListener<Account>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(ResultEntity<Account> resultEntity) {
                shipmentTypeTask = null;
                hideProgress();
                if (resultEntity == null) {
                    loginButton.setClickable(true);
                    Logger.error(TAG, getString(R.string.empty_data));
                } else if (resultEntity.returnTag.equals(ResultCodes.SUCCESS)) {
                    // Only the first array entry decides the role, because the loop breaks after
                    // one pass; for example ["05", "01"] opens role two and ["01", "05"] opens
                    // role one.
                    String[] shipmentType = resultEntity.returnData.shipmentType;
                    // An empty type list falls back to role one.
                    if (shipmentType.length == 0) {
                        goToMainRoleOne();
                    } else {
                        for (int i = 0; i < shipmentType.length; i++) {
                            if (!shipmentType[i].equals("02") && !shipmentType[i].equals("05")) {
                                goToMainRoleOne();
                            } else {
                                goToMainRoleTwo();
                            }
                            break;
                        }
                    }
                } else {
                    loginButton.setClickable(true);
                    showErrorToast(resultEntity);
                    hideProgress();
                }
            }
        }, requestCode);
        shipmentTypeTask.start(account);

    }

    /**
     * Rejects an empty trimmed company name with a toast and makes the button clickable again.
     */
    private boolean validateCompany(String company) {
        if (TextUtils.isEmpty(company)) {
            showToast(R.string.login_empty_com);
            loginButton.setClickable(true);
            return false;
        }
        return true;
    }

    /**
     * First rejects an empty password, then one that InputValidator.isValidPassword refuses, each
     * with its own toast.
     */
    private boolean validatePassword(String password) {

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_empty_password);
            loginButton.setClickable(true);
            return false;
        } else if (!InputValidator.isValidPassword(password)) {
            showToast(R.string.login_invalidate_password);
            loginButton.setClickable(true);
            return false;
        }
        return true;
    }

    /**
     * Empties the whole "is_active" preferences file, then writes the current isActive value;
     * commit writes it synchronously before the lifecycle callback returns.
     */
    private void initViews() {
        getSharedPreferences("is_active", MODE_PRIVATE).edit().clear()
                .putBoolean("is_active", isActive).commit();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        hideTitleBar();
        // The adapter starts empty and is filled only by loadComNames.
        comAdapter = new ArrayAdapter(context, R.layout.view_autocomplete, comNames);
        SharedPreferences userSp = getSharedPreferences(PrefKeys.USER_SP_NAME, Context.MODE_PRIVATE);
        // Reads the account name that attemptLogin saved last; with none it uses the empty string.
        String userName = userSp.getString(PrefKeys.USER_NAME_KEY, "");
        accountInput.setText(userName);
        // Password and company are filled only when a login account was stored before.
        Account account = AccountPrefs.getLoginAccount(this);

        if(account != null){
            passwordInput.setText(account.password);
            companyInput.setText(account.comName);
        }
        // Shows the clear button only when the company field already has text.
        ViewVisibilityUtil.setButtonVisibleIfNotEmpty(companyInput,clearButton);
    }

    private void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps right away; every validation failure and failed response
                // makes the button clickable again.
                loginButton.setClickable(false);
                attemptLogin();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyInput.setText("");
            }
        });

        companyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the company field gains focus, a new suggestion request is sent.
                if (hasFocus)
                    loadComNames();
                ViewVisibilityUtil.setButtonVisibleIfEnabled(companyInput, hasFocus, clearButton);

            }
        });
        companyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field by typing or with the clear button
                // triggers a new suggestion request.
                if (TextUtils.isEmpty(companyInput.getText().toString().trim())) {
                    loadComNames();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows or hides the clear button from the trimmed company text after each change.
                ViewVisibilityUtil.setButtonVisibleForText(s.toString().trim(), clearButton);
            }
        });
    }

    private void loadComNames() {
        comNameTask = new NetRequest<Account, ResultEntity<Account>>(LoginActivity.this,
                new ResultListener<Account>() {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(ResultEntity<Account> resultEntity) {
                        comNameTask = null;
                        if (resultEntity != null && ResultCodes.SUCCESS.equals(resultEntity.returnTag)) {
                            Logger.debug(new String[]{"comNameList size===",
                                    JSON.toJSONString(resultEntity) + ">>>>>"});
                            // Reads the suggestion list from returnData.datas of the response.
                            accounts = resultEntity.returnData.datas;
                            // A null or empty list leaves the current suggestions and dropdown as
                            // they are.
                            if(accounts!=null && accounts.size()>0){

                                // Replaces the old suggestions, so repeated loads do not add
                                // duplicates.
                                comAdapter.clear();
                                for (int m = 0; m < accounts.size(); m++) {
                                    comAdapter.add(accounts.get(m).comName);
                                }
                                // the filter's copy of the items is shown until it runs again
                                comAdapter.getFilter().filter(null);

                                // Sets the adapter and opens the dropdown each time a non-empty
                                // list arrives.
                                companyInput.setAdapter(comAdapter);
                                companyInput.showDropDown();
                            }
                        }
                    }
                }, 407);

        // Asks for the first page of ten companies for the account name typed now, with user type
        // 3 and empty company and belong filters.
        Account account = new Account();
        account.timestamp = TimeUtils.getTimestamp();
        account.appType = "APP_03";
        account.deviceId = DeviceUtil.getDeviceId(context);
        account.pageNum = 1;
        account.pageSize = 10;
        account.comName = "";
        account.belong = "";
        account.userType = 3;
        account.userName = accountInput.getText().trim();

        comNameTask.start(account);

    }

    /**
     * Checks the account, then the password, then the company; the first failing check shows its
     * toast and stops the login.
     */
    private void attemptLogin() {

        String mobile = accountInput.getText().trim();
        String password = passwordInput.getText().trim();
        String company = companyInput.getText().toString().trim();
        if (!validateMobile(mobile)) {
            return;
        }
        if (!validatePassword(password)) {
            return;
        }
        if (!validateCompany(company)) {
            return;
        }

        // The login request uses user type 2.
        Account account = new Account();
        account.userName = mobile;
        account.password = password;
        account.appType = "APP_03";
        account.deviceId = DeviceUtil.getDeviceId(this);
        account.userType = 2;
        account.comName = company;

        // Saved while the password is still the typed text, and initData later fills the password
        // field from this stored account.
        AccountPrefs.saveLoginAccount(this, account);

        SharedPreferences userSp = getSharedPreferences(PrefKeys.USER_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor userMlt = userSp.edit();
        // Removes every key in the user preferences file before writing the account name.
        userMlt.clear();
        userMlt.putString(PrefKeys.USER_NAME_KEY, mobile).commit();
        // From here on the request and the stored password hold the lowercased MD5 hex digest, not
        // the typed text.
        password = Md5Digest.md5(password).toLowerCase(Locale.getDefault());
        account.password = password;

        AccountPrefs.saveCompany(this, company);
        AccountPrefs.savePassword(this, password);
        // The login response decides what happens next; until then the button stays unclickable.
        login(account, 401);

    }

    /**
     * Opens MainActivity with role type 1, using the clear-top and previous-is-top flags, then
     * finishes this screen so Back does not return to it.
     */
    private void goToMainRoleOne() {
        isActive = false;
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra("DriverRoleType", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Opens MainActivity with role type 2 without extra intent flags, then finishes this screen.
     */
    private void goToMainRoleTwo() {
        isActive = false;
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("DriverRoleType", 2);
        startActivity(intent);
        finish();
    }

    /**
     * Non-null only while the push client id request is pending.
     */
    private NetRequest<Account, ResultEntity<Account>> pushCidTask;

    /**
     * 更新个推CID
     */
    public void inflateContent(int userId) {

        // Builds a request that links the push client id to the logged-in user id.
        Account account = new Account();
        String deviceId = DeviceUtil.getDeviceId(context);
        // 添加请求参数
        account.timestamp = TimeUtils.getTimestamp();
        account.appType = "APP_03";
        // The security code is derived from the same device id that is sent in the request.
        account.secCode = BaseNetEntity.createSecCode(deviceId);
        account.deviceId = deviceId;
        account.userId = String.valueOf(userId);
        // The client id comes from PushManager for the application context.
        account.appId = PushManager.getInstance().getClientid(getApplicationContext());

        pushCidTask = new NetRequest<Account, ResultEntity<Account>>(context, pushCidCallback,408);
        pushCidTask.start(new Account[]{account});
    }

    /**
     * Only logs whether the client id was accepted; a null response or a non-success tag both
     * count as failure.
     */
    private ResultListener<Account> pushCidCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<Account> resultEntity) {
            pushCidTask = null;
            ResultEntity result = resultEntity;
            if (result != null) {
                if (ResultCodes.SUCCESS.equals(result.returnTag)) {
                    Logger.info(TAG,"发送个推CID成功");
                } else {
                    Logger.error(TAG,"发送个推CID失败");
                }
            } else {
                Logger.error(TAG,"发送个推CID失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Turning on the login screen switches push off and stops the IoT location service for the
        // application.
        PushManager.getInstance().turnOffPush(getApplicationContext());
        LocationServiceManager.getInstance().stopIotService(getApplicationContext());
        // initData runs before setListeners, so filling the fields does not trigger the text
        // watcher's suggestion request.
        initData();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the inactive state to preferences whenever the screen leaves the foreground.
        isActive = false;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the active state to preferences whenever the screen returns to the foreground.
        isActive = true;
        initViews();
    }
}
