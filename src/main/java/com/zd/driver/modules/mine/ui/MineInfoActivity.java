/*
 * Shows the logged-in driver's phone, ID card, licence type, licence number and first issue date.
 * The data is fetched once in onCreate through a network request with request code 501, using an
 * empty Account when no entity is set. infoCallback clears the shared loader, then fills the views
 * on success or shows an error toast. The two card numbers pass through maskNumber before display.
 */
package com.zd.driver.modules.mine.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.zdsdk.entity.Account;

/**
 * [我的信息]页面
 * 1.展示司机各项信息
 */
public class MineInfoActivity extends IlsDriverBaseActivity<Account> {
    @ViewInject(id = R.id.tv_mine_phone)
    private TextView phoneText;
    @ViewInject(id = R.id.tv_mine_identity_card)
    private TextView idCardText;
    @ViewInject(id = R.id.tv_mine_licence_type)
    private TextView licenceTypeText;
    @ViewInject(id = R.id.tv_mine_licence_number)
    private TextView licenceNumberText;
    @ViewInject(id = R.id.tv_mine_licence_date)
    private TextView licenceDateText;

    private ResultListener<Account> infoCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            loader = null;
            if (result != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                    fillInfo(result);
                } else {
                    showErrorToast(result);
                }
            } else {
                Logger.error(new String[]{"获取司机信息失败-null"});
            }
        }
    };

    /**
     * 填充司机信息
     *
     * @param result
     */
    private void fillInfo(ResultEntity<Account> result) {
        // Each field is written only when non-null, so a missing value leaves the layout's text as
        // it was.
        Account account = result.returnData;
        if (account != null) {
            if (account.phone != null) {
                phoneText.setText(account.phone);
            }
            if (account.idCardNo != null) {
                idCardText.setText(maskNumber(account.idCardNo));
            }
            if (account.driverLicenseType != null) {
                licenceTypeText.setText(account.driverLicenseType);
            }
            if (account.driverLicenseNumber != null) {
                licenceNumberText.setText(maskNumber(account.driverLicenseNumber));
            }
            if (account.initiaLissuanceDate != null) {
                licenceDateText.setText(account.initiaLissuanceDate);
            }
        }
    }

    /**
     * 身份证号和驾驶证号把第9到13位替换成*号，长度不足时返回空串
     *
     * @param cardNumber
     * @return
     */
    private String maskNumber(String cardNumber) {
        // Only strings longer than 13 characters are masked; anything shorter returns an empty
        // string, so the view is set blank. Example: the 16-character ABCDEFGHIJKLMNOP has indices
        // 8 to 12 (the 9th to 13th characters) replaced by five asterisks, giving ABCDEFGH*****NOP
        // with the length unchanged.
        String target = "";
        if (!cardNumber.equals("") && cardNumber.length() > 13) {
            StringBuffer buffer = new StringBuffer(cardNumber);
            buffer.replace(8, 13, "*****");
            target = buffer.toString();
        }

        return target;
    }

    private void initWindow() {
        // Reuses any entity already present; otherwise an empty Account is sent as the request
        // body.
        if (entity == null) {
            entity = new Account();
        }

        loader = new NetRequest<Account, ResultEntity<Account>>(context, infoCallback, 501);
        loader.start(entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_info);
        setTitleText("我的信息");
        initWindow();
    }
}
