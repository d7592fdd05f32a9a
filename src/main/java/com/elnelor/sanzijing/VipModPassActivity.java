/*
 * Changes the member password: the submit listener checks the entries locally, then sends
 * accountModPass with messageHandler as the reply target. A reply with code 238 reaches
 * handleModPassResult. That method hides the progress, and on success it stores newPassword in the
 * local account and returns to the previous screen.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityVipModPassBinding;

// 修改会员密码 (AccountModPass 238)
public class VipModPassActivity extends fsActivity
{
    ActivityVipModPassBinding binding;
    LocalDatabase localDatabase;
    /**
     * Kept from submit until the reply, so the stored password is the one that was sent rather
     * than whatever the field holds later.
     */
    String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vip_mod_pass);
        localDatabase = GlobalCache.localDatabase;
        binding.btnBack.setOnClickListener(backListener);
        binding.btnSubmit.setOnClickListener(submitListener);
    }

    // The new password is checked as GetPassActivity checks it.
    View.OnClickListener submitListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            String oldPassword = binding.editOldPass.getText().toString().trim();
            String password = binding.editPassword.getText().toString().trim();
            String passconfirm = binding.editPassword2.getText().toString().trim();
            // The old password is compared with the locally stored one, so a wrong one never
            // reaches the server.
            if (!StrCls.isEqual(oldPassword, localDatabase.account.password))
            {
                showMessage("原密码错误");
                return;
            }
            // The length is counted after trimming, so "  ab " counts as 2 and is refused.
            if (password.length() < 4)
            {
                showMessage("新密码最少4个字符");
                return;
            }
            if (!StrCls.isLegalString(password))
            {
                showMessage("新密码存在非法字符");
                return;
            }
            if (!password.equals(passconfirm))
            {
                showMessage("新密码与确认确密码不相同");
                return;
            }
            // newPassword is set before the request, so it is in place whenever the reply arrives.
            newPassword = password;
            GlobalCache.syncClient.accountModPass(localDatabase.account.userName, oldPassword, password, messageHandler);
            showProgress("请等待...", 30);
        }
    };

    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 238)
                handleModPassResult((String) msg.obj);
        }
    };

    void handleModPassResult(String result)
    {
        hideProgress();
        if (StrCls.isEmpty(result))
        {
            showMessage("连接服务器失败");
            return;
        }
        // The split gives up to 20 fields, of which only the status and the message are read.
        String[] fields = StrCls.split(result, "|", 20);
        // A status other than success or fail only hides the progress.
        if (fields[0].equals("success"))
        {
            localDatabase.account.password = newPassword;
            localDatabase.saveAccountInfo();
            showMessage("修改密码成功", backListener);
        }
        else if (fields[0].equals("fail"))
            showMessage(StrCls.isEmpty(fields[1]) ? "修改密码失败" : fields[1]);
    }
}
