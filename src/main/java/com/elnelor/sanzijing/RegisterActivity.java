/*
 * Runs account registration as a two-step form on one screen: first account, password, phone and
 * an optional referral code, then contact details used for password recovery. The register
 * button's label holds the step: "注 册" sends the form to syncClient.accountRegister and any other
 * label sends the details to accountModify, while showStep switches both the visible group and
 * that label. Replies come back through messageHandler, whose message code picks the result
 * handler; a successful registration leads to step 1, and a successful detail update stores the
 * details in localDatabase.account and saves them.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityRegisterBinding;

public class RegisterActivity extends fsActivity {

    DebugCls debugUtil;
    SyncClient syncClient;

    LocalDatabase localDatabase;

    KeyData keyData;

    ActivityRegisterBinding binding;
    int stage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_register);

        syncClient = GlobalCache.syncClient;
        localDatabase = GlobalCache.localDatabase;
        keyData = GlobalCache.keyData;
        debugUtil = GlobalCache.debugLog;

        binding.groupReg.setVisibility(View.VISIBLE);
        binding.groupInfo.setVisibility(View.INVISIBLE);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnRegister.setOnClickListener(registerClickListener);
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 230: register result, 237: account info modify result
                if(msg.what == 230) {
                    handleRegisterResult((String) msg.obj);
                }
                else if(msg.what == 237) {
                    handleInfoResult((String) msg.obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The comparison is against the exact label showStep sets for step 0, so changing
                // that text in only one place would send step 0 to submitInfo.
                if(StrCls.isEqual(binding.btnRegister.getText().toString(), "注 册")) {
                    doRegister();
                }
                else {
                    submitInfo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Passed to showMessage on registration success, and switches the form to step 1 when invoked.
     */
    View.OnClickListener showInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showStep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    void showStep(int step) {
        if(step == 0) {
            binding.groupReg.setVisibility(View.VISIBLE);
            binding.groupInfo.setVisibility(View.INVISIBLE);
            binding.textTitle.setText("会员注册");
            binding.btnRegister.setText("注 册");
        }
        else {
            binding.groupReg.setVisibility(View.INVISIBLE);
            binding.groupInfo.setVisibility(View.VISIBLE);
            binding.textTitle.setText("完善资料");
            binding.btnRegister.setText("提 交");
        }
    }

    void doRegister() {
        String account = binding.editAccount.getText().toString().trim();
        String password = binding.editPassword.getText().toString().trim();
        String password2 = binding.editPassword2.getText().toString().trim();
        String phone = binding.editPhoneNum.getText().toString().trim();
        String recomm = binding.editRecommend.getText().toString().trim();

        // Checks run in this order and stop at the first failure with one message; nothing is sent
        // until every check passes.
        if(account.length() < 4) {
            showMessage("帐号最少4个字符");
            return;
        }

        if(!StrCls.isValidAccount(account)) {
            showMessage("帐号存在非法字符");
            return;
        }

        if(password.length() < 4) {
            showMessage("密码最少4个字符");
            return;
        }

        if(!StrCls.isValidPassword(password)) {
            showMessage("密码存在非法字符");
            return;
        }

        if(!password.equals(password2)) {
            showMessage("密码与确认确密码不相同");
            return;
        }

        if(phone.length() == 0) {
            showMessage("请填写手机号码");
            return;
        }

        if(!StrCls.isNumeric(phone)) {
            showMessage("手机号码存在非法字符");
            return;
        }

        // Phone must be non-empty, numeric and at least 10 characters; no upper limit is checked.
        if(phone.length() < 10) {
            showMessage("非法手机号码");
            return;
        }

        // The referral code is optional; when given it must be numeric with 4 to 8 characters, so
        // "12" and "123456789" fail while "12345" passes.
        if(recomm.length() > 0) {
            if(!StrCls.isNumeric(recomm) || recomm.length() < 4 || recomm.length() > 8) {
                showMessage("推荐人代码错误");
                return;
            }
        }

        // The request goes out before the progress indicator is shown; the reply with code 230
        // hides it in handleRegisterResult.
        syncClient.accountRegister(account, password, "", phone, "", "", "", recomm, messageHandler);
        showProgress("正在注册...", 30);
    }

    void submitInfo() {
        // Account and password come from the step-0 fields, which keep their text while hidden, so
        // the update is sent with the credentials just registered.
        String account = binding.editAccount.getText().toString().trim();
        String password = binding.editPassword.getText().toString().trim();
        String phone = binding.editPhoneNum.getText().toString().trim();
        String nickName = binding.editNickName.getText().toString().trim();
        String email = binding.editEmail.getText().toString().trim();
        String qq = binding.editQQ.getText().toString().trim();
        String ww = binding.editWW.getText().toString().trim();

        // At least one of nickname, email, qq or ww must be filled; the phone number does not
        // count.
        if(StrCls.isEmpty(nickName)  && StrCls.isEmpty(email) && StrCls.isEmpty(qq) && StrCls.isEmpty(ww)) {
            showMessage("请至少填写一项信息用于找回密码");
            return;
        }

        if(!StrCls.isEmpty(email)) {
            if(!StrCls.isValidEmail(email)) {
                showMessage("邮箱存在非法字符");
                return;
            }
        }

        if(!StrCls.isNumeric(qq)) {
            showMessage("QQ号码存在非法字符");
            return;
        }

        syncClient.accountModify(account, password, nickName, phone, email, qq, ww, "", "", messageHandler);
        showProgress("请等待...", 30);
    }

    void handleRegisterResult(String result) {
        hideProgress();

        // An empty result is reported as a server connection failure.
        if(StrCls.isEmpty(result)) {
            showMessage("连接服务器失败");
            return;
        }

        // Results other than "success" or "fail" only hide the progress indicator; a "fail" with
        // an empty second field gets a generic message.
        String [] strResults = StrCls.split(result, "|", 20);
        if(strResults[0].equals("success")) {
            showMessage("帐号注册成功", showInfoListener);
        }
        else if(strResults[0].equals("fail")) {
            if(StrCls.isEmpty(strResults[1])) {
                showMessage("帐号注册失败");
            }
            else {
                showMessage(strResults[1]);
            }
        }
    }

    void handleInfoResult(String result) {
        hideProgress();

        if(StrCls.isEmpty(result)) {
            showMessage("连接服务器失败");
            return;
        }

        String [] strResults = StrCls.split(result, "|", 20);
        if(strResults[0].equals("success")) {
            // The details are re-read from the form when the reply arrives, so they are whatever
            // the fields hold then, not necessarily what was sent.
            String nickName = binding.editNickName.getText().toString().trim();
            String email = binding.editEmail.getText().toString().trim();
            String qq = binding.editQQ.getText().toString().trim();
            String ww = binding.editWW.getText().toString().trim();

            localDatabase.account.nickName = nickName;
            localDatabase.account.email = email;
            localDatabase.account.qq = qq;
            localDatabase.account.ww = ww;

            // The local account changes only on server success, and is saved before the thanks
            // message with backListener is shown.
            localDatabase.saveAccountInfo();
            showMessage("谢谢您的支持", backListener);
        }
        else if(strResults[0].equals("fail")) {
            if(StrCls.isEmpty(strResults[1])) {
                showMessage("帐号信息修改失败");
            }
            else {
                showMessage(strResults[1]);
            }
        }
    }
}
