/*
 * Runs a pay-by-QR-code purchase screen for a book: the user picks items in up to twelve check
 * boxes, requests a WeChat or Alipay QR code through SyncClient, pays, and then asks the server to
 * confirm the payment and unlock the items. Server replies come back as Messages on messageHandler
 * and are routed by their what code to the handle*Result methods, while a TIMER_TICK_WHAT message
 * drives the countdown and the retry cooldown. The pending order is saved in KeyData as a
 * SCAN_PAY_INFO per pay type, so reopening the screen restores its QR code, price and selection
 * through restoreState; success, some failures, timeout and cancel clear it. The shared fields
 * expireSeconds and startTime mark a live code: while expireSeconds is positive the check boxes
 * ignore clicks and btnPayCode requests no new code.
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
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityScanPayBinding;
import com.elnelor.struct.SCAN_PAY_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * All listeners, the handler and the helpers read and write the same instance fields, so a change
 * to one field's meaning affects every path below.
 */
public class ScanPayActivity extends fsActivity {

    ActivityScanPayBinding binding;
    SyncClient syncClient;
    KeyData keyData;
    LocalDatabase localDb;
    DebugCls debugLog;
    /**
     * True makes the boxes a single choice, labels the unlock button 完成 and sends a slot index;
     * false allows several boxes and sends them as a bit set.
     */
    boolean isCompleteMode;
    boolean isWechat;
    String bookId;
    /**
     * Whole-number amount behind the price line: taken from priceList while no code is active,
     * then from the amount in the QR reply.
     */
    int payAmount;
    /**
     * Price text returned with the QR code, kept as received and shown in the countdown price line
     * and the payment hint.
     */
    String price;
    /**
     * Payment time limit in seconds for the active QR code; 0 means no code is active, which frees
     * the check boxes and lets btnPayCode request a new code.
     */
    int expireSeconds;
    /**
     * Seconds timestamp of QR creation; remaining time is expireSeconds minus (now minus
     * startTime).
     */
    long startTime;
    /**
     * Counts "wait" replies since the last unlock click; the second one opens the manual payment
     * dialog instead of polling again.
     */
    int waitCount;
    /**
     * Incremented on each manual unlock poll and sent with every poll request.
     */
    int retryTimes;
    /**
     * Ticks left before unlock can be pressed again; set to 30 after failed checks, lowered once
     * per tick and shown in the button label.
     */
    int retryCountdown;
    String unlockLabel;
    /**
     * Percentage applied to the price when the account has more than one device; 100 or less
     * leaves the price unchanged.
     */
    int multiDevicePrice;
    /**
     * Twelve slots laid out as three rows of four; also the field count used when splitting and
     * joining label lists.
     */
    int maxItems = 12;
    CheckBox[] checkBoxes = new CheckBox[maxItems];
    /**
     * Link sent with a failed QR reply and opened by retryClickListener.
     */
    String retryUrl = "";
    /**
     * Comma-separated prices: in multi mode entry n is the price for n+1 checked items, in
     * complete mode the entry at the checked slot.
     */
    String priceList = "";
    String payTypeName = "";

    /**
     * What codes for the local timers, kept apart from the numeric server reply codes routed in
     * messageHandler.
     */
    static int TIMER_TICK_WHAT = 1;
    static int WAIT_RETRY_WHAT = 2;

