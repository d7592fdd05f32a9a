/*
 * Builds a scrolling purchase form and pays from the member's balance for the item that getBookId
 * returns, charging the first entry of that item's price list. The constructor reads the item,
 * price and balance from the shared LocalDatabase and lays out four text lines, a password field
 * and a pay button. A tap on the button sends balanceBuy with the host's handler, so the host gets
 * the reply and must pass it back through onMessage. Messages this view raises go to that same
 * handler through post.
 */
package com.elnelor.sanzijing;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

/**
 * Pays for the current purchase (LocalDatabase.getBookId: a book, or the pay type "integral" /
 * "device") from the member's balance (BalanceBuy 248) at the first price of its price list.
 * BalancePayActivity hosts it and hands it the replies through onMessage.
 */
public class PayView extends ScrollView
{
    static class State
    {
        boolean exitOnBack = true;
    }

    // Back leaves the screen, except while a payment waits for its answer.
    State state = new State();
    Handler handler;
    LocalDatabase localDatabase;
    String buyType;
    int price;
    EditText editPassword;
    Button btnPay;

    public PayView(Context context, Handler handler)
    {
        super(context);
        this.handler = handler;
        localDatabase = GlobalCache.localDatabase;
        buyType = localDatabase.getBookId();
        String groupId = localDatabase.getGroupId(buyType);
        // The price list is split on commas and its first entry is taken, so "30,50" gives 30; 98
        // is the fallback passed to toInt.
        price = StrCls.toInt(StrCls.split(localDatabase.getPriceList(groupId), ",", 1)[0], 98);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);
        addLine(layout, "余额购买");
        addLine(layout, "购买：" + localDatabase.getFirstValue(groupId));
        addLine(layout, String.format("价格：%d元", price));
        // An empty stored balance is shown as 0.00.
        addLine(layout, "余额：" + (StrCls.isEmpty(localDatabase.account.balance) ? "0.00" : localDatabase.account.balance) + "元");
        editPassword = new EditText(context);
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setHint("请输入会员登录密码");
        layout.addView(editPassword);
        btnPay = new Button(context);
        btnPay.setText("确认支付");
        btnPay.setOnClickListener(payListener);
        layout.addView(btnPay);
    }

    void addLine(LinearLayout layout, String text)
    {
        TextView view = new TextView(getContext());
        view.setText(text);
        layout.addView(view);
    }

    void post(int what, String text)
    {
        handler.obtainMessage(what, text).sendToTarget();
    }

    // The service checks the password and the balance.
    View.OnClickListener payListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            String password = editPassword.getText().toString().trim();
            if (password.length() == 0)
            {
                post(anUtils.MSG_TOAST, "请输入会员登录密码");
                return;
            }
            // The flag is cleared and the button disabled before the request goes out, so a second
            // tap cannot send a second purchase while the first is pending.
            state.exitOnBack = false;
            btnPay.setEnabled(false);
            GlobalCache.syncClient.balanceBuy(localDatabase.account.userName, password, price, 1, buyType, handler);
            post(anUtils.MSG_TOAST, "正在支付...");
        }
    };

    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true for the back key and false for every other key.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    // success|<message>|<balance left>|<grants>, fail|<message>. The grants ("grp,bits;...") are
    // applied as the scan-pay unlock applies them.
    public void onMessage(int what, String text)
    {
        if (what != 248)
            return;
        // Both are restored before the reply is examined, so the form can be used again after a
        // failure or a lost connection.
        state.exitOnBack = true;
        btnPay.setEnabled(true);
        if (StrCls.isEmpty(text))
        {
            post(anUtils.MSG_SHOW_MESSAGE, "连接服务器失败");
            return;
        }
        // The split gives at most four fields: fields[1] is the message, fields[2] the remaining
        // balance and fields[3] the grants.
        String[] fields = StrCls.split(text, "|", 4);
        if (!fields[0].equals("success"))
        {
            post(anUtils.MSG_SHOW_MESSAGE, StrCls.isEmpty(fields[1]) ? "支付失败" : fields[1]);
            return;
        }
        // The server's remaining balance replaces the stored one and is saved at once.
        localDatabase.account.balance = fields[2];
        localDatabase.saveAccountInfo();
        if (!StrCls.isEmpty(fields[3]))
        {
            localDatabase.setAccountValue(fields[3]);
            localDatabase.buyGroups(fields[3]);
        }
        post(anUtils.MSG_TOAST, StrCls.isEmpty(fields[1]) ? "购买成功" : fields[1]);
        // The toast is posted before the finish message, so the host receives them in that order.
        post(anUtils.MSG_FINISH, null);
    }
}
