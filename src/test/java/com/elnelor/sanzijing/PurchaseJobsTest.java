/*
 * Robolectric tests that drive the app's purchase screens: scan pay, movie pay, payment records,
 * transaction detail, and the mall product, address and pay screens. Each test logs a member in
 * through the shared environment, opens a screen, taps its buttons and waits for dialog texts. It
 * then checks the result against the service's order list, the member's login reply, or local
 * files. Every test gets a new environment before it runs and stops it afterwards. The helpers
 * press the latest dialog's OK button, run the main looper's timers on, read view texts, and fetch
 * one kind of order list.
 */
package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnelor.common.FileCls;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Robolectric runner simulates activities, dialogs and the main looper in the JVM, so taps and
 * timers run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest
{
    /**
     * Gives each test its client, local database, service handle and data directory; the tests
     * read and write all four.
     */
    AppTestEnv env;

    @Before
    public void startClient() throws Exception
    {
        // A new environment object is made before every test, so files copied and orders created
        // in one test are not carried over by this field.
        env = AppTestEnv.start();
    }

    @After
    public void stop() throws Exception
    {
        // @After runs even when a test fails, so the environment is stopped either way.
        env.stop();
    }

    static void clickOk()
    {
        // Robolectric returns null when no dialog has been shown, so calling this without a dialog
        // fails with a NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Lets the screen's timers run on by that many seconds; true, to chain in a condition. */
    static boolean pass(int seconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return true;
    }

    static String str(TextView view)
    {
        // getText returns a CharSequence that may be styled; toString gives the plain text that
        // the assertions compare.
        return view.getText().toString();
    }

    static View track(TransDetailActivity detail)
    {
        ArrayList<View> found = new ArrayList<View>();
        // Matches the text case-insensitively as a substring, so any view whose text contains the
        // label counts.
        detail.binding.backLayout.findViewsWithText(found, "追踪物流", View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws IndexOutOfBoundsException if the detail screen shows no
        // such view.
        return found.get(0);
    }

    /** The member's orders of one kind as the service lists them (TransOrder). */
    String orders(String kind)
    {
        try
        {
            // Blocks on the callback h until the service replies, and returns the raw reply; tests
            // match it as "success|count|" followed by order lines.
            return env.call(h -> env.client.transOrder("小明", "pw12", "", kind, "all", "", h));
        }
        catch (InterruptedException e)
        {
            // Wrapping the checked exception lets conditions passed to await call this helper,
            // since it declares no exception.
            throw new AssertionError(e);
        }
    }

    // J22/J23: VipActivity records "device" or "integral" and opens ScanPay in complete mode.
    @Test
    public void deviceSlotAndPointsOrdersReachTheServiceAndStayUnpaid() throws Exception
    {
        env.loginMember("小明", "pw12");
        // Copies both list files into env.dir before either screen opens, since the screens read
        // them from there.
        AppTestEnv.copyContent(env.dir, "integral.ini", "device.ini");
        env.localDb.setBookId("device");
        ScanPayActivity device = AppTestEnv.open(ScanPayActivity.class, "1", "0");
        assertEquals("会员优惠价：15元 + 随机立减", str(device.binding.textPrice));
        device.binding.btnPayCode.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().contains("会立即获得 增加一台设备。"));
        // The order line holds the id, the book id "device", 0, the price 15, a paid amount of
        // 14.xx below the price, and 0.
        assertTrue(orders("scanorder").matches("success\\|1\\|Q\\d+,device,0,15,14\\.\\d\\d,0,.*"));
        // Five minutes on (the wall clock the countdown reads cannot be moved here) a tap cancels.
        device.startTime -= 301;
        device.binding.btnPayCode.performClick();
        assertEquals("确定要取消本次扫码支付吗？", AppTestEnv.dialogText());
        clickOk();
        // Polls until the order line's status reads ",11,", once the confirmed cancel has reached
        // the service.
        AppTestEnv.await(() -> orders("scanorder").contains(",11,"));

        env.localDb.setBookId("integral");
        ScanPayActivity points = AppTestEnv.open(ScanPayActivity.class, "1", "1");
        assertEquals("会员优惠价：50元 + 随机立减", str(points.binding.textPrice));
        // Checking the third box unchecks the second, so the choices are exclusive, and the price
        // follows the checked box: 50 becomes 100.
        points.checkBoxes[2].performClick();
        assertFalse(points.checkBoxes[1].isChecked());
        assertEquals("会员优惠价：100元 + 随机立减", str(points.binding.textPrice));
        points.binding.btnPayCode.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().contains("付款成功后，回到这里点下面的“完成”按钮，会立即获得 100积分。"));
        assertTrue(str(points.binding.textTime).startsWith("请在 20分"));
        // After the code is fetched, the price label shows the amount to pay, 99.xx, just under
        // the 100 listed.
        assertTrue(str(points.binding.textPrice).matches("请扫码付款 +99\\.\\d\\d 元"));
        // VipPayComplete answers "wait" twice (the second after the service's 30 s): the manual form.
        points.binding.btnUnlock.performClick();
        AppTestEnv.await(() -> pass(1) && points.binding.confirmLayout.getVisibility() == View.VISIBLE);
        assertEquals("付款信息验证", str(points.binding.confirmTitle));
        // Fields 6 and 9 of the member's login reply, split on "|", keep these values after the
        // unconfirmed payment.
        String[] member = env.call(h -> env.client.vipLogin("小明", "pw12", 3, h)).split("\\|");
        assertEquals("0", member[6]);
        assertEquals("1", member[9]);
    }

    // J33: the purchase bar of the "enbook" list (bookId "enbook", its list file downloaded, the
    // title in bookCategory) opens ScanPay with the mask of the listed books' tags.
    @Test
    public void booksByScanPayNeedALoginAChoiceAndStayLockedUnpaid() throws Exception
    {
        AppTestEnv.copyContent(env.dir, "enbook.ini");
        env.localDb.setBookId("enbook");
        env.localDb.bookCategory = "英语课本";
        // The third argument passes "alipay", and the payment dialogs below name that service.
        ScanPayActivity pay = AppTestEnv.open(ScanPayActivity.class, "0", "1", "alipay");
        assertEquals(" 英语一年级上册", str(pay.checkBoxes[0]));
        assertEquals("会员优惠价：15元 + 随机立减", str(pay.binding.textPrice));
        assertEquals("购买可获得10积分（解绑更换设备一次需要20积分）", str(pay.binding.textBind));
        pay.binding.btnPayCode.performClick();
        assertEquals("必须登录会员，才能进行扫码购买。", AppTestEnv.dialogText());

        env.loginMember("小明", "pw12");
        pay.checkBoxes[0].performClick();
        pay.binding.btnPayCode.performClick();
        assertEquals("请先选择要购买的课本", AppTestEnv.dialogText());
        pay.binding.btnUnlock.performClick();
        assertEquals("请先获取二维码，扫码付款后，再点“解锁”按钮", AppTestEnv.dialogText());
        pay.checkBoxes[0].performClick();
        pay.binding.btnPayCode.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().matches(
                "使用支付宝扫码，然后手工输入付款金额 14\\.\\d\\d ，付款成功后，回到这里点下面的“解锁”按钮，会立即解锁购买的课本。"));
        assertTrue(str(pay.binding.textTime).startsWith("请在 20分"));
        assertTrue(orders("scanorder").matches("success\\|1\\|Q\\d+,enbook,1,15,14\\.\\d\\d,0,.*"));

        pay.binding.btnUnlock.performClick();
        AppTestEnv.await(() -> pass(1) && pay.binding.confirmLayout.getVisibility() == View.VISIBLE);
        assertEquals("未找到你的付款记录，如果你确定已经付款，请填写支付宝付款信息", str(pay.binding.confirmHint));
        // The form checks its fields in order (account, real name, nickname) and shows one dialog
        // for the first empty one.
        pay.binding.btnOK.performClick();
        assertEquals("请输入付款支付宝帐号", AppTestEnv.dialogText());
        pay.binding.editAlipay.setText("xm@example.com");
        pay.binding.btnOK.performClick();
        assertEquals("请输入支付宝真实姓名", AppTestEnv.dialogText());
        pay.binding.editRealName.setText("王小明");
        pay.binding.btnOK.performClick();
        assertEquals("请输入支付宝昵称", AppTestEnv.dialogText());
        pay.binding.editNickName.setText("小明");
        pay.binding.btnOK.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("未查到付款记录"));
        assertTrue(str(pay.binding.btnUnlock).startsWith("解锁("));
        env.localDb.markMannualOpen();   // out of review mode, where every book counts as bought
        assertFalse(env.localDb.isBookBought("enbook1a"));
        assertFalse(new File(env.dir + "mybook.ini").exists());
        // The -1 limit keeps trailing empty fields, so index 4 exists even when it is empty, as
        // asserted.
        assertEquals("", env.call(h -> env.client.vipLogin("小明", "pw12", 3, h)).split("\\|", -1)[4]);
    }

    // J44: a movie page, opened from the movie list (bookKind "movie", bookId "mv01", its book
    // file downloaded), opens MoviePay from its pay bar.
    @Test
    public void movieByScanPayStaysLockedUnpaid() throws Exception
    {
        AppTestEnv.copyContent(env.dir, "mv01/mv01_book.txt");
        env.localDb.bookKind = "movie";
        env.localDb.setBookId("mv01");
        // setup() runs create, start and resume, so the page is shown and its buttons are wired
        // before the tap.
        MovieBookActivity book = Robolectric.buildActivity(MovieBookActivity.class).setup().get();
        book.binding.btnScanPay.performClick();
        MoviePayActivity pay = AppTestEnv.next(book, MoviePayActivity.class);
        // Joining the three labels with trailing newlines lets one assertion compare them all.
        assertEquals("小熊的故事\n观看有效期：30天\n原价：5元  (随机立减)\n",
                str(pay.binding.textBook) + "\n" + str(pay.binding.textLimitDay) + "\n" + str(pay.binding.textPrice) + "\n");
        pay.binding.btnPayCode.performClick();
        assertEquals("必须登录会员，才能进行扫码购买。", AppTestEnv.dialogText());

        env.loginMember("小明", "pw12");
        pay.binding.btnPayCode.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().matches("使用支付宝扫码，然后手工输入付款金额 4\\.\\d\\d ，.*"));
        assertTrue(str(pay.binding.textTime).startsWith("请在 20分"));
        // The order records 30, the same as the page's 30-day viewing period, with a price of 5
        // and a paid amount of 4.xx.
        assertTrue(orders("scanorder").matches("success\\|1\\|Q\\d+,mv01,30,5,4\\.\\d\\d,0,.*"));
        pay.binding.btnUnlock.performClick();
        AppTestEnv.await(() -> pass(1) && pay.binding.confirmLayout.getVisibility() == View.VISIBLE);
        pay.binding.editAlipay.setText("xm@example.com");
        pay.binding.editRealName.setText("王小明");
        pay.binding.editNickName.setText("小明");
        pay.binding.btnOK.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("未查到付款记录"));
        assertEquals("", env.localDb.getMovieExpire("mv01"));
        assertEquals("", env.call(h -> env.client.vipLogin("小明", "pw12", 3, h)).split("\\|", -1)[20]);
    }

    // J36/J37: the records screen as ScanPay's and the mall list's record buttons open it.
    @Test
    public void paymentRecordsAreCachedAndAMallOrderIsTrackedRefundedAndReceived() throws Exception
    {
        env.loginMember("小明", "pw12");
        // The second field of the scan-order reply is the order id; marking it paid makes the
        // records screen show it as completed.
        env.stub.markPaid(env.call(h -> env.client.vipScanReady("enbook", 1, 15, "小明", 0, "alipay", "", h)).split("\\|")[1]);
        // Creates two mall orders, one per set name, both at 46, so the records list has two rows.
        for (String meal : new String[] {"单本", "套装"})
            env.call(h -> env.client.mallPay("cp01", 0, "三字经绘本礼盒-" + meal, "46", "paycode_null", "小明",
                    "xm@example.com", "王小明", "", "10:00", "王小明|13800000000||广东|广州|天河路1号", h));
        // Takes the order id from the fourth "|" field of the reply and marks only that order
        // paid; the other stays awaiting verification.
        String paid = orders("mallorder").split("\\|")[3].split(",")[0];
        env.stub.markPaid(paid);

        // orderType chooses which records the screen lists and its title; the same screen is
        // reopened with "mallorder" below.
        env.localDb.bookImage = "all";
        env.localDb.orderType = "scanorder";
        PayRecordActivity scans = AppTestEnv.open(PayRecordActivity.class);
        assertEquals("扫码交易记录", str(scans.textTitle));
        // The date is read from field 6 of the scan order line, so the expected text matches
        // whatever date the service stored.
        AppTestEnv.await(() -> AppTestEnv.text(scans.recordList).equals("交易编号：Q1\n交易日期："
                + orders("scanorder").split(",")[6] + "\n英语课本-1年级上册\n价格：15元\n实际付款：14.98元\n交易成功\n"));

        env.localDb.orderType = "mallorder";
        PayRecordActivity malls = AppTestEnv.open(PayRecordActivity.class);
        assertEquals("精选书籍交易记录", str(malls.textTitle));
        AppTestEnv.await(() -> AppTestEnv.text(malls.recordList).endsWith("\n三字经绘本礼盒-套装\n价格：46元\n实际付款：46元\n等待发货\n"));
        // The records screen also writes each mall order into mallorder_0.txt, keyed by its id.
        assertTrue(FileCls.readIni(env.dir + "mallorder_0.txt", "mallorder", paid, "").startsWith(paid + ",三字经绘本礼盒-套装,46,"));

        // Row 0 is the order not marked paid, so refund, tracking and receipt are all refused.
        malls.recordList.getChildAt(0).performClick();
        TransDetailActivity unpaid = AppTestEnv.next(malls, TransDetailActivity.class);
        assertTrue(AppTestEnv.text(unpaid.binding.backLayout).contains("状态：正在验证付款\n"));
        unpaid.binding.btnRefund.performClick();
        assertEquals("您的付款正在等待验证，不能申请退款", AppTestEnv.dialogText());
        track(unpaid).performClick();
        assertEquals("发货后才能追踪物流", AppTestEnv.dialogText());
        unpaid.binding.btnRecieve.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("操作失败"));
        // After the failed receipt the receive button stays visible, so it can be tried again.
        assertEquals(View.VISIBLE, unpaid.binding.btnRecieve.getVisibility());

        malls.recordList.getChildAt(1).performClick();
        TransDetailActivity detail = AppTestEnv.next(malls, TransDetailActivity.class);
        assertTrue(AppTestEnv.text(detail.binding.backLayout).contains("交易编号：" + paid + "\n状态：等待发货\n"));
        detail.binding.btnRefund.performClick();
        assertEquals("申请退款请联系微信客服", AppTestEnv.dialogText());
        detail.binding.btnRecieve.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("确认收货成功"));
        assertEquals(View.INVISIBLE, detail.binding.btnRecieve.getVisibility());
        // Confirming receipt changes the order line's status field to 10 on the service.
        assertTrue(orders("mallorder").contains(paid + ",三字经绘本礼盒-套装,46,46,46,10,"));

        PayRecordActivity again = AppTestEnv.open(PayRecordActivity.class);
        // A new records screen fetches again; once the order is received, its row ends in the
        // completed state.
        AppTestEnv.await(() -> AppTestEnv.text(again.recordList).endsWith("交易成功\n"));
        again.recordList.getChildAt(1).performClick();
        TransDetailActivity received = AppTestEnv.next(again, TransDetailActivity.class);
        // A received order hides the refund button, and tracking now copies the shipment number
        // instead of refusing.
        assertEquals(View.INVISIBLE, received.binding.btnRefund.getVisibility());
        track(received).performClick();
        assertEquals("复制快递单号成功", AppTestEnv.dialogText());
    }

    // J38-J40: a product of the mall list (bookKind "mall", bookId "cp01", its files downloaded).
    @Test
    public void mallOrderNeedsALoginAnAddressWithPostageAndPaymentDetails() throws Exception
    {
        AppTestEnv.copyContent(env.dir, "mall/cp01_book.txt", "mall/cp01_book.jpg");
        env.localDb.bookKind = "mall";
        env.localDb.setBookId("cp01");
        MallProductActivity product = Robolectric.buildActivity(MallProductActivity.class).setup().get();
        // str keeps the raw "\r\n" inside the price label, so the expected text includes it.
        assertEquals("三字经绘本礼盒\n原价：98元\r\n优惠价：68元\n三字经绘本，精装两册。\n",
                str(product.textBook) + "\n" + str(product.textPrice) + "\n" + str(product.textProduct) + "\n");
        product.btnBuy.performClick();
        assertEquals("请先登录会员才能购买", AppTestEnv.dialogText());

        env.loginMember("小明", "pw12");
        product.btnBuy.performClick();
        AddressActivity address = AppTestEnv.next(product, AddressActivity.class);
        assertEquals("13800000000", str(address.binding.editPhoneNum));
        address.binding.btnScanPay.performClick();
        assertEquals("请填写收货人真实姓名", AppTestEnv.dialogText());
        address.binding.editRealName.setText("王小明");
        address.binding.btnScanPay.performClick();
        assertEquals("请选择省/自治区/直辖市", AppTestEnv.dialogText());
        address.binding.btnProvince.performClick();
        // The province list is filled asynchronously, so the test waits until both rows are
        // present.
        AppTestEnv.await(() -> AppTestEnv.text(address.binding.provinceList).equals("广东\n北京\n"));
        address.binding.provinceList.getChildAt(1).performClick();
        assertEquals("北京不发货", AppTestEnv.dialogText());
        // Choosing a province that does not ship resets the button to its placeholder, so the form
        // still counts as unfilled.
        assertEquals("省/自治区/直辖市", str(address.binding.btnProvince));
        address.binding.btnProvince.performClick();
        // Reopening the list fills it again; the wait lets the rows come back before row 0 is
        // tapped.
        AppTestEnv.await(() -> address.binding.provinceList.getChildCount() == 2);
        address.binding.provinceList.getChildAt(0).performClick();
        assertEquals("广东需邮费8元", AppTestEnv.dialogText());
        address.binding.btnScanPay.performClick();
        assertEquals("请填写市/县", AppTestEnv.dialogText());
        address.binding.editCity.setText("广州");
        address.binding.btnScanPay.performClick();
        assertEquals("请填写详细地址", AppTestEnv.dialogText());
        address.binding.editAddress.setText("天河路1号");
        address.binding.btnScanPay.performClick();

        MallPayActivity pay = AppTestEnv.next(address, MallPayActivity.class);
        assertEquals("优惠价： 46 元", str(pay.binding.textPrice));
        pay.checkBoxes[1].performClick();
        // The second option raises the price from 46 to 76.
        assertEquals("优惠价： 76 元", str(pay.binding.textPrice));
        pay.binding.btnFinish.performClick();
        assertEquals("请填写支付宝账号", AppTestEnv.dialogText());
        pay.binding.editAlipay.setText("xm@example.com");
        pay.binding.btnFinish.performClick();
        assertEquals("请填写付款人姓名", AppTestEnv.dialogText());
        pay.binding.editRealName.setText("王小明");
        pay.binding.btnFinish.performClick();
        assertEquals("请填写付款时间", AppTestEnv.dialogText());
        pay.binding.editPayTime.setText("10:00");
        pay.binding.btnFinish.performClick();
        AppTestEnv.await(() -> AppTestEnv.dialogText().equals("订单已提交，我们核对付款后会尽快发货"));
        // The mall order line starts with M and records 76 twice, an empty field, and 1.
        assertTrue(orders("mallorder").matches("success\\|1\\|M\\d+,三字经绘本礼盒-套装,76,76,,1,.*"));
        clickOk();
        // Pressing OK on the confirmation closes the pay screen.
        AppTestEnv.await(pay::isFinishing);
    }
}
