/*
 * Drives a QR-code purchase of one movie with WeChat or Alipay: it asks the sync client for a QR
 * order, shows the code with a live countdown, then asks the server whether payment arrived and
 * stores the returned account key on success. Every network reply comes back through
 * messageHandler as a '|'-separated string routed by message code. A one-second repeating timer
 * feeds the same handler to run the countdown and the unlock cooldown. The open order is saved
 * through keyData per payment type, so onCreate can resume querying it or warn that another
 * movie's order is pending.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityMoviePayBinding;
import com.elnelor.struct.SCAN_PAY_INFO;

public class MoviePayActivity extends fsActivity {
    ActivityMoviePayBinding binding;

    SyncClient syncClient;
    LocalDatabase localDatabase;
    KeyData keyData;
    DebugCls debug;

    /**
     * URL taken from a failed QR reply; it is opened only when the user taps the resulting
     * message.
     */
    String payUrl = "";
    String payTypeName = "";

    CheckBox[] checkBoxes = new CheckBox[12];
    int checkBoxCount = 12;
    /**
     * Time in seconds at which the current QR order began; paired with payCountdown to compute the
     * seconds left.
     */
    long startTime;

    /**
     * Lifetime of the current QR order in seconds; zero or less means no QR is active, which
     * several handlers test before acting.
     */
    int payCountdown;

    String movieId;
    String movieName;
    int limitDay;
    /**
     * Starts as the price from the launching Intent and is replaced by the price the server
     * returns with a QR code.
     */
    int price;
    int multDevicePrice;
    boolean isWechat; // true=微信 false=支付宝

    /**
     * Amount the user must enter by hand when paying, copied from the QR reply.
     */
    String payAmount;
    /**
     * Seconds left before unlock may be pressed again; set to 30 after a failed or stalled check
     * and counted down once per timer tick.
     */
    int unlockCooldown;
    String unlockLabel;
    int waitCount; // 连续收到等待结果的次数
    int queryRound; // 查询轮次标识

    /**
     * Sets two shared fields on localDatabase before opening the payment record screen.
     */
    View.OnClickListener onRecordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                localDatabase.bookImage = "all";
                localDatabase.orderType = "scanorder";
                openActivity(PayRecordActivity.class, 0);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener onUrlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(!StrCls.isEmpty(payUrl))
                    openUrl(payUrl);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Back is ignored while the manual-verification form is showing, so the form must be closed
     * with its cancel button first.
     */
    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(isVisible(binding.confirmLayout)) return;
                finish();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener onLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(localDatabase.isLoggedIn()) {
                    openActivity(AccountActivity.class, 0);
                }
                else {
                    openActivity(LoginActivity.class, 0);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Click to get QR code
    View.OnClickListener onPayCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // While the verification form is open, QR clicks are ignored.
                if(isVisible(binding.confirmLayout)) return;
                if(!localDatabase.isLoggedIn()) {
                    showMessage("必须登录会员，才能进行扫码购买。",
                                onLoginClick);
                    return;
                }
                // With a QR already active, a click offers cancellation only once fewer than 900
                // seconds remain; for example, with a 1200-second order fetched 100 seconds ago d
                // is 1100 and the click does nothing, but after 301 seconds d is 899 and the
                // confirm dialog opens.
                if(payCountdown > 0) {
                    long now = StrCls.nowSeconds();
                    long d = now - startTime;
                    d = payCountdown - d;
                    if(d < (14 * 60 + 60)) {
                        showConfirm("确认",
                            "确定要取消本次扫码支付吗？",
                            "是",
                            onCancelConfirmYesClick,
                            "否", null);
                        return;
                    }
                }
                // A new QR is requested only when none is active; the reply arrives as message 218
                // or 270 and is handled by handleQrResult.
                if(payCountdown <= 0) {
                    String payType = isWechat ? "wechat" : "alipay";
                    syncClient.vipScanReady(movieId, limitDay, price,
                                localDatabase.account.userName,
                                localDatabase.account.deviceCount,
                                payType,
                                "movie",
                                messageHandler);
                    showProgress("正在获取二维码...", 20);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener onCancelConfirmYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             try {
                // State is reset and the saved order cleared before the cancel reply arrives, and
                // handleCancelResult repeats both on success.
                SCAN_PAY_INFO payInfo = keyData.loadPayInfo(isWechat);
                if(payInfo != null) {
                    resetPayState();
                    syncClient.cancelScan(payInfo.tradeNo, messageHandler);
                    keyData.clearPayInfo(isWechat);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener onUnlockClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(isVisible(binding.confirmLayout)) return;
                if(unlockCooldown > 0) return;
                // Without an active countdown, a saved order sends the user straight to the manual
                // form, and no saved order means no QR was ever fetched.
                if(payCountdown <= 0) {
                    SCAN_PAY_INFO payInfo = keyData.loadPayInfo(isWechat);
                    if(payInfo != null) {
                        binding.confirmTitle.setText("付款信息验证");
                        binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" +
                                                    payTypeName + "付款信息");
                        updateInputHints();
                        setHidden(binding.confirmLayout, false);
                    }
                    else {
                        showMessage(String.format("请先获取二维码，扫码付款后，再点“%s”按钮", unlockLabel));
                    }
                    return;
                }
                // Text already in the first form field means the user has filled the form before,
                // so it is shown again instead of querying.
                if(binding.editAlipay.getText().length() > 0) {
                    binding.confirmTitle.setText("付款信息验证");
                    binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" +
                                                payTypeName + "付款信息");
                    updateInputHints();
                    setHidden(binding.confirmLayout, false);
                }
                else {
                    showProgress("正在验证交易信息...", 100);
                    // Each query round starts with a fresh wait count and a new round number, both
                    // sent to the server by queryOrder.
                    waitCount = 0;
                    queryRound++;
                    queryOrder();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener onHideConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setHidden(binding.confirmLayout, true);
        }
    };

    /**
     * Sends the form contents to the verification call matching the payment type; each submit
     * method validates the fields first.
     */
    View.OnClickListener onOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(isWechat)
                    submitWechatInfo();
                else
                    submitAlipayInfo();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_movie_pay);

        // 从启动Intent获取参数
        Bundle bundle = getIntent().getExtras();
        // All four extras must be present; a missing Bundle would throw here because nothing
        // guards it.
        movieId = bundle.getString("movieId");
        movieName = bundle.getString("movieName");
        limitDay = bundle.getInt("limitDay");
        price = bundle.getInt("price");
        String payType = bundle.getString("payType");
        isWechat = StrCls.isSame(payType, "wechat");

        syncClient = GlobalCache.syncClient;
        localDatabase = GlobalCache.localDatabase;
        keyData = GlobalCache.keyData;
        debug = GlobalCache.debugLog;

        binding.confirmLayout.setVisibility(View.INVISIBLE);

        // 根据支付类型设置标题
        if(isWechat) {
            payTypeName = "微信";
        } else {
            payTypeName = "支付宝";
        }
        binding.textTitle.setText(String.format("%s扫码购买", payTypeName));
        binding.textBind2.setText(String.format("请使用%s扫码支付", payTypeName));

        // 显示影片信息
        binding.textBook.setText(movieName);
        binding.textLimitDay.setText(String.format("观看有效期：%d天", limitDay));
        binding.textPrice.setText(String.format("原价：%d元  (随机立减)", price));
        binding.textBind.setText("");
        binding.textTime.setText("");
        binding.textDevice.setText("");

        String hint = localDatabase.getTextConfig("MoviePay", "");
        binding.textHint.setText(hint);
        binding.textHint.setFocusable(false);

        binding.btnBack.setOnClickListener(onBackClick);
        binding.btnRecord.setOnClickListener(onRecordClick);
        binding.btnPayCode.setOnClickListener(onPayCodeClick);
        binding.btnUnlock.setOnClickListener(onUnlockClick);
        binding.btnOK.setOnClickListener(onOkClick);
        binding.btnCancel.setOnClickListener(onHideConfirmClick);

        // Read with a default of 120; the device note appears only above 100 and for accounts with
        // more than one device.
        multDevicePrice = localDatabase.getConfigInt("System",
                        "MultDevicePrice", 120);

        if(multDevicePrice > 100 && localDatabase.account.deviceCount > 1) {
            binding.textDevice.setText("购买后可在1部手机+1部平板上解锁");
        }

        unlockLabel = "解锁";
        binding.btnUnlock.setText(unlockLabel);

        // Repeating one-second timer that posts MSG_COUNTDOWN_TICK to messageHandler for the
        // countdown and unlock cooldown.
        startTimer(1000, true, messageHandler, MSG_COUNTDOWN_TICK);

        // Resumes a saved order: d is the seconds left, computed as lifetime minus time since it
        // was saved.
        SCAN_PAY_INFO payInfo = keyData.loadPayInfo(isWechat);
        if(payInfo != null) {
            long now = StrCls.nowSeconds();
            long d = now - payInfo.payTime;
            d = payInfo.quantity - d;
            if(payInfo.status == 0) {
                // An expired pending order is queried at once, so a payment made before leaving
                // the screen can still unlock.
                if(d < 0) {
                    queryOrder();
                }
                else if(!StrCls.isSame(payInfo.productId, movieId)) {
                    String message = String.format(
                            "[%s]的订单正在等待付款，请完成支付并解锁课本或等待超时后再购买其它课本。",
                            payInfo.subject);
                    showMessage(message);
                }
            }
            else {
                // A non-pending record is kept for one day: payChannel is parsed as a timestamp in
                // seconds, one day (86400 seconds) is added, and the sum is scaled to milliseconds
                // before comparing with the clock.
                long payTime = StrCls.parseTimestamp(payInfo.payChannel);
                if(System.currentTimeMillis() > (payTime + 86400) * 1000) {
                    keyData.clearPayInfo(isWechat);
                }
            }
        }
    }

    void refreshPrice() {
        binding.textPrice.setText(String.format("原价：%d元  (随机立减)", price));
    }

    /**
     * Formats remaining seconds as minutes and seconds, e.g. 125 gives 2分5秒, and swaps the price
     * line for the amount to pay; zero just hides the timer text.
     */
    void updateCountdown(long second) {
        if(second == 0) {
            setHidden(binding.textTime, true);
            return;
        }
        long m = second / 60;
        long s = second % 60;
        String s1 = String.format("请在 %d分%d秒 内完成支付", m, s);
        binding.textTime.setText(s1);
        setHidden(binding.textTime, false);
        s1 = String.format("请扫码付款       %s 元", payAmount);
        binding.textPrice.setText(s1);
    }

    /**
     * Runs once per second from the repeating timer, first stepping the unlock cooldown and
     * showing it on the button, then updating the payment countdown if one is active.
     */
    public void onCountdownTick() {
        try {
            if(unlockCooldown > 0) {
                unlockCooldown--;
                binding.btnUnlock.setText(String.format("%s(%d)",
                                        unlockLabel, unlockCooldown));
            }
            else {
                binding.btnUnlock.setText(unlockLabel);
            }
            long second;
            if(payCountdown <= 0) return;
            long now = StrCls.nowSeconds();
            now = now - startTime;
            second = payCountdown - now;
            if(second > 0) {
                updateCountdown(second);
            }
            else {
                resetPayState();
                queryOrder();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks no active QR, puts back the placeholder code image, hides the timer and restores the
     * plain price line.
     */
    void resetPayState() {
        startTime = 0;
        payCountdown = 0;
        setButtonImage(binding.btnPayCode, "paycode_null.png");
        setHidden(binding.textTime, true);
        refreshPrice();
    }

    boolean showPayCode(String imageUrl) {
        setButtonImage(binding.btnPayCode, imageUrl);
        return true;
    }

    // 处理扫码二维码结果
    void handleQrResult(String result_string) {
        // A success reply is read by position: [1] tradeNo, [2] productId, [3] price shown,
        // [4] amount to pay, [5] countdown seconds, [6] payChannel, [7] extra, [9] QR image. Field
        // [8] is not read.
        String[] ar = StrCls.split(result_string, "|", 20);
        String result = ar[0];
        hideProgress();
        // A reply arriving while a QR is already active is dropped, so an earlier order's state is
        // never overwritten.
        if(payCountdown > 0) return;
        if(!result.equals("success")) {
            String msg = ar[1];
            if(StrCls.isEmpty(msg)) msg = "获取二维码失败";
            // On failure, position 1 is the message (with a default) and position 2 a URL opened
            // when the message is tapped.
            payUrl = ar[2];
            showMessage(msg, onUrlClick);
            return;
        }

        // The reply is kept in SCAN_PAY_INFO fields reused for other purposes: description holds
        // the shown price, orderId the amount to pay, quantity the lifetime in seconds and payTime
        // the local save time, which onCreate and the countdown later read back.
        SCAN_PAY_INFO pi = new SCAN_PAY_INFO();
        pi.tradeNo=ar[1];
        pi.productId=ar[2];
        pi.price=0;
        pi.description=ar[3];
        pi.orderId=ar[4];
        pi.quantity=StrCls.toInt(ar[5]);
        pi.payChannel=ar[6];
        pi.extra=ar[7];
        pi.body="";
        // Status 0 marks a saved QR order; onCreate treats a non-zero status differently.
        pi.status=0;
        pi.payTime= StrCls.nowSeconds();
        pi.url=ar[9];
        pi.subject=movieName;
        pi.refundNo=movieName;
        keyData.savePayInfo(isWechat, pi);

        payAmount=pi.orderId;
        price=StrCls.toInt(pi.description);
        refreshPrice();

        startTime=pi.payTime;
        payCountdown=pi.quantity;
        updateCountdown(payCountdown);

        showPayCode(pi.url);

        String msg = String.format("使用%s扫码，然后手工输入付款金额 %s ，付款成功后，回到这里点下面的“解锁”按钮，会立即解锁购买的课本。",
                payTypeName, payAmount);
        showMessage(msg);
    }

    // 处理解锁查询结果
    void handleQueryResult(String result_string) {
        // A reply is read as result, message and one extra field whose meaning depends on the
        // result.
        String[] ar = StrCls.split(result_string, "|", 10);
        String result = ar[0];
        String msg = ar[1];
        if(StrCls.isEmpty(msg)) msg = "验证失败";
        if(result.equals("fail")) {
            keyData.clearPayInfo(isWechat);
            showMessage(msg);
            hideProgress();
            // Failure clears the saved order and blocks unlock for 30 seconds.
            unlockCooldown = 30;
        }
        else if(result.equals("wait")) {
            // The server's retry delay in seconds; missing or non-positive values fall back to 30,
            // so "wait|msg|15" retries after 15000 ms.
            int webTimeout = StrCls.toInt(ar[2], 30);
            if(webTimeout<=0) {
                webTimeout=30;
            }
            waitCount++;
            // The first wait schedules one retry through MSG_RETRY_QUERY; a second consecutive
            // wait stops polling and opens the manual form instead.
            if(waitCount >= 2) {
                binding.confirmTitle.setText("付款信息验证");
                binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" +
                        payTypeName + "付款信息");
                updateInputHints();
                setHidden(binding.confirmLayout, false);
                hideProgress();
                unlockCooldown = 30;
            }
            else {
                startTimer(webTimeout * 1000, false, messageHandler, MSG_RETRY_QUERY);
            }
        }
        else if(result.equals("timeout")) {
            // A timeout clears the saved order but sets no unlock cooldown.
            keyData.clearPayInfo(isWechat);
            hideProgress();
            showMessage(msg);
        }
        else if(result.equals("success")) {
            hideProgress();
            // On success the third field carries the account key to store.
            handleUnlockSuccess(ar[2]);
        }
        else {
            keyData.clearPayInfo(isWechat);
            hideProgress();
            showMessage(msg);
            unlockCooldown = 30;
        }
    }

    // 处理复查结果
    void handleRecheckResult(String result_string) {
        // Handles replies to the manual verification calls (codes 272 and 274); the saved order is
        // kept on failure so the user can retry.
        String[] ar = StrCls.split(result_string, "|", 10);
        String result = ar[0];
        String msg = ar[1];
        if(StrCls.isEmpty(msg)) msg = "验证失败";
        hideProgress();
        if(!result.equals("success")) {
            showMessage(msg);
            return;
        }
        handleUnlockSuccess(ar[2]);
    }

    // 解锁成功处理
    void handleUnlockSuccess(String account) {
        // Stores the returned key, drops the saved order, and the message's tap closes the screen
        // through onBackClick.
        localDatabase.setAccountKey(account);
        keyData.clearPayInfo(isWechat);
        showMessage("解锁成功", onBackClick);
    }

    // 处理取消支付结果
    void handleCancelResult(String result_string) {
        String[] ar = StrCls.split(result_string, "|", 10);
        String result = ar[0];
        hideProgress();
        if(result.equals("success")) {
            resetPayState();
            keyData.clearPayInfo(isWechat);
        }
        else showMessage("操作失败");
    }

    // 根据支付类型更新输入框提示
    void updateInputHints() {
        // The same three fields are reused for both payment types; only their hints, and for
        // WeChat the input type, change.
        if(isWechat) {
            binding.editAlipay.setHint("实际付款金额");
            binding.editRealName.setHint("付款时间");
            binding.editNickName.setHint("微信昵称");
            binding.editAlipay.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            binding.editRealName.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            binding.editAlipay.setHint("支付宝账号");
            binding.editRealName.setHint("真实姓名");
            binding.editNickName.setHint("支付宝昵称");
        }
    }

    // 查询订单支付状态
    void queryOrder() {
        // Does nothing without a saved order; the reply arrives as message 271, carrying the
        // current round and wait count so the server can tell polls apart.
        SCAN_PAY_INFO pi = keyData.loadPayInfo(isWechat);
        if (pi != null) {
            syncClient.vipPayComplete(pi.tradeNo,
                localDatabase.account.userName,
                queryRound,
                waitCount,
                messageHandler);
        }
    }

    // 提交微信付款信息
    void submitWechatInfo() {
        String inputAmount = binding.editAlipay.getText().toString().trim();
        String inputTime = binding.editRealName.getText().toString().trim();
        String inputWechat = binding.editNickName.getText().toString().trim();
        // Fields are checked in order and the first empty one stops the submit with its own
        // message.
        if (inputAmount.equals("")) {
            showMessage("请输入实际付款金额");
            return;
        }
        if (inputTime.equals("")) {
            showMessage("请输入实际付款时间");
            return;
        }
        if (inputWechat.equals("")) {
            showMessage("请输入微信昵称");
            return;
        }
        setHidden(binding.confirmLayout, true);
        // The form is hidden even when no saved order exists, in which case nothing is sent.
        SCAN_PAY_INFO pi = keyData.loadPayInfo(isWechat);
        if (pi != null) {
            showProgress("正在验证付款信息...", 20);
            syncClient.weChatPayVerify(pi.tradeNo,
                    localDatabase.account.userName,
                    inputAmount, inputTime, inputWechat,
                    messageHandler);
        }
    }

    // 提交支付宝付款信息
    void submitAlipayInfo() {
        // Same checks as the WeChat path, but the fields carry account, real name and nickname.
        String inputAccount = binding.editAlipay.getText().toString().trim();
        String inputName = binding.editRealName.getText().toString().trim();
        String inputNick = binding.editNickName.getText().toString().trim();
        if (inputAccount.equals("")) {
            showMessage("请输入付款支付宝帐号");
            return;
        }
        if (inputName.equals("")) {
            showMessage("请输入支付宝真实姓名");
            return;
        }
        if (inputNick.equals("")) {
            showMessage("请输入支付宝昵称");
            return;
        }
        setHidden(binding.confirmLayout, true);
        SCAN_PAY_INFO pi = keyData.loadPayInfo(isWechat);
        if (pi != null) {
            showProgress("正在验证付款信息...", 20);
            syncClient.vipPayVerify(pi.tradeNo,
                    localDatabase.account.userName,
                    inputAccount, inputName, inputNick,
                    messageHandler);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity and every reply and tick runs there.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_COUNTDOWN_TICK) {
                    onCountdownTick();
                }
                else if (msg.what == MSG_RETRY_QUERY) {
                    queryOrder();
                }
                else if (msg.what == 218 ||
                        msg.what == 270) {
                    handleQrResult((String) msg.obj);
                }
                else if (msg.what == 271) {
                    handleQueryResult((String) msg.obj);
                }
                else if (msg.what == 272 ||
                        msg.what == 274) {
                    handleRecheckResult((String) msg.obj);
                }
                else if (msg.what == 239) {
                    // 取消支付结果
                    handleCancelResult((String) msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Local timer codes kept apart from the network reply codes handled above.
     */
    static int MSG_COUNTDOWN_TICK = 1;
    static int MSG_RETRY_QUERY = 2;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
