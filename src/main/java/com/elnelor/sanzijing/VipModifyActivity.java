/*
 * Edits the member's contact details. onCreate fills the fields from the local account, and the
 * submit listener validates them and sends accountModify with messageHandler. The reply with code
 * 237 goes to handleInfoResult. Only on success are the fields copied into the local account and
 * saved, after which the screen goes back; the password button opens VipModPassActivity.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityVipModifyBinding;
import com.elnelor.struct.ACCOUNT_USER;

// 修改会员资料: 昵称、手机、邮箱、QQ、旺旺 (AccountModify 237)
public class VipModifyActivity extends fsActivity
{
    ActivityVipModifyBinding binding;
    LocalDatabase localDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vip_modify);
        localDatabase = GlobalCache.localDatabase;

        ACCOUNT_USER account = localDatabase.account;
        binding.editNickName.setText(account.nickName);
        binding.editPhoneNum.setText(account.mobile);
        binding.editEmail.setText(account.email);
        binding.editQQ.setText(account.qq);
        binding.editWW.setText(account.ww);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnSubmit.setOnClickListener(submitListener);
        binding.btnModPass.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openActivity(VipModPassActivity.class, 0);
            }
        });
    }

    /**
     * Trims the field's text, and each call reads the field's current content.
     */
    String text(EditText edit)
    {
        return edit.getText().toString().trim();
    }

    // Checked as RegisterActivity.submitInfo checks the same fields.
    View.OnClickListener submitListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            String nickName = text(binding.editNickName);
            String email = text(binding.editEmail);
            String qq = text(binding.editQQ);
            String ww = text(binding.editWW);
            // The phone number is left out of this test, so a form that has only a phone number is
            // refused.
            if (StrCls.isEmpty(nickName) && StrCls.isEmpty(email) && StrCls.isEmpty(qq) && StrCls.isEmpty(ww))
            {
                showMessage("请至少填写一项信息用于找回密码");
                return;
            }
            if (!StrCls.isEmpty(email) && !StrCls.isValidEmail(email))
            {
                showMessage("邮箱存在非法字符");
                return;
            }
            // The QQ check runs on every submit, whether the field is filled or not.
            if (!StrCls.isNumeric(qq))
            {
                showMessage("QQ号码存在非法字符");
                return;
            }
            ACCOUNT_USER account = localDatabase.account;
            // The stored user name and password go with the change, the phone number is sent
            // unchecked, and the last two string arguments are empty.
            GlobalCache.syncClient.accountModify(account.userName, account.password, nickName, text(binding.editPhoneNum),
                    email, qq, ww, "", "", messageHandler);
            showProgress("请等待...", 30);
        }
    };

    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only reply code 237 is handled; other messages sent to this handler are ignored.
            if (msg.what == 237)
                handleInfoResult((String) msg.obj);
        }
    };

    // The local account changes only when the server reports success; the device list stays.
    void handleInfoResult(String result)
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
            ACCOUNT_USER account = localDatabase.account;
            // The values are read from the edit fields again at reply time, not kept from the
            // request.
            account.nickName = text(binding.editNickName);
            account.mobile = text(binding.editPhoneNum);
            account.email = text(binding.editEmail);
            account.qq = text(binding.editQQ);
            account.ww = text(binding.editWW);
            localDatabase.saveAccountInfo();
            showMessage("谢谢您的支持", backListener);
        }
        else if (fields[0].equals("fail"))
            showMessage(StrCls.isEmpty(fields[1]) ? "帐号信息修改失败" : fields[1]);
    }
}
