/*
 * Signs a member in and starts password recovery by sending the typed account to the server and
 * handling the replies. Button listeners validate input, call serverClient.vipLogin or
 * resetPassReady with resultHandler, then show a progress dialog. resultHandler routes each reply
 * by its what value to handleLoginResult or handleGetPassResult, and both hide the progress. A
 * login reply is parsed field by field into an ACCOUNT_USER and stored in the shared
 * LocalDatabase. A recovery reply puts the question list into database.passFields before
 * GetPassActivity, which reads it, is opened.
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
import com.elnelor.sanzijing.databinding.ActivityLoginBinding;
import com.elnelor.struct.ACCOUNT_USER;

public class LoginActivity extends fsActivity {
    ActivityLoginBinding binding;
    LocalDatabase database;
    SyncClient serverClient;
    KeyData keyStore;
    DebugCls debugger;

    /**
     * Set by the click listeners and read when the reply arrives; handleLoginResult stores this
     * typed password in the account instead of any value from the reply.
     */
    String account;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        serverClient = GlobalCache.syncClient;
        database = GlobalCache.localDatabase;
        keyStore = GlobalCache.keyData;
        debugger = GlobalCache.debugLog;

        binding.textHint.setText("会员可以免费注册，登录会员后可以通过扫码购买享受随机立减优惠，一次性购买多册课本还可享受更多优惠。");
        binding.textHint.setFocusable(false);

        // Hidden until a "selchange" reply; its checked state becomes the cancalSel flag sent with
        // the next login.
        binding.checkChangeDevice.setVisibility(View.INVISIBLE);
        binding.checkChangeDevice.setOnClickListener(changeDeviceListener);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnLogin.setOnClickListener(loginListener);
        binding.btnRegister.setOnClickListener(registerListener);
        binding.btnGetPass.setOnClickListener(getPassListener);
    }

    View.OnClickListener changeDeviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Both pay-info sets (true and false) are cleared on every attempt, even when
                // validation then rejects the input.
                keyStore.clearPayInfo(true);
                keyStore.clearPayInfo(false);

                account = binding.editAccount.getText().toString().trim();
                password = binding.editPassword.getText().toString().trim();
                // 1 when ticked, else 0; passed to vipLogin.
                int cancalSel = binding.checkChangeDevice.isChecked() ? 1 : 0;
                if (account.length() < 4) {
                    showMessage("帐号最少4个字符");
                    return;
                }
                // A short password gets the same message as a wrong one.
                if (password.length() < 4) {
                    showMessage("密码错误");
                    return;
                }
                if (StrCls.isLegalString(password) == false) {
                    showMessage("密码存在非法字符");
                    return;
                }

                serverClient.vipLogin(account, password, cancalSel, resultHandler);
                showProgress("正在登录...", 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                openActivity(RegisterActivity.class, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener getPassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                account = binding.editAccount.getText().toString().trim();
                // Empty and short accounts get different messages; anything of four or more
                // characters goes to the server.
                if (account.length() == 0) {
                    showMessage("请输入会员帐号或手机号");
                    return;
                }
                if (account.length() < 4) {
                    showMessage("您输入的会员帐号或手机号有误");
                    return;
                }

                serverClient.resetPassReady(account, resultHandler);
                showProgress("请等待...", 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener buyPointsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Sets the book id to "integral" in the shared database before opening
                // ScanPayActivity with 0, "1" and intToStr(1). This is reached only from the
                // choice dialog shown after a "notenough" login.
                database.setBookId("integral");
                openActivity(ScanPayActivity.class, 0, "1", StrCls.intToStr(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////////
    //////////////////////////////
    // C o m m u n i c a t i o n    F u n c t i o n s
    //////////////////////////////
    ////////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    // 处理服务器返回结果
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // what 273 goes to login handling and 240 to recovery handling; other values are
                // ignored.
                if (msg.what == 273)
                    handleLoginResult((String) msg.obj);
                else if (msg.what == 240)
                    handleGetPassResult((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 处理登录结果
    void handleLoginResult(String message) {
        hideProgress();
        if (StrCls.isEmpty(message)) {
            showMessage("连接服务器失败");
            return;
        }
        // Token 0 is the result word, token 1 the message, and tokens 2 to 20 are account fields
        // in fixed positions.
        String[] tokens = StrCls.split(message, "|", 30);
        String resultSuccess = tokens[0];   // 操作结果
        String responseMessage = tokens[1]; // 服务器返回的提示信息
        if (resultSuccess.equals("fail") == true) {
            if (StrCls.isEmpty(responseMessage))
                responseMessage = "会员登录失败";
            showMessage(responseMessage);
        } else if (resultSuccess.equals("selchange") == true) {
            binding.checkChangeDevice.setVisibility(View.VISIBLE);
            showMessage(responseMessage);
        } else {
            // Any result word besides fail and selchange builds the account, but only success and
            // notenough act on it; other words show nothing after the progress closes.
            ACCOUNT_USER account = new ACCOUNT_USER();
            account.userName = tokens[2];
            account.password = password;
            account.mobile = tokens[3];
            account.setExtraInfo(tokens[4]);
            account.deviceList = tokens[5];
            account.expireTime = StrCls.toInt(tokens[6]);
            account.remark = tokens[7];
            account.memberLevel = StrCls.toInt(tokens[8]);
            account.deviceCount = StrCls.toInt(tokens[9]);
            account.gender = StrCls.toInt(tokens[10]);
            // Token 11 is parsed but not stored; later fields keep their fixed positions.
            StrCls.toInt(tokens[11]);
            account.wechat = tokens[12];
            account.avatar = tokens[13];
            account.qq = tokens[14];
            account.job = tokens[15];
            account.realName = tokens[16];
            account.company = tokens[17];
            account.count = StrCls.toInt(tokens[18]);
            account.nickName = tokens[19];
            account.signature = tokens[20];
            // These fields are not read from the reply and are set to defaults.
            account.vipLevel = 0;
            account.school = "";
            account.province = "";
            account.city = "";
            if (StrCls.isEmpty(responseMessage)) responseMessage = "会员登录成功";
            if (resultSuccess.equals("success") == true) {
                // On success the user name goes to serverClient, the account is persisted, and
                // dismissing the message leaves via backListener.
                serverClient.setUserName(account.userName);
                database.saveAccountInfo(account);
                showMessage(responseMessage, backListener);
            } else if (resultSuccess.equals("notenough") == true) {
                // For notenough the account is only held in memory on database.account, not saved
                // with saveAccountInfo. The dialog then offers buying points or leaving without
                // binding the device.
                database.account = account;
                showChoiceDialog(
                        "是否购买积分",
                        responseMessage,
                        "现在去购买积分",
                        buyPointsListener,
                        "登录但不绑定当前设备",
                        backListener);
            }
        }
    }

    // 处理找回密码结果
    void handleGetPassResult(String message) {
        hideProgress();
        if (StrCls.isEmpty(message)) {
            showMessage("连接服务器失败");
            return;
        }
        // On success token 1 is the question list, in the "name,hint" entries joined by "/" that
        // GetPassActivity parses.
        String[] tokens = StrCls.split(message, "|", 20);
        String result = tokens[0];
        String prompt = tokens[1];
        if (result.equals("success") == true) {
            // Must be set before openActivity, because GetPassActivity reads passFields in
            // onCreate.
            database.passFields = prompt;
            openActivity(GetPassActivity.class, 0);
        } else if (result.equals("fail") == true) {
            if (StrCls.isEmpty(prompt)) prompt = "找回密码失败";
            showMessage(prompt);
        }
    }
}
