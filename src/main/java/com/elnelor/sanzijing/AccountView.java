/*
 * Builds the member account page as one scrolling column. It has a back button that asks the host
 * to close, and for a logged-in member it adds account lines, the bound devices and a transaction
 * list. The list is drawn first from this member's cached file. The constructor then asks the
 * server for the account's transactions (message 244), and onMessage stores the reply in that file
 * and redraws through showTrans.
 */
package com.elnelor.sanzijing;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.struct.ACCOUNT_TRANS_INFO;
import com.elnelor.struct.ACCOUNT_USER;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's account page that AccountActivity hosts: the logged-in member, level, points,
 * balance, bound devices and the account's transactions (AccountTrans 244). Replies reach it
 * through the activity's handler as onMessage.
 */
public class AccountView extends ScrollView
{
    static class Page
    {
        boolean isTopLevel = true;
    }

    // One page only, so the back key always leaves the screen.
    Page currentPage = new Page();
    /**
     * The host activity's handler carries the back button's MSG_CLOSE, the 244 reply and the error
     * text this view posts as MSG_SHOW_MESSAGE.
     */
    Handler handler;
    LocalDatabase localDatabase;
    LinearLayout transLayout;
    /**
     * Set only for a logged-in member, as is transLayout; showTrans writes into both, so it may
     * run only after the constructor's logged-in branch.
     */
    TextView textBalance;
    String transFile;
    List<ACCOUNT_TRANS_INFO> transList = new ArrayList<ACCOUNT_TRANS_INFO>();

    public AccountView(Context context, Handler handler)
    {
        super(context);
        this.handler = handler;
        localDatabase = GlobalCache.localDatabase;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);

        Button btnBack = new Button(context);
        btnBack.setText("返回");
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AccountView.this.handler.sendEmptyMessage(anUtils.MSG_CLOSE);
            }
        });
        layout.addView(btnBack);

        // Without a login the page stops at this prompt: no request is sent and no transaction
        // views are built.
        if (!localDatabase.isLoggedIn())
        {
            addLine(layout, "请先登录会员");
            return;
        }
        ACCOUNT_USER account = localDatabase.account;
        addLine(layout, "会员帐号：" + account.userName);
        if (account.memberLevel > 0)
            addLine(layout, "会员等级：" + localDatabase.getMemberLevelName(account.memberLevel));
        addLine(layout, "积分：" + account.expireTime);
        textBalance = addLine(layout, "");
        // An empty device list counts as zero devices rather than one blank entry; "a,b" gives a
        // count of two and two lines.
        String[] devices = StrCls.isEmpty(account.deviceList) ? new String[0] : StrCls.split(account.deviceList, ",");
        addLine(layout, String.format("已绑定设备：%d部", devices.length));
        for (String device : devices)
            addLine(layout, "    " + device);
        addLine(layout, "交易记录：");
        transLayout = new LinearLayout(context);
        transLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(transLayout);

        // The cached records show at once; the server's reply refreshes them.
        transFile = BaseDB.dataDir + "accounttrans_" + account.userName + ".txt";
        showTrans();
        GlobalCache.syncClient.accountTrans(account.userName, account.referrer, handler);
    }

    TextView addLine(LinearLayout layout, String text)
    {
        TextView view = new TextView(getContext());
        view.setText(text);
        layout.addView(view);
        return view;
    }

    void showTrans()
    {
        // Each call redraws from the cache: the balance falls back to 0.00 when none is stored,
        // and transList is reloaded from transFile before the rows are rebuilt.
        String balance = localDatabase.account.balance;
        textBalance.setText("余额：" + (StrCls.isEmpty(balance) ? "0.00" : balance) + "元");
        localDatabase.loadAccountTrans(transFile, transList);
        transLayout.removeAllViews();
        for (ACCOUNT_TRANS_INFO t : transList)
            addLine(transLayout, String.format("%s  %s  %s元  交易编号：%s", t.date, t.transType, t.amount, t.transNo));
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Returns false, leaving every key to the caller, since there is only one page.
        return false;
    }

    // success|<n>|<no>,<type>,<account no>,<amount>,<trans no>,<time>,<balance>|...|<balance now> : each
    // record is cached under its number in the file LocalDatabase.loadAccountTrans reads, the balance
    // in the account.
    public void onMessage(int what, String text)
    {
        if (what != 244)
            return;
        // A failed request arrives as an empty reply, and the list stays as drawn.
        if (StrCls.isEmpty(text))
        {
            handler.obtainMessage(anUtils.MSG_SHOW_MESSAGE, "连接服务器失败").sendToTarget();
            return;
        }
        String[] results = StrCls.split(text, "|", 2);
        if (results[0].equals("success"))
        {
            // Runs for the count in results[1] but never past the fields present, so with count n
            // the records are results[2] through results[n+1], each saved under its first comma
            // field.
            for (int i = 0; i < StrCls.toInt(results[1]) && i + 2 < results.length; i++)
                FileCls.saveRecordLine(transFile, "AccountTrans", StrCls.split(results[i + 2], ",")[0], results[i + 2]);
            localDatabase.account.balance = results[results.length - 1];
            localDatabase.saveAccountInfo();
        }
        showTrans();
    }
}
