/*
 * Collects answers to account-recovery questions plus a new password, then asks the server to
 * reset the password. The question list comes from database.passFields, a "/"-separated list of
 * "name,hint" entries that LoginActivity stores before opening this screen. onCreate labels up to
 * three input fields from that list and shows the first entry's name as fixed text. On submit the
 * list is parsed again and the typed answers are paired with the names of the later entries. After
 * the new password passes its checks, serverClient.resetPassword is called, and the reply comes
 * back through resultHandler to handleResetResult.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityGetPassBinding;

public class GetPassActivity extends fsActivity {
    /**
     * Number of answer fields in the layout; infoFields holds exactly this many, bound in
     * onCreate.
     */
    static int infoFieldCount = 3;

    ActivityGetPassBinding binding;
    LocalDatabase database;
    SyncClient serverClient;
    KeyData keyStore;
    DebugCls debugger;

    EditText[] infoFields = new EditText[infoFieldCount];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_get_pass);
        serverClient = GlobalCache.syncClient;
        database = GlobalCache.localDatabase;
        keyStore = GlobalCache.keyData;
        debugger = GlobalCache.debugLog;

        // Each "/" entry is split at "," into a name and a hint. With only two entries, e.g.
        // "acct,Account/mobile,Phone", the third field is hidden.
        String[] tokens = StrCls.split(database.passFields, "/");
        int infoCount = tokens.length;
        infoFields[0] = binding.editInfo0;
        infoFields[1] = binding.editInfo1;
        infoFields[2] = binding.editInfo2;
        for (int i = 0; i < infoFieldCount; i++) {
            if (i >= infoCount) {
                // INVISIBLE hides an unused field but keeps its layout space.
                infoFields[i].setVisibility(EditText.INVISIBLE);
            } else {
                String[] token = StrCls.split(tokens[i], ",", 2);
                String prompt = token[0];
                String hint = token[1];
                infoFields[i].setHint(hint);
                // The first entry is not an answer: its name is shown read-only and submit skips
                // this field.
                if (i == 0) {
                    infoFields[i].setText(prompt);
                    infoFields[i].setFocusable(false);
                }
            }
        }

        // 根据field数量重新设置距离guideline的距离，以确定submit按钮的位置
        int guidePos = (int) anUtils.dipToPx(180 + infoCount * 50);
        // With three entries this is 180 + 3 × 50 = 330 dp, converted to pixels.
        binding.guidelinePass.setGuidelineBegin(guidePos);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnSubmit.setOnClickListener(submitListener);
    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The token array is overwritten in place below, so it is parsed fresh on each
                // click.
                String[] tokens = StrCls.split(database.passFields, "/");
                int infoCount = tokens.length;

                String prompt = StrCls.split(tokens[0], ",", 2)[0];
                // Each answer is written one slot to the left, so tokens[0..infoCount-2] end up as
                // "name,answer". For example, "acct,Account/mobile,Phone/email,Email" with answers
                // 123 and a@b gives "mobile,123" and "email,a@b". The first empty answer stops the
                // submit and names its hint.
                for (int i = 0; i < infoCount - 1; i++) {
                    String[] token = StrCls.split(tokens[i + 1], ",", 2);
                    String varName = token[0];
                    String varText = infoFields[i + 1].getText().toString().trim();
                    tokens[i] = String.format("%s,%s", varName, varText);
                    if (varText.length() == 0) {
                        showMessage("请填写" + token[1]);
                        return;
                    }
                }

                // Checks run in order (length, legal characters, confirmation match); the first
                // failure shows a message and nothing is sent.
                String password = binding.editPassword.getText().toString().trim();
                String passconfirm = binding.editPassword2.getText().toString().trim();
                if (password.length() < 4) {
                    showMessage("新密码最少4个字符");
                    return;
                }
                if (StrCls.isLegalString(password) == false) {
                    showMessage("新密码存在非法字符");
                    return;
                }
                if (password.equals(passconfirm) == false) {
                    showMessage("新密码与确认确密码不相同");
                    return;
                }

                // Only the first infoCount-1 slots are joined, dropping the stale last slot, e.g.
                // "mobile,123/email,a@b".
                String passinfo = StrCls.join(tokens, "/", infoCount - 1);

                // The progress dialog opened next is closed by handleResetResult when the reply
                // arrives.
                serverClient.resetPassword(prompt, passinfo, password, resultHandler);
                showProgress("请等待...", 30);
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
                // Only messages with what 241 are handled; others are ignored.
                if (msg.what == 241)
                    handleResetResult((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 处理重设密码结果
    void handleResetResult(String message) {
        // Progress is hidden first so the dialog also closes on an empty reply.
        hideProgress();
        if (StrCls.isEmpty(message)) {
            showMessage("连接服务器失败");
            return;
        }
        String[] tokens = StrCls.split(message, "|", 20);
        String result = tokens[0];
        // On success, dismissing the message runs backListener to leave the screen; result words
        // other than success or fail show nothing.
        if (result.equals("success") == true) {
            showMessage("重设密码成功", backListener);
        } else if (result.equals("fail") == true) {
            String prompt = tokens[1];
            if (StrCls.isEmpty(prompt)) prompt = "重设密码失败";
            showMessage(prompt);
        }
    }
}
