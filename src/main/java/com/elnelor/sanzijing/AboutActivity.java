/*
 * Shows the app version, device id, book title and a purchase hint, and lets the user unlock the
 * book with a Taobao order number. The register button cleans and checks the order id, saves it as
 * SN and sends it through syncClient.order4. Replies reach messageHandler and go to
 * onUnlockResult, which parses a "|"-separated status. A "fail" reply shows a message. A "wait"
 * reply schedules one re-query through pollUnlockListener and then opens the manual payment panel
 * (confirmLayout), whose OK button sends taobaoPayVerify. A "success" reply stores the order. The
 * reserved id "000000" instead clears the local unlock record and sends an unbind request. An
 * fsTimer tied to refreshLightMsg drives the connection light.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.fsTimer;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityAboutBinding;

public class AboutActivity extends fsActivity
{
    ActivityAboutBinding binding;
    SyncClient syncClient;
    LocalDatabase database;
    KeyData keyData;
    DebugCls debugLog;
    /**
     * Holds the value from database.getBookId(), not the hardware id from keyData. It is sent as
     * the id argument of order4 and taobaoPayVerify and is used to look up the book title.
     */
    String deviceId;
    /**
     * Counts register submissions made in this activity instance and is sent with every order4
     * request, including the delayed re-query.
     */
    int submitCount;
    /**
     * Reset to 0 on each submission and raised on each "wait" reply. When it reaches 2, polling
     * stops and the payment panel opens, so one submission gets at most one automatic re-query.
     */
    int retryCount;
    /**
     * Code given to the timer and matched in messageHandler to refresh the light. It must differ
     * from the reply codes 212, 216 and 275 handled there.
     */
    static int refreshLightMsg = 1000;

    /**
     * Binds the buttons, takes shared objects from GlobalCache, fills the info texts and creates
     * the light timer. The payment panel starts hidden and both counters start at zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);

        binding.btnBack.setOnClickListener(backListener);
        binding.btnRegister.setOnClickListener(registerListener);
        binding.btnTaobao.setOnClickListener(taobaoShopListener);
        binding.btnOK.setOnClickListener(submitPaymentListener);
        binding.btnCancel.setOnClickListener(cancelListener);

        syncClient = GlobalCache.syncClient;
        database = GlobalCache.localDatabase;
        keyData = GlobalCache.keyData;
        debugLog = GlobalCache.debugLog;

        submitCount = 0;
        retryCount = 0;
        binding.confirmLayout.setVisibility(View.INVISIBLE);

        String hardwareKey = keyData.getDeviceId();
        String tempGroupId = database.getBookId();
        deviceId = tempGroupId;
        // The title is looked up with the book id just stored in deviceId.
        String BookTitle = database.getFirstValue(deviceId);

        binding.textBook.setText(BookTitle);

        binding.textVer.setText("软件版本: V " + GlobalCache.getVersionString());
        binding.textDeviceId.setText("设备ID: " + hardwareKey);

        String textTemp = "        淘宝店铺购买，付款后使用淘宝订单号注册解锁，支持购买七日内无理由退款。\r\n\r\n";
        textTemp = textTemp + "        淘宝购买绑定设备，不能更换设备使用，如果购买一年内设备坏了可以解绑更换一次设备。\r\n";
        String TaobaoText = database.getTextConfig("Taobao", textTemp);
        binding.textHint.setText(TaobaoText);
        binding.textHint.setEnabled(false);

        // The timer gets a 1000 interval, the true flag, messageHandler and refreshLightMsg as the
        // code that handler answers by updating the light.
        new fsTimer(1000, true, messageHandler, refreshLightMsg);
    }

    View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Back first closes the payment panel when hideIfShown reports it was open. Only a
            // press with the panel closed finishes the activity.
            if (hideIfShown(binding.confirmLayout)) return;

            finish();
        }
    };

    /**
     * Not bound to a button. It is the callback given to showMessage when a trial-limited user
     * must bind a device first, and it opens AccountActivity.
     */
    View.OnClickListener openAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                openActivity(AccountActivity.class, 0);
            }
            catch (Exception e)
            {
            }
        }
    };

    View.OnClickListener registerListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                if (hideIfShown(binding.confirmLayout)) return;

                // The id is trimmed, run through stripNonAlnum and written back, so the field, the
                // saved SN and the later payment check all use the same cleaned text.
                String strOrderId = binding.editSN.getText().toString().trim();
                strOrderId = database.stripNonAlnum(strOrderId);
                binding.editSN.setText(strOrderId);
                // "000000" is handled before the trial and length checks: it wipes the local
                // unlock record and sends an unbind request, which onUnbindResult acts on only
                // while the field still holds "000000".
                if (strOrderId.equals("000000"))
                {
                    clearUnlockRecord();//清空本地的解锁码记录
                    syncClient.register(strOrderId, messageHandler);
                    return;
                }

                // Blocks unlocking only when all three conditions hold: the trial is limited, the
                // app is not unlocked, and at least one trial has been used.
                if (database.isTrialLimited() && !database.isUnlocked() && database.getUsedTrialCount() > 0)
                {
                    showMessage("绑定设备才能解锁。", openAccountListener);
                    return;
                }

                // Accepted lengths are 6 to 32 inclusive, so "12345" and any 33-character id are
                // rejected.
                if ((strOrderId.length() < 6) || (strOrderId.length() > 32))
                {
                    showMessage("输入有误");
                    return;
                }

                // The counters are set before the request goes out, and SN is saved so
                // pollUnlockListener can resend the same id later.
                submitCount++;
                retryCount = 0;
                database.setValue("SN", strOrderId);
                showProgress("正在验证淘宝订单...", 100);
                String versionName = database.account.appVersion;
                // When the account has no appVersion, GlobalCache.lastError is sent in the version
                // position instead.
                if (StrCls.isEmpty(versionName))
                {
                    versionName = GlobalCache.lastError;
                }

                syncClient.order4(strOrderId, deviceId, database.account.userName, versionName, submitCount, retryCount, messageHandler);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only hides the payment panel; no request is sent.
            setLayoutHidden(binding.confirmLayout, true);
        }
    };

    View.OnClickListener submitPaymentListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                String strPaymentAmount = binding.editCost.getText().toString().trim();
                String strPaymentDate = binding.editPayTime.getText().toString().trim();
                String strTaobaoNickName = binding.editNickName.getText().toString().trim();

                // Fields are checked in the order amount, date, nickname, and only the first empty
                // one is reported.
                if (strPaymentAmount.equals(""))
                {
                    showMessage("请输入付款金额");
                    return;
                }

                if (strPaymentDate.equals(""))
                {
                    showMessage("请输入付款日期");
                    return;
                }

                if (strTaobaoNickName.equals(""))
                {
                    showMessage("请输入淘宝旺旺昵称");
                    return;
                }

                setLayoutHidden(binding.confirmLayout, true);
                showProgress("正在验证付款信息...", 100);
                // dayNum is derived from localDatabase.totalCount by StrCls.clamp, with 0 and 1 as
                // its other arguments.
                int dayNum = StrCls.clamp(0, GlobalCache.localDatabase.totalCount, 1);

                // The order id is reread from editSN, which register overwrote with the cleaned
                // id.
                String orderId = binding.editSN.getText().toString().trim();
                syncClient.taobaoPayVerify(orderId, database.account.userName, deviceId, dayNum, strPaymentAmount, strPaymentDate, strTaobaoNickName, messageHandler);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener taobaoShopListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                if (hideIfShown(binding.confirmLayout)) return;

                String TextPayment = "您现在要进入我们的淘宝店铺吗？\r\n";
                TextPayment += "拍了宝贝然后付款后，回到这里输入订单号解锁。如有问题请联系店铺客服，请忽随意退款，请忽重复拍。";

                // Nothing opens yet: taobaoConfirmListener runs only if the user confirms, and
                // null is given as the other callback.
                showConfirm("确认", TextPayment, taobaoConfirmListener, null);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener taobaoConfirmListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                //打开网页
                String bookId = database.getBookId();
                // The shop URL is chosen by the current book id, the same value held in deviceId.
                String taobaoUrl = database.getShopUrl(bookId);
                openUrl(taobaoUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener exitAppListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                // Ends the whole process, not just this activity. It is the message callback after
                // a successful unbind.
                System.exit(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener pollUnlockListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // 重新查询已保存订单号的解锁状态
            try
            {
                // Resends the saved order id with the current counters; with no saved SN the
                // delayed call does nothing. Unlike register, the version argument here is always
                // GlobalCache.lastError.
                String orderSN = database.getValue("SN", "");
                if (orderSN.length() > 0)
                {
                    syncClient.order4(orderSN, deviceId, database.account.userName, GlobalCache.lastError, submitCount, retryCount, messageHandler);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                // Routes by msg.what: the timer code sets the light from syncClient.loggedIn, 212
                // goes to onUnbindResult, and 216 and 275 both go to onUnlockResult with msg.obj
                // read as a String. Any exception, such as a failed cast, is printed and dropped.
                if (msg.what == refreshLightMsg)
                {
                    if (syncClient.loggedIn)
                    {
                        setImage(binding.imgLight, R.drawable.light_green);
                    }
                    else
                    {
                        setImage(binding.imgLight, R.drawable.light_garay);
                    }
                }
                else if (msg.what == 212)
                {
                    onUnbindResult((String) msg.obj);
                }
                else if (msg.what == 216)
                {
                    onUnlockResult((String) msg.obj);
                }
                else if (msg.what == 275)
                {
                    onUnlockResult((String) msg.obj);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    void clearUnlockRecord()
    {
        // Blanking the saved SN as well as keyData's string leaves pollUnlockListener nothing to
        // resend.
        keyData.setRightStr("");
        database.setValue("SN", "");
    }

    //解绑结果返回
    void onUnbindResult(String resText)
    {

        // Progress is hidden for every reply, but the reply is only acted on while editSN still
        // reads "000000". An empty reply counts as failure; any other text counts as success, and
        // that message's callback exits the app.
        hideProgress();

        if (binding.editSN.getText().toString().equals("000000"))
        {
            if (resText.equals(""))
            {
                showMessage("操作失败");
                return;
            }
            showMessage("解除绑定成功", exitAppListener);
            return;
        }
    }

    void onUnlockResult(String resText)
    {
        // An empty reply means the server could not be reached.
        if (resText.equals(""))
        {
            //连接服务失败
            hideProgress();
            showMessage("连接服务器失败");
            return;
        }

        // Fields are read by position: 0 is the status, 1 the wait delay in seconds, 2 the order
        // id on success, and 3 the unlock code on success or the message text on fail.
        String[] arrText = StrCls.split(resText, "|", 10);
        if (arrText[0].equals("fail"))
        {
            hideProgress();
            // A fail reply with an empty field 3 shows the generic failure text instead.
            if (StrCls.isEmpty(arrText[3]))
            {
                showMessage("解锁失败");
            }
            else
            {
                showMessage(arrText[3]);
            }
            return;
        }

        if (arrText[0].equals("wait"))
        {
            // For "wait|20" the re-query runs after 20000 ms. A delay of 0 or less becomes 30, so
            // "wait|0" waits 30000 ms.
            int delaye = StrCls.toInt(arrText[1], 30);//重试时间
            if (delaye <= 0)
            {
                delaye = 30;
            }

            // Progress stays up while waiting. The first wait schedules a re-query; the second
            // hides progress and opens the payment panel for manual verification.
            retryCount++;
            //重试，请等待..
            if (retryCount >= 2)
            {
                hideProgress();
                setLayoutHidden(binding.confirmLayout, false);
                return;
            }

            runDelayed(delaye * 1000, false, pollUnlockListener);

            return;
        }
        // Any status other than fail, wait or success is shown as a generic unlock failure.
        hideProgress();
        if (!arrText[0].equals("success"))
        {
            showMessage("解锁失败");
            return;
        }

        //注册成功
        String OderId = arrText[2];
        String strAuthCode = arrText[3];
        saveUnlockCode(strAuthCode, OderId);
    }

    void saveUnlockCode(String strAuthCode, String oderId)
    {
        // Stores the order id through setAccountValue and shows success with backListener as its
        // callback, so dismissing it runs the back action. It then calls buyGroups with the same
        // order id.
        database.setAccountValue(oderId);
        showMessage("解锁成功", backListener);

        database.buyGroups(oderId);
    }
}