    /**
     * Clicks while a code is active return before drawables or price are updated. CheckBox toggles
     * its own checked state before this listener runs, so in multi mode the drawable just follows
     * isChecked, while complete mode unchecks every other slot so one stays checked.
     */
    View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expireSeconds > 0) return;
            // The tag is the slot index stored as text by buildCheckBoxes.
            int pos = StrCls.toInt(v.getTag().toString());
            if (isCompleteMode) {
                for (int i = 0; i < maxItems; i++) {
                    if (i == pos) {
                        checkBoxes[i].setChecked(true);
                        checkBoxes[i].setButtonDrawable(R.drawable.check_p);
                    } else {
                        checkBoxes[i].setChecked(false);
                        checkBoxes[i].setButtonDrawable(R.drawable.check_n);
                    }
                }
            } else {
                if (checkBoxes[pos].isChecked()) {
                    checkBoxes[pos].setButtonDrawable(R.drawable.check_p);
                } else {
                    checkBoxes[pos].setButtonDrawable(R.drawable.check_n);
                }
            }
            // Recomputes payAmount and the price line from the new selection.
            refreshPriceText();
        }
    };

    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Two values are set on the shared LocalDatabase before the payment record screen
                // is opened.
                localDb.bookImage = "all";
                localDb.orderType = "scanorder";
                openActivity(PayRecordActivity.class, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!StrCls.isEmpty(retryUrl)) {
                    openUrl(retryUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // While the payment-info dialog is showing, back does nothing; it must be closed
                // with cancel or OK first. This listener is also the button action of success
                // messages, so dismissing them closes the screen.
                if (isVisible(binding.confirmLayout)) return;
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Used as the action of the login-required message: a logged-in user goes to the
                // account screen, anyone else to login.
                if (localDb.isLoggedIn()) {
                    openActivity(AccountActivity.class, 0);
                } else {
                    openActivity(LoginActivity.class, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener payCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (isVisible(binding.confirmLayout)) return;
                if (!localDb.isLoggedIn()) {
                    showMessage("必须登录会员，才能进行扫码购买。", loginClickListener);
                    return;
                }

                if (expireSeconds > 0) {
                    long now = StrCls.nowSeconds();
                    // Example: with an 1800-second limit and 1000 seconds elapsed, 800 is under
                    // 900 (15 minutes), so the user is asked to cancel; with more time left the
                    // click falls through and, as expireSeconds is still positive, requests
                    // nothing.
                    if (expireSeconds - (now - startTime) < 15 * 60) {
                        showConfirm("确认", "确定要取消本次扫码支付吗？", "是", confirmPayClickListener, "否", null);
                        return;
                    }
                }

                if (countChecked() <= 0) {
                    showMessage("请先选择要购买的课本");
                    return;
                }

                if (expireSeconds <= 0) {
                    String payType = isWechat ? "wechat" : "alipay";

                    // Complete mode sends the checked slot index, a device count of 0 and a fixed
                    // tag; multi mode sends the bit set from getCheckedBits.
                    if (isCompleteMode) {
                        int idx = getFirstCheckedIndex();
                        syncClient.vipScanReady(bookId, idx, payAmount, localDb.account.userName, 0, payType, "ulovebb", messageHandler);
                    } else {
                        int selectedBits = getCheckedBits();
                        String referrer = localDb.account.referrer;
                        // An empty account referrer falls back to GlobalCache.lastError; a
                        // non-empty result selects scanReady2 over vipScanReady.
                        if (StrCls.isEmpty(referrer)) {
                            referrer = GlobalCache.lastError;
                        }

                        if (StrCls.isEmpty(referrer)) {
                            syncClient.vipScanReady(bookId, selectedBits, payAmount, localDb.account.userName, localDb.account.deviceCount, payType, "", messageHandler);
                        } else {
                            syncClient.scanReady2(bookId, selectedBits, payAmount, 0, localDb.account.userName, localDb.account.referrer, messageHandler);
                        }
                    }
                    // The progress view covers the wait until handleQrResult hides it.
                    showProgress("正在获取二维码...", 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener confirmPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The saved order supplies the trade number; the screen is reset and the order
                // cleared at once, before handleCancelResult runs, which repeats both on success.
                // Without a saved order the click does nothing.
                SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
                if (piPayInfo != null) {
                    resetPayCode();
                    syncClient.cancelScan(piPayInfo.tradeNo, messageHandler);
                    keyData.clearPayInfo(isWechat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener unlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (isVisible(binding.confirmLayout)) return;
                // Blocked during the 30-tick cooldown that follows a failed check.
                if (retryCountdown > 0) return;

                if (expireSeconds <= 0) {
                    // No live countdown but a saved order exists, so the manual payment-info
                    // dialog opens instead of a poll.
                    SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
                    if (piPayInfo != null) {
                        binding.confirmTitle.setText("付款信息验证");
                        binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" + payTypeName + "付款信息");
                        setInputHints();
                        // Passing false shows the dialog; cancelClickListener hides it again by
                        // passing true.
                        setVisible(binding.confirmLayout, false);
                    } else {
                        showMessage(String.format("请先获取二维码，扫码付款后，再点“%s”按钮", unlockLabel));
                    }
                } else {
                    // Text already in the first dialog field means the dialog was filled before,
                    // so it is reopened rather than polling again.
                    String alipay = binding.editAlipay.getText().toString();
                    if (alipay.length() > 0) {
                        binding.confirmTitle.setText("付款信息验证");
                        binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" + payTypeName + "付款信息");
                        setInputHints();
                        setVisible(binding.confirmLayout, false);
                    } else {
                        showProgress("正在验证交易信息...", 100);
                        // Resetting waitCount gives each unlock click one automatic re-poll before
                        // the dialog appears.
                        waitCount = 0;
                        retryTimes++;
                        pollPayStatus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the dialog without submitting anything.
            setVisible(binding.confirmLayout, true);
        }
    };

    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Picks the verify call by pay type; both submit methods keep the dialog open when
                // a field is empty.
                if (isWechat) {
                    submitWechatInfo();
                } else {
                    submitAlipayInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Routes local timer messages and server replies by what; each server reply carries a
     * "|"-separated string in obj. 218 and 270 both go to the QR handler, 272 and 274 to the
     * submit handler. Exceptions are printed and swallowed so one bad reply does not end the
     * screen.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == TIMER_TICK_WHAT) {
                    onTick();
                } else if (msg.what == WAIT_RETRY_WHAT) {
                    pollPayStatus();
                } else if (msg.what == 218 || msg.what == 270) {
                    handleQrResult((String) msg.obj);
                } else if (msg.what == 271) {
                    handleVerifyResult((String) msg.obj);
                } else if (msg.what == 272 || msg.what == 274) {
                    handleSubmitResult((String) msg.obj);
                } else if (msg.what == 239) {
                    handleCancelResult((String) msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scan_pay);

        Bundle bundle = getIntent().getExtras();
        // Param1 chooses complete mode, Param2 is the saved selection passed to restoreState, and
        // Param3 equal to "wechat" selects WeChat, with anything else meaning Alipay.
        isCompleteMode = StrCls.strToBool(bundle.getString("Param1"));
        int savedScanBits = StrCls.toInt(bundle.getString("Param2"));
        isWechat = StrCls.isSame(bundle.getString("Param3"), "wechat");

        // These services come from GlobalCache and must be set before this screen opens.
        syncClient = GlobalCache.syncClient;
        localDb = GlobalCache.localDatabase;
        keyData = GlobalCache.keyData;
        debugLog = GlobalCache.debugLog;

        // The payment-info dialog starts hidden.
        binding.confirmLayout.setVisibility(View.INVISIBLE);

        if (isWechat) payTypeName = "微信"; else payTypeName = "支付宝";
        binding.textTitle.setText(String.format("%s扫码购买", payTypeName));
        binding.textBind2.setText(String.format("请使用%s扫码支付", payTypeName));

        // bookId is the group of the current book; it names the .ini file, the price list and the
        // config keys read below.
        bookId = localDb.getGroupId(localDb.getBookId());
        String bookName = localDb.getFirstValue(bookId);
        binding.textBook.setText(bookName);

        priceList = localDb.getPriceList(bookId);
        // Must run after priceList is loaded and before restoreState, which depends on which boxes
        // are visible.
        buildCheckBoxes(bookId);

        binding.textPrice.setText("扫码购买随机立减");
        binding.textBind.setText("");
        binding.textTime.setText("");
        binding.textDevice.setText("");

        // A book-specific hint wins; otherwise the generic WeChatPay or ScanPay text is used.
        String hint;
        if (isWechat) {
            hint = localDb.getTextConfig(bookId + "WeChatPay", "");
            if (StrCls.isEmpty(hint)) hint = localDb.getTextConfig("WeChatPay", "");
        } else {
            hint = localDb.getTextConfig(bookId + "Pay", "");
            if (StrCls.isEmpty(hint)) hint = localDb.getTextConfig("ScanPay", "");
        }
        binding.textHint.setText(hint);
        binding.textHint.setFocusable(false);

        binding.btnBack.setOnClickListener(backClickListener);
        binding.btnRecord.setOnClickListener(recordClickListener);
        binding.btnPayCode.setOnClickListener(payCodeClickListener);
        binding.btnUnlock.setOnClickListener(unlockClickListener);
        binding.btnOK.setOnClickListener(okClickListener);
        binding.btnCancel.setOnClickListener(cancelClickListener);

        // Defaults to 120 when unset; the device note shows only above 100 percent with more than
        // one device, matching the surcharge in refreshPriceText.
        multiDevicePrice = localDb.getConfigInt("System", "MultDevicePrice", 120);
        if (multiDevicePrice > 100) {
            if (localDb.account.deviceCount > 1) {
                binding.textDevice.setText("购买后可在1部手机+1部平板上解锁课本");
            }
        }

        if (isCompleteMode) {
            unlockLabel = "完成";
        } else {
            unlockLabel = "解锁";
        }
        binding.btnUnlock.setText(unlockLabel);

        // Starts the timer that delivers TIMER_TICK_WHAT messages to onTick.
        startTimer(1000, true, messageHandler, TIMER_TICK_WHAT);

        // status 0 marks a pending QR order. If it has expired, one poll finds out whether it was
        // paid. If it is for another book, the user is warned, since only one order per pay type
        // is kept.
        SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
        if (piPayInfo != null) {
            long now = StrCls.nowSeconds();
            long remaining = piPayInfo.quantity - (now - piPayInfo.payTime);
            if (piPayInfo.status == 0) {
                if (remaining < 0) {
                    pollPayStatus();
                } else if (!StrCls.isSame(piPayInfo.productId, bookId)) {
                    showMessage(String.format("[%s]的订单正在等待付款，请完成支付并解锁课本或等待超时后再购买其它课本。", piPayInfo.subject));
                }
            } else {
                // A finished order is dropped once the time parsed from payChannel is more than
                // 86400 seconds (one day) old; the seconds sum is multiplied by 1000 to compare
                // with currentTimeMillis.
                long savedTime = StrCls.parseTimestamp(piPayInfo.payChannel);
                if (System.currentTimeMillis() > (savedTime + 86400L) * 1000L) {
                    keyData.clearPayInfo(isWechat);
                }
            }
        } else {
            refreshPriceText();
        }
        // restoreState chooses between the saved order's selection and savedScanBits.
        restoreState(savedScanBits);
    }

    void buildCheckBoxes(String bookKey) {
        // Example: on a 1090-pixel-wide screen boxWidth is 270, so slot 5 (row 1, column 1) sits
        // at x 275, y 80.
        int boxWidth = (anUtils.screenWidth - 10) / 4;
        int i;
        for (i = 0; i < maxItems; i++) {
            int row = i / 4;
            int col = i % 4;
            checkBoxes[i] = createCheckBox("", 5 + boxWidth * col, 60 + row * 20, boxWidth, 20, binding.backLayout);
            // Every box starts checked and INVISIBLE. Only positions listed in the book's .ini
            // are made VISIBLE, so hidden boxes stay checked but are never counted.
            checkBoxes[i].setButtonDrawable(R.drawable.check_p);
            checkBoxes[i].setChecked(true);
            checkBoxes[i].setTextSize(11);
            checkBoxes[i].setTag(StrCls.intToStr(i));
            checkBoxes[i].setOnClickListener(checkBoxClickListener);
            checkBoxes[i].setVisibility(View.INVISIBLE);
        }

        List<String> lines = new ArrayList<String>();
        // Each line of the book's .ini is split on "|"; field 6 is the slot index to show and
        // field 2 its label.
        int count = FileCls.readLines(BaseDB.dataDir + bookKey + ".ini", lines);
        for (i = 0; i < count; i++) {
            String line = lines.get(i);
            // Lines of two characters or fewer are skipped, as are lines starting with "//".
            if (line.length() > 2) {
                char c1 = 0; char c2 = 0;
                if (line.length() >= 2) {
                    c1 = line.charAt(0);
                    c2 = line.charAt(1);
                }
                if (c1 == '/' && c2 == '/') continue;
                String[] fields = StrCls.split(line, "|", 10);
                int posInBook = StrCls.toInt(fields[6]);
                checkBoxes[posInBook].setVisibility(View.VISIBLE);
                checkBoxes[posInBook].setText(" " + fields[2]);
            }
        }
    }

    /**
     * Restores labels and visibility saved by collectCheckBoxTexts: an empty entry hides the slot,
     * a non-empty one sets its label and shows it.
     */
    void applyCheckBoxTexts(String texts) {
        String[] fields = StrCls.split(texts, ",", maxItems);
        for (int i = 0; i < maxItems; i++) {
            if (StrCls.isEmpty(fields[i])) {
                setVisible(checkBoxes[i], true);
            } else {
                checkBoxes[i].setText(fields[i]);
                setVisible(checkBoxes[i], false);
            }
        }
    }

    /**
     * Joins the visible labels into a twelve-entry comma list, with empty entries for hidden
     * slots, so applyCheckBoxTexts can rebuild the same layout from a saved order.
     */
    String collectCheckBoxTexts() {
        String[] fields = new String[maxItems];
        for (int i = 0; i < maxItems; i++) {
            if (!isVisible(checkBoxes[i])) {
                fields[i] = "";
            } else {
                fields[i] = checkBoxes[i].getText().toString();
            }
        }
        return StrCls.join(fields, ",", maxItems);
    }

    /**
     * A negative value checks every visible box; in complete mode the value is a slot index,
     * otherwise a bit set as built by getCheckedBits. Hidden boxes are left untouched.
     */
    void restoreCheckStates(int savedValue) {
        for (int i = 0; i < maxItems; i++) {
            if (isVisible(checkBoxes[i])) {
                if (savedValue < 0) {
                    checkBoxes[i].setChecked(true);
                    checkBoxes[i].setButtonDrawable(R.drawable.check_p);
                } else if (isCompleteMode) {
                    if (i == savedValue) {
                        checkBoxes[i].setChecked(true);
                        checkBoxes[i].setButtonDrawable(R.drawable.check_p);
                    } else {
                        checkBoxes[i].setChecked(false);
                        checkBoxes[i].setButtonDrawable(R.drawable.check_n);
                    }
                } else {
                    boolean checked = StrCls.isBitSet(savedValue, i);
                    checkBoxes[i].setChecked(checked);
                    if (checked) {
                        checkBoxes[i].setButtonDrawable(R.drawable.check_p);
                    } else {
                        checkBoxes[i].setButtonDrawable(R.drawable.check_n);
                    }
                }
            }
        }
        // The applied value is stored as ScanBookCheck, also when it came from a saved order.
        localDb.setValue("ScanBookCheck", savedValue);
    }

    /**
     * Builds the selection with one StrCls.setBit call per visible checked slot;
     * restoreCheckStates reads it back with StrCls.isBitSet.
     */
    int getCheckedBits() {
        int bits = 0;
        for (int i = 0; i < maxItems; i++) {
            if (isVisible(checkBoxes[i])) {
                if (checkBoxes[i].isChecked()) {
                    bits = StrCls.setBit(bits, i, 1);
                }
            }
        }
        return bits;
    }

    /**
     * Returns -1 when no visible box is checked.
     */
    int getFirstCheckedIndex() {
        for (int i = 0; i < maxItems; i++) {
            if (isVisible(checkBoxes[i])) {
                if (checkBoxes[i].isChecked()) return i;
            }
        }
        return -1;
    }

    /**
     * The count indexes priceList in multi mode and sets the points shown in the price
     * description.
     */
    int countChecked() {
        int count = 0;
        for (int i = 0; i < maxItems; i++) {
            if (isVisible(checkBoxes[i])) {
                if (checkBoxes[i].isChecked()) count++;
            }
        }
        return count;
    }

    public void restoreState(int savedState) {
        try {
            // A pending order with time left wins over savedState: its fields are reused as amount
            // (description), price text (orderId), limit (quantity), creation time (payTime),
            // labels (refundNo) and selection (price).
            SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
            if (piPayInfo != null) {
                long now = StrCls.nowSeconds();
                long remaining = piPayInfo.quantity - (now - piPayInfo.payTime);
                if (piPayInfo.status == 0 && remaining > 0) {
                    payAmount = StrCls.toInt(piPayInfo.description);
                    price = piPayInfo.orderId;
                    expireSeconds = piPayInfo.quantity;
                    startTime = piPayInfo.payTime;
                    applyCheckBoxTexts(piPayInfo.refundNo);
                    restoreCheckStates(piPayInfo.price);
                    refreshPriceText();
                    // Passing 0 hides the time line; the next tick shows the real remaining time.
                    showCountdown(0);
                    loadPayCode(piPayInfo.url);
                    return;
                }
            }
            // No live order: apply the selection passed in by the caller.
            restoreCheckStates(savedState);
            refreshPriceText();
        } catch (Exception err) {
            // Any error while restoring drops the saved order, so the next open starts without it.
            keyData.clearPayInfo(isWechat);
            err.printStackTrace();
        }
    }

    void refreshPriceText() {
        // Complete mode prices the checked slot, except for book id "device", where the index is
        // the credit count minus one held to 0..11. Multi mode prices n checked items with entry
        // n-1, then applies the device surcharge: 25 at 120 percent gives 25*120/100 = 30.
        String[] prices = StrCls.split(priceList, ",", 12);
        int priceIndex = -1;
        String description = "";
        int checkedCount = countChecked();

        if (isCompleteMode) {
            priceIndex = getFirstCheckedIndex();
            if (priceIndex >= 0) {
                if (bookId.equals("device")) {
                    priceIndex = localDb.countCredits(localDb.account.getAccountValue()) - 1;
                    if (priceIndex < 0) priceIndex = 0;
                    if (priceIndex > 11) priceIndex = 11;
                }
                payAmount = StrCls.toInt(prices[priceIndex], 98);
            }
        } else {
            if (checkedCount > 0) {
                payAmount = StrCls.toInt(prices[checkedCount - 1], 98);
            } else {
                payAmount = 0;
            }
            if (multiDevicePrice > 100) {
                if (localDb.account.deviceCount > 1) {
                    payAmount = payAmount * multiDevicePrice / 100;
                }
            }
        }

        int memberLevel = localDb.account.memberLevel;
        String levelName = localDb.getMemberLevelName(memberLevel);
        String discountDesc = localDb.getDiscountText(memberLevel, localDb.account.referrer);
        String priceText = "";

        // Amounts above 1 show the member or referrer offer, exactly 1 shows 原价, and 0 (nothing
        // checked) shows the generic text. Points are ten per checked item, so three items give
        // 30.
        if (payAmount > 1) {
            if (memberLevel == 0) {
                if (localDb.account.referrer.equals("")) {
                    priceText = String.format("会员优惠价：%d元 + 随机立减", payAmount);
                } else {
                    priceText = String.format("优惠价：%d元 + 95折(推荐人:%s) + 随机立减", payAmount, localDb.account.referrer);
                }
            } else {
                priceText = String.format("%s优惠价：%d元 + %s + 随机立减", levelName, payAmount, discountDesc);
            }
            if (!isCompleteMode) {
                description = String.format("购买可获得%d积分（解绑更换设备一次需要20积分）", checkedCount * 10);
            }
        } else if (payAmount == 1) {
            if (memberLevel == 0) {
                if (localDb.account.referrer.equals("")) {
                    priceText = String.format("原价：%d元  (随机立减)", payAmount);
                } else {
                    priceText = String.format("原价：%d元 + 95折(推荐人:%s) + 随机立减", payAmount, localDb.account.referrer);
                }
            } else {
                priceText = String.format("%s优惠价：%d元 + %s + 随机立减", levelName, payAmount, discountDesc);
            }
            if (!isCompleteMode) {
                description = String.format("购买可获得%d积分（解绑更换设备一次需要20积分）", checkedCount * 10);
            }
        } else {
            priceText = "扫码购买随机立减";
        }

        binding.textPrice.setText(priceText);
        binding.textBind.setText(description);
    }

    void showCountdown(long seconds) {
        // Example: 125 seconds shows 2分5秒; 0 hides the time line and leaves the price line as it
        // was.
        if (seconds == 0) {
            setVisible(binding.textTime, true);
        } else {
            long minutes = seconds / 60;
            long secs = seconds % 60;
            binding.textTime.setText(String.format("请在 %d分%d秒 内完成支付", minutes, secs));
            setVisible(binding.textTime, false);
            // While a code is active the price line shows the server's price text instead of the
            // computed offer.
            binding.textPrice.setText(String.format("请扫码付款       %s 元", price));
        }
    }

    public void onTick() {
        try {
            // The cooldown shows as a suffix on the label, such as 解锁(29), and disappears at 0.
            if (retryCountdown > 0) {
                retryCountdown--;
                binding.btnUnlock.setText(String.format("%s(%d)", unlockLabel, retryCountdown));
            } else {
                binding.btnUnlock.setText(unlockLabel);
            }

            // Without an active code there is no countdown to update.
            if (expireSeconds <= 0) return;

            long now = StrCls.nowSeconds();
            long remaining = expireSeconds - (now - startTime);
            if (remaining > 0) {
                showCountdown(remaining);
            } else {
                // On expiry the code is reset first, so later ticks stop counting, then one poll
                // asks whether the payment arrived.
                resetPayCode();
                pollPayStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void resetPayCode() {
        // Zeroing these two fields marks the order inactive for the listeners and onTick; the QR
        // button falls back to its placeholder image.
        startTime = 0;
        expireSeconds = 0;
        setButtonImage(binding.btnPayCode, "paycode_null.png");
        setVisible(binding.textTime, true);
        refreshPriceText();
    }

    boolean loadPayCode(String imageUrl) {
        // Puts the QR image from the given URL on the pay-code button; the result is always true.
        setButtonImage(binding.btnPayCode, imageUrl);
        return true;
    }

    void handleQrResult(String msgStr) {
        // Reply fields: 0 is the status; on failure 1 is the message and 2 a retry link; on
        // success 1 is the trade number, 2 the product id, 3 the amount, 4 the price text, 5 the
        // limit in seconds, 6 stored in payChannel, 7 extra, 9 the QR image URL and 10 an optional
        // hint.
        String[] fields = StrCls.split(msgStr, "|", 20);
        String qrStatus = fields[0];
        hideProgress();

        // A reply arriving while a code is already active is ignored once progress is hidden.
        if (expireSeconds > 0) return;

        if (!qrStatus.equals("success")) {
            String errMsg = fields[1];
            if (StrCls.isEmpty(errMsg)) errMsg = "获取二维码失败";
            retryUrl = fields[2];
            showMessage(errMsg, retryClickListener);
            return;
        }

        SCAN_PAY_INFO piPayInfo = new SCAN_PAY_INFO();
        piPayInfo.tradeNo   = fields[1];
        piPayInfo.productId = fields[2];
        // The selection is saved with the order so restoreState can check the same boxes again.
        if (isCompleteMode) {
            piPayInfo.price = getFirstCheckedIndex();
        } else {
            piPayInfo.price = getCheckedBits();
        }
        piPayInfo.description = fields[3];
        piPayInfo.orderId = fields[4];
        piPayInfo.quantity = StrCls.toInt(fields[5]);  // 付款时限
        piPayInfo.payChannel = fields[6];
        piPayInfo.extra = fields[7];
        piPayInfo.body = "";
        piPayInfo.status = 0;
        piPayInfo.payTime = StrCls.nowSeconds();  // 记录生成二维码的时间
        piPayInfo.url = fields[9];   // 二维码url
        piPayInfo.subject = "";
        piPayInfo.refundNo = collectCheckBoxTexts();

        // Saved before the countdown starts, so a restart restores this order through
        // restoreState.
        keyData.savePayInfo(isWechat, piPayInfo);

        price = piPayInfo.orderId;
        payAmount = StrCls.toInt(piPayInfo.description);
        refreshPriceText();

        startTime = piPayInfo.payTime;
        expireSeconds = piPayInfo.quantity;
        showCountdown(expireSeconds);

        loadPayCode(piPayInfo.url);

        // An empty server hint is replaced by local instructions quoting the price and the button
        // label; complete mode also quotes the checked box's label.
        String hint = fields[10];
        if (isCompleteMode) {
            int checkedIndex = getFirstCheckedIndex();
            String completeCode = checkBoxes[checkedIndex].getText().toString();
            if (StrCls.isEmpty(hint)) {
                hint = String.format("使用%s扫码，然后手工输入付款金额 %s ，付款成功后，回到这里点下面的“完成”按钮，会立即获得%s。", payTypeName, price, completeCode);
            }
        } else {
            if (StrCls.isEmpty(hint)) {
                hint = String.format("使用%s扫码，然后手工输入付款金额 %s ，付款成功后，回到这里点下面的“解锁”按钮，会立即解锁购买的课本。", payTypeName, price);
            }
        }
        showMessage(hint);
    }

    void handleVerifyResult(String msgStr) {
        // Reply fields are status, message and a third value that depends on the status: the wait
        // in seconds for "wait", the unlock keys for "success". An empty message becomes 验证失败.
        String[] fields = StrCls.split(msgStr, "|", 10);
        String payStatus = fields[0];

        String msgText = fields[1];
        if (StrCls.isEmpty(msgText)) msgText = "验证失败";

        if (payStatus.equals("fail")) {
            keyData.clearPayInfo(isWechat);
            showMessage(msgText);
            hideProgress();
            // Only a "wait" reply schedules another poll. A "timeout" reply clears the saved record
            // and shows its message.
            retryCountdown = 30;
        } else if (payStatus.equals("wait")) {
            // A missing or non-positive wait counts as 30 seconds.
            int waitTime = StrCls.toInt(fields[2], 30);
            if (waitTime <= 0) waitTime = 30;
            waitCount++;
            // Example: after an unlock click waitCount is 0; the first wait makes it 1 and
            // schedules WAIT_RETRY_WHAT after waitTime*1000 ms, the second makes it 2 and opens
            // the manual dialog instead.
            if (waitCount >= 2) {
                binding.confirmTitle.setText("付款信息验证");
                binding.confirmHint.setText("未找到你的付款记录，如果你确定已经付款，请填写" + payTypeName + "付款信息");
                setInputHints();
                setVisible(binding.confirmLayout, false);
                hideProgress();
                retryCountdown = 30;
            } else {
                startTimer(waitTime * 1000, false, messageHandler, WAIT_RETRY_WHAT);
            }
        } else if (payStatus.equals("timeout")) {
            keyData.clearPayInfo(isWechat);
            hideProgress();
            showMessage(msgText);
        } else if (payStatus.equals("success")) {
            hideProgress();
            // Complete mode has nothing to unlock here; the message's button closes the screen.
            if (isCompleteMode) {
                keyData.clearPayInfo(isWechat);
                showMessage(msgText, backClickListener);
            } else {
                handleUnlockSuccess(fields[2]);
            }
        } else {
            // Unknown statuses are handled like a failure, with the saved order cleared and the
            // cooldown set.
            keyData.clearPayInfo(isWechat);
            hideProgress();
            showMessage(msgText);
            retryCountdown = 30;
        }
    }

    void handleSubmitResult(String msgStr) {
        // Reply to manual verification; on failure the saved order is kept, so the user can submit
        // again.
        String[] fields = StrCls.split(msgStr, "|", 10);
        String status = fields[0];
        String msg = fields[1];
        if (StrCls.isEmpty(msg)) msg = "验证失败";
        hideProgress();
        if (status.equals("success")) {
            if (isCompleteMode) {
                keyData.clearPayInfo(isWechat);
                showMessage(msg, backClickListener);
            } else {
                handleUnlockSuccess(fields[2]);
            }
        } else {
            showMessage(msg);
        }
    }

    void handleUnlockSuccess(String unlockKeys) {
        // The keys are stored on the account before buyGroups runs, and the saved order is cleared
        // so the screen will not restore it.
        localDb.setAccountValue(unlockKeys);
        keyData.clearPayInfo(isWechat);
        showMessage("解锁成功", backClickListener);
        localDb.buyGroups(unlockKeys);
    }

    void handleCancelResult(String msgStr) {
        // Only a "success" reply resets the code and clears the saved order; anything else shows
        // 操作失败.
        String[] fields = StrCls.split(msgStr, "|", 10);
        String status = fields[0];
        hideProgress();
        if (status.equals("success")) {
            resetPayCode();
            keyData.clearPayInfo(isWechat);
        } else {
            showMessage("操作失败");
        }
    }

    void setInputHints() {
        // The three dialog fields are reused: for WeChat they take amount, payment time and
        // nickname, for Alipay account, real name and nickname, and the submit methods read them
        // in that order.
        if (isWechat) {
            binding.editAlipay.setHint("实际付款金额");
            binding.editRealName.setHint("付款时间");
            binding.editNickName.setHint("微信昵称");
            // The amount and time fields take decimal numbers on WeChat.
            binding.editAlipay.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            binding.editRealName.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            binding.editAlipay.setHint("支付宝账号");
            binding.editRealName.setHint("真实姓名");
            binding.editNickName.setHint("支付宝昵称");
        }
    }

    void pollPayStatus() {
        // Does nothing without a saved order; retryTimes and waitCount go with each request.
        SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
        if (piPayInfo != null) {
            syncClient.vipPayComplete(piPayInfo.tradeNo, localDb.account.userName, retryTimes, waitCount, messageHandler);
        }
    }

    void submitWechatInfo() {
        // Fields are checked in order, and the first empty one stops with a message while the
        // dialog stays open; after that the dialog is hidden and, if an order is saved, its trade
        // number is sent with the entries.
        String payAmountStr = binding.editAlipay.getText().toString().trim();
        String payTimeStr = binding.editRealName.getText().toString().trim();
        String nickName = binding.editNickName.getText().toString().trim();
        if (payAmountStr.equals("")) {
            showMessage("请输入实际付款金额");
            return;
        }
        if (payTimeStr.equals("")) {
            showMessage("请输入实际付款时间");
            return;
        }
        if (nickName.equals("")) {
            showMessage("请输入微信昵称");
            return;
        }
        setVisible(binding.confirmLayout, true);
        SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
        if (piPayInfo != null) {
            showProgress("正在验证付款信息...", 20);
            syncClient.weChatPayVerify(piPayInfo.tradeNo, localDb.account.userName, payAmountStr, payTimeStr, nickName, messageHandler);
        }
    }

    void submitAlipayInfo() {
        // Same flow as submitWechatInfo, sending the Alipay account, real name and nickname
        // through vipPayVerify.
        String payAlipay = binding.editAlipay.getText().toString().trim();
        String payRealName = binding.editRealName.getText().toString().trim();
        String payNickName = binding.editNickName.getText().toString().trim();
        if (payAlipay.equals("")) {
            showMessage("请输入付款支付宝帐号");
            return;
        }
        if (payRealName.equals("")) {
            showMessage("请输入支付宝真实姓名");
            return;
        }
        if (payNickName.equals("")) {
            showMessage("请输入支付宝昵称");
            return;
        }
        setVisible(binding.confirmLayout, true);
        SCAN_PAY_INFO piPayInfo = keyData.loadPayInfo(isWechat);
        if (piPayInfo != null) {
            showProgress("正在验证付款信息...", 20);
            syncClient.vipPayVerify(piPayInfo.tradeNo, localDb.account.userName, payAlipay, payRealName, payNickName, messageHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key goes to fsActivity unchanged.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
