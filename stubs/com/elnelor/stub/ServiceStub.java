/*
 * Stand-in for the backend service (member accounts, devices, orders and payments) that
 * com.elnelor.data.SyncClient talks to through BaseClient. Loopback only, state in memory.
 *
 * Protocol: HTTP/1.1. The client sends "POST /<Cmd>" with the headers X-Device (this device's id)
 * and X-User (the current member name, "" when none), both URL-encoded UTF-8 (URLEncoder), and a
 * UTF-8 body: the command's parameters joined with "\t" (CTextDB.PARAM_SEPARATOR). A replayed
 * saved command (Order4, VipPayComplete, MoviePayComplete; SyncClient.saveCommand) has its
 * parameters joined with "|" instead. The reply is always 200, text/plain UTF-8: the fields joined
 * with "|", padded to the number of fields the screens index. Unknown command: "fail|unknown command".
 *
 * It stands in for a billing service: no payment is ever found by itself. Every payment check
 * answers not paid (wait, timeout or fail) until a test calls markPaid(orderId).
 */
package com.elnelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class ServiceStub implements HttpHandler
{
    // GlobalCache.appVersionCode: sent as Login field 3 (setting UnlimitVerion), which lifts the
    // review-mode restriction (LocalDatabase.isRestricted) from the next start on.
    static final String VERSION_CODE = "187";
    static final int SYNC_INTERVAL = 60;     // Login field 1, seconds between client passes
    static final int QR_LIFETIME = 1200;     // seconds a QR order can be paid
    static final int DEVICE_POINTS = 20;     // points to unbind or replace a device
    static final int FREE_PLAY_COUNT = 5;
    static final int ALL_BOOKS = 4095;       // bits 0-11: every book position of a group

    /** Login fields 7-9: force update "force,url,text", announcement "bg#fg#text#link" and notice
     *  "mode,a,b,c,message[,action]" ("noch": unchanged). Only a test sets them. */
    public String forceUpdate = "", announce = "noch", notice = "noch";
    /** Login field 6, the "name=value;…" settings the app stores: where the content server is. */
    public String settings = "noch";
    /** The folder ContentStub serves; PaperList and ExamPaper answer from its exam files. */
    public File contentDir = new File("stubs/content");

    static class Account
    {
        String name, pass, mobile, referrer, nick = "", email = "", qq = "", ww = "";
        String alipay = "", grants = "", movies = "";
        int code, points, level, levelYear, status = 1, balance;
        List<String> devices = new ArrayList<>();
        List<String> trans = new ArrayList<>();
    }

    static class Device
    {
        String grants = "";
        List<String> freePlay = new ArrayList<>();
    }

    static class Order
    {
        String id, kind, target, payAmount = "", user, device, payType = "", title = "", price = "";
        int sel, amount, status;
        long created;
        boolean cancelled;
    }

    final HttpServer server;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Set<String> paid = new HashSet<>();
    final Map<String, String[]> taobao = new HashMap<>();   // Taobao order id -> {device, grants}
    final Map<String, String[]> records = new HashMap<>();  // Sync: owner + "\n" + key -> record
    final List<String> usage = new ArrayList<>();           // SearchBook, DownBook, Suggest
    int counter;

    ServiceStub(HttpServer server)
    {
        this.server = server;
    }

    public static ServiceStub start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ServiceStub stub = new ServiceStub(server);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** A test's call only: the payment for this QR order, mall order or Taobao order id arrived. */
    public synchronized void markPaid(String orderId)
    {
        Order o = orders.get(orderId);
        if (!paid.add(orderId) || o == null)
            return;
        if (o.kind.equals("mall"))
        {
            o.status = 3;
            return;
        }
        Account a = accounts.get(o.user);
        if (o.kind.equals("book") && a != null)
        {
            a.grants = merge(a.grants, o.target + "," + o.sel);
            a.points += 10 * Integer.bitCount(o.sel);   // "购买可获得%d积分": 10 per book
        }
        else if (o.kind.equals("book"))
            device(o.device).grants = merge(device(o.device).grants, o.target + "," + o.sel);
        else if (o.kind.equals("movie"))
            a.movies += (a.movies.isEmpty() ? "" : ";") + o.target + ","
                    + new SimpleDateFormat("yyMMdd").format(new Date((now() + o.sel * 86400L) * 1000));
        else if (o.kind.equals("device"))
            a.status++;
        else
            a.points += o.amount;   // integral: one point per yuan (assumed)
    }

    /** A test's call only: the member's account balance (yuan) that BalanceBuy and TransToAlipay charge. */
    public synchronized void setBalance(String user, int amount)
    {
        accounts.get(user).balance = amount;
    }

    /** The SearchBook, DownBook and Suggest requests received, each "cmd\tp0\tp1\tp2". */
    public synchronized List<String> usage()
    {
        return new ArrayList<>(usage);
    }

    /** A test's call only: the member's level and the year it lasts through (VipLogin fields 8 and 10), which no command of this tree sets. */
    public synchronized void setLevel(String user, int level, int year)
    {
        accounts.get(user).level = level;
        accounts.get(user).levelYear = year;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException
    {
        String cmd = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean replay = body.indexOf('\t') < 0
                && (cmd.equals("Order4") || cmd.equals("VipPayComplete") || cmd.equals("MoviePayComplete"));
        String[] raw = body.split(replay ? "\\|" : "\t", -1);
        String[] p = Arrays.copyOf(raw, Math.max(raw.length, 20));
        for (int i = raw.length; i < p.length; i++)
            p[i] = "";
        byte[] out = answer(cmd, p, raw, header(ex, "X-Device"), header(ex, "X-User"))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(out);
        }
    }

    synchronized String answer(String cmd, String[] p, String[] raw, String deviceId, String user)
    {
        Device dev = device(deviceId);
        Account acc;
        Order o;
        switch (cmd)
        {
        case "Ping":
            return "success|" + now();
        case "Login":
            // 0 "android<brand>,<os>", 1 local grants, 2 RespLen, 3 device info, 4 "zh", 5 last error.
            // success|interval|time|unlimit versions|CtrlRight|grants|settings|force update|announce|
            // notice|shop|buy buttons|categories|member: the member's grants when this device is bound
            // to X-User, else the device's own (QR purchases without a member, Taobao unlocks).
            acc = accounts.get(user);
            boolean bound = acc != null && acc.devices.contains(deviceId);
            String grants = dev.grants;
            for (String[] t : taobao.values())
                if (t[0].equals(deviceId))
                    grants = merge(grants, t[1]);
            return join(14, "success", "" + SYNC_INTERVAL, "" + now(), VERSION_CODE, "0",
                    bound ? acc.grants : grants, settings, forceUpdate, announce, notice, "", "", "", bound ? acc.name : "");
        case "Register":
            // 0 "000000": release the Taobao unlocks bound to this device. success|<non-empty text>
            if (!p[0].equals("000000"))
                return "fail|";
            for (Iterator<String[]> it = taobao.values().iterator(); it.hasNext(); )
                if (it.next()[0].equals(deviceId))
                    it.remove();
            return "success|解除绑定成功";
        case "FreePlay":
            // 0 movie id. success|<free play count>|<movie ids tried on this device, ",">
            if (!dev.freePlay.contains(p[0]) && dev.freePlay.size() < FREE_PLAY_COUNT)
                dev.freePlay.add(p[0]);
            return "success|" + FREE_PLAY_COUNT + "|" + String.join(",", dev.freePlay);
        case "AccountLogout":
            return "success";
        case "SearchBook":
        case "DownBook":
        case "Suggest":
            // SearchBook: 0 keyword, 1 local hits, 2 kind. DownBook: 0 movie id, 1 "movie:<info>".
            // Suggest: 0 the member's text.
            usage.add(cmd + "\t" + p[0] + "\t" + p[1] + "\t" + p[2]);
            return "success";
        case "VipLogin":
        case "AccountAutoLogin":
            // 0 account, 1 password, 2 type: 0 login, 1 login replacing a bound device, 3 refresh.
            // <word>|<message>|<21-field member record, see member()>
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|帐号或密码错误";
            String word = "success";
            String msg = "会员登录成功";
            if (!p[2].equals("3") && !acc.devices.contains(deviceId))
            {
                if (acc.devices.size() < acc.status)
                    acc.devices.add(deviceId);
                else if (p[2].equals("0"))
                {
                    word = "selchange";
                    msg = "绑定设备数已满，勾选“更换设备”登录需要扣除20积分";
                }
                else if (acc.points < DEVICE_POINTS)
                {
                    word = "notenough";
                    msg = "积分不足，更换设备需要20积分";
                }
                else
                {
                    acc.devices.remove(0);
                    acc.devices.add(deviceId);
                    acc.points -= DEVICE_POINTS;
                }
            }
            return member(acc, word, msg, deviceId);
        case "AccountRegister":
            // 0 account, 1 password, 2 "", 3 mobile, 4-6 "", 7 referrer code. success|msg, fail|msg
            if (accounts.containsKey(p[0]))
                return "fail|帐号已存在";
            acc = new Account();
            acc.name = p[0];
            acc.pass = p[1];
            acc.mobile = p[3];
            acc.referrer = p[7];
            acc.code = 10001 + accounts.size();   // this member's referrer code
            accounts.put(acc.name, acc);
            return "success|帐号注册成功";
        case "AccountModify":
            // 0 account, 1 password, 2 nickname, 3 mobile, 4 email, 5 QQ, 6 WangWang, 7-8 "".
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|帐号或密码错误";
            acc.nick = p[2];
            acc.mobile = p[3];
            acc.email = p[4];
            acc.qq = p[5];
            acc.ww = p[6];
            return "success|帐号信息修改成功";
        case "AccountModPass":
            // 0 account, 1 old password, 2 new password. success|msg, fail|msg
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|原密码错误";
            acc.pass = p[2];
            return "success|密码修改成功";
        case "AccountBindDevice":
            // 0 account, 1 password, 2 this device's id. success|grants|device list
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|帐号或密码错误";
            if (!acc.devices.contains(p[2]))
            {
                if (acc.devices.size() >= acc.status)
                    return "fail|绑定设备数已满，请先解绑其它设备";
                acc.devices.add(p[2]);
            }
            return join(3, "success", acc.grants, devices(acc));
        case "AccountUnbindDevice":
            // 0 account, 1 device as shown ("Phone:<id>"), 2 password. success|grants|devices|points
            acc = check(p[0], p[2]);
            if (acc == null)
                return "fail|帐号或密码错误";
            String id = p[1].substring(p[1].indexOf(':') + 1);
            if (!acc.devices.contains(id))
                return "fail|该设备未绑定";
            if (acc.points < DEVICE_POINTS)
                return "fail|积分不足，解绑设备需要20积分";
            acc.devices.remove(id);
            acc.points -= DEVICE_POINTS;
            return join(4, "success", acc.grants, devices(acc), "" + acc.points);
        case "ResetPassReady":
            // 0 account or mobile. success|<account>,会员帐号/mobile,请输入注册手机号 (GetPassActivity)
            for (Account a : accounts.values())
                if (a.name.equals(p[0]) || a.mobile.equals(p[0]))
                    return "success|" + a.name + ",会员帐号/mobile,请输入注册手机号";
            return "fail|帐号不存在";
        case "ResetPassword":
            // 0 account, 1 "var,value/var,value" (mobile, qq, email, ww), 2 new password.
            acc = accounts.get(p[0]);
            if (acc == null)
                return "fail|帐号不存在";
            Map<String, String> known = Map.of("mobile", acc.mobile, "qq", acc.qq, "email", acc.email, "ww", acc.ww);
            for (String pair : p[1].split("/"))
            {
                String[] kv = pair.split(",", 2);
                if (kv.length < 2 || !kv[1].equals(known.get(kv[0])))
                    return "fail|验证信息不正确";
            }
            acc.pass = p[2];
            return "success|重设密码成功";
        case "ScanReady2":
            // 0 book group, 1 selected bits, 2 amount, 3 "0", 4 member or "", 5 referrer.
            return qrOrder("book", p[0], p[1], p[2], p[4], deviceId, "");
        case "VipScanReady":
            // 0 book group, movie id, "integral" or "device"; 1 bits, selected index or days; 2 amount;
            // 3 member; 4 device count; 5 "alipay"|"wechat"; 6 "" books, "movie", "ulovebb" points/device.
            String kind = p[6].equals("movie") ? "movie" : !p[6].equals("ulovebb") ? "book"
                    : p[0].equals("device") ? "device" : "integral";
            return qrOrder(kind, p[0], p[1], p[2], p[3], deviceId, p[5]);
        case "CancelScan":
            // 0 QR order id. success, fail|
            o = orders.get(p[0]);
            if (o == null || o.kind.equals("mall") || paid.contains(o.id))
                return "fail|";
            o.cancelled = true;
            return "success";
        case "VipPayComplete":
        case "MoviePayComplete":
            // 0 QR order id, 1 member, 2 poll round, 3 wait count.
            // success|msg|value, wait|msg|<seconds>, timeout|msg|, fail|msg|
            o = orders.get(p[0]);
            if (o == null || o.kind.equals("mall"))
                return "fail|订单不存在|";
            if (paid.contains(o.id))
                return paidReply(o);
            if (o.cancelled)
                return "fail|订单已取消|";
            if (now() > o.created + QR_LIFETIME)
                return "timeout|订单已超时|";
            return "wait|尚未收到付款|30";
        case "VipPayVerify":
        case "WeChatPayVerify":
            // VipPayVerify: 0 order id, 1 member, 2 Alipay account, 3 real name, 4 Alipay nickname.
            // WeChatPayVerify: 0 order id, 1 member, 2 amount paid, 3 pay time, 4 WeChat nickname.
            o = orders.get(p[0]);
            if (o != null && !o.kind.equals("mall") && paid.contains(o.id))
                return paidReply(o);
            return "fail|未查到付款记录|";
        case "Order4":
            // 0 Taobao order id, 1 book group, 2 submit count, 3 poll count, 4 member, 5 version.
            // success|0|<grants>|<auth code>, wait|<seconds>||, fail|||<message>
            if (!paid.contains(p[0]) || orders.containsKey(p[0]))
                return "wait|30||";
            return taobaoUnlock(p[0], p[1], deviceId);
        case "TaobaoPayVerify":
            // 0 Taobao order id, 1 member, 2 book group, 3 day count, 4 amount, 5 pay date, 6 nickname.
            if (!paid.contains(p[0]) || orders.containsKey(p[0]))
                return "fail|||未查到付款记录";
            return taobaoUnlock(p[0], p[2], deviceId);
        case "MallPay":
            // 0 product code, 1 option, 2 title, 3 total price, 4 pay code, 5 member id, 6 payer account,
            // 7 payer name, 8 nickname, 9 pay time, 10 address. The order waits for the payment check
            // (status 1) until markPaid (status 3). success|msg, fail|msg
            o = newOrder("M", "mall", p[0], user.isEmpty() ? p[5] : user, deviceId);
            o.title = p[2];
            o.price = p[3];
            o.status = 1;
            return "success|订单已提交，我们核对付款后会尽快发货";
        case "MallReceipt":
            // 0 mall order id. Paid (3) or shipped (5) -> done (10). success, fail|
            o = orders.get(p[0]);
            if (o == null || !o.kind.equals("mall") || (o.status != 3 && o.status != 5))
                return "fail|";
            o.status = 10;
            return "success";
        case "RefundOrder":
            // 0 account, 1 mall order id, 2 customer id, 3 reason. Paid orders -> refunding (9).
            o = orders.get(p[1]);
            if (self(p[0], user) == null || o == null || !o.kind.equals("mall") || !o.user.equals(p[0])
                    || (o.status != 3 && o.status != 5 && o.status != 10))
                return "fail|该订单不能退款";
            o.status = 9;
            return "success|退款申请已提交";
        case "TransOrder":
            // 0 account, 1 password, 2 session key, 3 "scanorder" | "mallorder", 4 "all", 5 "".
            // success|<n>|<record>|… (n <= 98); records as LocalDatabase.loadPayRecords (scanorder)
            // and loadScanPayList (mallorder) read them, see row().
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|";
            List<String> rows = new ArrayList<>();
            for (Order r : orders.values())
                if (r.user.equals(acc.name) && r.kind.equals("mall") == p[3].equals("mallorder"))
                    rows.add(row(r));
            return list(rows);
        case "BalanceBuy":
            // 0 account, 1 password, 2 price, 3 months, 4 buy type: the listed group, whose books it
            // grants to the member. success|msg|<balance left>|<the member's grants> (PayView)
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|帐号或密码错误";
            if (!charge(acc, toInt(p[2]), p[4], acc.name))
                return "fail|余额不足";
            acc.grants = merge(acc.grants, p[4] + "," + ALL_BOOKS);
            return join(4, "success", "购买成功", acc.balance + ".00", acc.grants);
        case "TransToAlipay":
            // 0 account, 1 password, 2 amount. success|msg|<balance left>
            acc = check(p[0], p[1]);
            if (acc == null)
                return "fail|帐号或密码错误";
            if (acc.alipay.isEmpty())
                return "fail|请先设置支付宝帐号";
            return charge(acc, toInt(p[2]), "提现", acc.alipay) ? "success|提现申请已提交|" + acc.balance : "fail|余额不足";
        case "SetAlipay":
            // 0 account (the X-User member), 1 Alipay account, 2 Alipay name. success|msg
            acc = self(p[0], user);
            if (acc == null)
                return "fail|请先登录会员";
            acc.alipay = p[1];
            return "success|支付宝帐号设置成功";
        case "AccountTrans":
            // 0 account (the X-User member), 1 referrer (not used). success|<n>|<record>|…|<balance>
            // (AccountView, "0.00" as the app keeps it), each record as LocalDatabase.loadAccountTrans
            // reads it: <no>,<type>,<account no>,<amount>,<trans no>,<time>,<balance after>
            acc = self(p[0], user);
            return acc == null ? "fail|" : list(acc.trans) + "|" + acc.balance + ".00";
        case "CustomerList":
            // 0 account (the X-User member), 1 customer type (not used). success|<n>|<record>|…, the
            // members registered with this member's referrer code, each as CUSTOMER_INFO:
            // <customer id>,<charge status 0/1>,<name>,<push chances>,<avatar>,<device id>
            acc = self(p[0], user);
            if (acc == null)
                return "fail|";
            List<String> customers = new ArrayList<>();
            for (Account c : accounts.values())
                if (c.referrer.equals("" + acc.code))
                    customers.add(c.code + "," + (charged(c) ? 1 : 0) + "," + c.name + ",0,,"
                            + (c.devices.isEmpty() ? "" : c.devices.get(0)));
            return list(customers);
        case "RecommendTotal":
            // 0 title, 1 order (not used), 2 member (X-User).
            // success|<referrer code>|<customers>|<paying customers>|<balance>
            acc = self(p[2], user);
            if (acc == null)
                return "fail|";
            int count = 0;
            int paying = 0;
            for (Account c : accounts.values())
                if (c.referrer.equals("" + acc.code))
                {
                    count++;
                    paying += charged(c) ? 1 : 0;
                }
            return join(5, "success", "" + acc.code, "" + count, "" + paying, "" + acc.balance);
        case "PaperList":
            // 0 year / book key, 1 the client's "Sum"+year (not used). success|<sum>|<name#key#total>|…
            // (the line ExamDatabase.loadPapers reads): the book's paper_<key>.down in the content
            // folder, the sum its paper count; success|0 for a book without one.
            String[] list = content("paper_" + p[0] + ".down");
            return list.length == 0 ? "success|0" : "success|" + (list[0].split("\\|").length - 1) + list[0].substring(2);
        case "ExamPaper":
            // 0 year, 1 folder (the paper key), 2 paper id (its index in the list).
            // success|<bookId>|<title>|<paperId>|<header>|<question>|… (ExamDatabase.savePaper's
            // content[1..]): the questions of <key>_default<id>.txt, whose 5 header lines are
            // "//", "//bookId", "//title", "//paperId", "//header"; the title is the list's.
            String[] paper = content(p[0] + "_default" + toInt(p[2]) + ".txt");
            String[] listed = content("paper_" + p[0] + ".down");
            for (String entry : listed.length == 0 || paper.length <= 5 ? new String[0] : listed[0].split("\\|"))
                if (entry.contains("#" + p[1] + "#"))
                    return String.join("|", "success", p[0], entry.substring(0, entry.indexOf('#')), p[1],
                            paper[4].substring(2), String.join("|", Arrays.copyOfRange(paper, 5, paper.length)));
            return "fail|试卷不存在";
        case "Sync":
            // The pending record: [1] key, [2] time, the rest opaque; kept per member, else per device.
            // success (stored), RecordExists|<stored record> (same time), RecordTooOlder|<stored record>
            String key = (user.isEmpty() ? deviceId : user) + "\n" + p[1];
            String[] old = records.get(key);
            if (old != null && old[2].compareTo(p[2]) >= 0)
                return (old[2].equals(p[2]) ? "RecordExists|" : "RecordTooOlder|") + String.join("|", old);
            records.put(key, raw.length > 2 ? raw : Arrays.copyOf(p, 3));
            return "success";
        default:
            return "fail|unknown command";
        }
    }

    /** QR order: success|id|target|amount|amount to pay|lifetime|created|pay type|(unused)|QR image|hint */
    String qrOrder(String kind, String target, String sel, String amount, String user, String deviceId, String payType)
    {
        if (toInt(amount) <= 0)
            return "fail|金额错误|";
        if (!kind.equals("book") && !accounts.containsKey(user))
            return "fail|请先登录会员|";
        Order o = newOrder("Q", kind, target, user, deviceId);
        o.sel = toInt(sel);
        o.amount = toInt(amount);
        int cents = o.amount * 100 - (counter % 99 + 1);   // the random discount that tells payments apart
        o.payAmount = String.format("%d.%02d", cents / 100, cents % 100);
        o.payType = payType.equals("wechat") ? "1" : "0";
        // No payment provider stands behind this service, so there is no pay code: the image is the
        // app's own "no code" asset.
        return join(11, "success", o.id, target, "" + o.amount, o.payAmount, "" + QR_LIFETIME, time(o.created),
                o.payType, "", "paycode_null.png", "");
    }

    Order newOrder(String prefix, String kind, String target, String user, String deviceId)
    {
        Order o = new Order();
        o.id = prefix + (++counter);
        o.kind = kind;
        o.target = target;
        o.user = user;
        o.device = deviceId;
        o.created = now();
        orders.put(o.id, o);
        return o;
    }

    /** success|msg|value: the grants (books), the movie list, the points or the device count now held. */
    String paidReply(Order o)
    {
        Account a = accounts.get(o.user);
        String value = o.kind.equals("movie") ? a.movies : o.kind.equals("device") ? "" + a.status
                : o.kind.equals("integral") ? "" + a.points : a != null ? a.grants : device(o.device).grants;
        return join(3, "success", "付款成功", value);
    }

    String taobaoUnlock(String id, String group, String deviceId)
    {
        String[] t = taobao.get(id);
        if (t == null)
            taobao.put(id, t = new String[] {deviceId, group + "," + ALL_BOOKS});
        if (!t[0].equals(deviceId))
            return "fail|||该订单已绑定其它设备";
        return join(4, "success", "0", t[1], id);
    }

    /** scanorder: id,target,bits,amount,amount to pay,status (getOrderStatusText: 0 open, 10 paid,
     *  11 cancelled, 4 timed out unpaid),
     *  time,member,pay type (0 Alipay 1 WeChat),notify url,count.
     *  mallorder: id,title,price,price text,paid amount,status,date,extra,tracking number. */
    String row(Order o)
    {
        if (o.kind.equals("mall"))
            return String.join(",", o.id, o.title.replaceAll("[,|]", " "), "" + toInt(o.price.split("\\.")[0]),
                    o.price, o.status >= 3 ? o.price : "", "" + o.status, time(o.created), "", "");
        int status = paid.contains(o.id) ? 10 : o.cancelled ? 11 : now() > o.created + QR_LIFETIME ? 4 : 0;
        return String.join(",", o.id, o.target, "" + o.sel, "" + o.amount, o.payAmount, "" + status,
                time(o.created), o.user, o.payType, "", "1");
    }

    /** Takes amount from the balance and records the transaction; false when the balance is short. */
    boolean charge(Account a, int amount, String type, String accountNo)
    {
        if (amount <= 0 || amount > a.balance)
            return false;
        a.balance -= amount;
        a.trans.add(String.join(",", "" + (a.trans.size() + 1), type, accountNo, "" + amount, "T" + (++counter),
                time(now()), "" + a.balance));
        return true;
    }

    /** The 21-field member record VipLogin answers (LoginActivity, VipActivity.handleAccountResult). */
    String member(Account a, String word, String msg, String deviceId)
    {
        return join(21, word, msg, a.name, a.mobile, a.grants, devices(a), "" + a.points, "", "" + a.level,
                "" + a.status, "" + a.levelYear, a.devices.contains(deviceId) ? "1" : "0", "", "", a.qq, "", "", "",
                "" + a.devices.size(), a.nick, a.movies);
    }

    boolean charged(Account c)
    {
        for (Order o : orders.values())
            if (o.user.equals(c.name) && paid.contains(o.id))
                return true;
        return false;
    }

    Account check(String name, String pass)
    {
        Account a = accounts.get(name);
        return a != null && a.pass.equals(pass) ? a : null;
    }

    Account self(String name, String user)
    {
        return name.equals(user) ? accounts.get(name) : null;
    }

    Device device(String id)
    {
        Device d = devices.get(id);
        if (d == null)
            devices.put(id, d = new Device());
        return d;
    }

    static String devices(Account a)
    {
        List<String> list = new ArrayList<>();
        for (String id : a.devices)
            list.add("Phone:" + id);
        return String.join(",", list);
    }

    /** Grants "group,bits;group,bits": the bits of the same group are or-ed. */
    static String merge(String grants, String add)
    {
        Map<String, Integer> bits = new LinkedHashMap<>();
        for (String g : (grants + ";" + add).split(";"))
            if (g.contains(","))
            {
                Integer had = bits.get(g.split(",")[0]);
                bits.put(g.split(",")[0], toInt(g.split(",")[1]) | (had == null ? 0 : had));
            }
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : bits.entrySet())
            out.add(e.getKey() + "," + e.getValue());
        return String.join(";", out);
    }

    static String list(List<String> rows)
    {
        List<String> last = rows.subList(Math.max(0, rows.size() - 98), rows.size());
        return "success|" + last.size() + (last.isEmpty() ? "" : "|" + String.join("|", last));
    }

    static String join(int count, String... fields)
    {
        String[] all = Arrays.copyOf(fields, Math.max(count, fields.length));
        for (int i = fields.length; i < all.length; i++)
            all[i] = "";
        return String.join("|", all);
    }

    /** The lines of the first file so named under contentDir; none when there is none. */
    String[] content(String name)
    {
        try (Stream<Path> files = Files.walk(contentDir.toPath()))
        {
            for (Iterator<Path> it = files.iterator(); it.hasNext(); )
            {
                Path file = it.next();
                if (file.getFileName().toString().equals(name))
                    return Files.readAllLines(file).toArray(new String[0]);
            }
            return new String[0];
        }
        catch (IOException e)
        {
            return new String[0];
        }
    }

    static String header(HttpExchange ex, String name)
    {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    static int toInt(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
