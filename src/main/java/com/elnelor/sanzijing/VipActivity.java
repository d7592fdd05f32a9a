/*
 * Shows the member account page: it turns the locally stored account into a list of label/value
 * rows (login name, level, points, bound devices, purchased products and movies) and offers
 * logout, editing, device unbinding and, in the recommend mode, a grid of operation buttons. Each
 * resume sends a login request through syncClient, and the replies reach resultHandler as
 * messages. The handlers parse the pipe-separated replies into the account, save it and rebuild
 * the rows. One password overlay serves several actions: showConfirm fills it and disables the
 * list, and the OK and cancel listeners hide it and re-enable the list. pendingDeviceCode carries
 * the chosen device row from the unbind click to the password check.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.DebugCls;
import com.elnelor.common.FileCls;
import com.elnelor.common.KEY_VALUE;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.KeyData;
import com.elnelor.data.LocalDatabase;
import com.elnelor.data.SyncClient;
import com.elnelor.sanzijing.databinding.ActivityVipBinding;
import com.elnelor.struct.ACCOUNT_USER;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends fsActivity {
    ActivityVipBinding binding;
    /**
     * The shared client, database, key store and log are taken from GlobalCache in onCreate, not
     * created here.
     */
    SyncClient syncClient;
    LocalDatabase localDatabase;
    KeyData keyData;
    DebugCls debugHelper;
    /**
     * Holds the value text of the device row picked for unbinding, such as "Phone:" plus the id.
     * This is the rewritten display text, not the raw deviceList entry.
     */
    String pendingDeviceCode;
    /**
     * Replaced whenever the number of rows changes, because each adapter builds a fixed array of
     * views.
     */
    ListViewAdapter listAdapter;

    /**
     * Rows in display order. The adapter and the unbind button tags refer to rows by their index
     * in this list.
     */
    List<KEY_VALUE> infoItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_vip);
        this.syncClient = GlobalCache.syncClient;
        this.localDatabase = GlobalCache.localDatabase;
        this.keyData = GlobalCache.keyData;
        this.debugHelper = GlobalCache.debugLog;
        // Both overlays stay hidden until an action needs them.
        this.binding.confirmLayout.setVisibility(View.INVISIBLE);
        this.binding.bindLayout.setVisibility(View.INVISIBLE);
        this.binding.btnBack.setOnClickListener(backClickListener);
        this.binding.btnLogout.setOnClickListener(logoutClickListener);
        this.binding.btnCancel.setOnClickListener(cancelClickListener);
        // On this first call savedSize is 0 and at least four rows are always added, so
        // setupInfoList runs and listAdapter exists before any listener can use it.
        refreshInfoItems();
        // In recommend mode the four operation buttons replace the modify button. Otherwise the
        // modify button opens the password prompt and the operation area is removed from layout.
        if (this.localDatabase.isRecommend()) {
            buildOperateButtons();
            this.binding.btnModify.setVisibility(View.INVISIBLE);
        } else {
            this.binding.btnModify.setOnClickListener(modifyClickListener);
            this.binding.operateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after the modify or payment screens, so
        // the list shows server data. The reply is delivered to resultHandler.
        syncClient.vipLogin(localDatabase.account.userName, localDatabase.account.password, 3, resultHandler);
    }

    /**
     * Places four icon buttons with labels in operateLayout: one row of four on tablets, a 2x2
     * grid on phones. For example, on a phone i=3 gives row 1, col 1, so x=50+100=150,
     * y=30+80=110, and its label sits at y=110+25+10=145.
     */
    void buildOperateButtons() {
        String[] buttonIcons = {"btn_modinfo.png", "btn_modpass.png", "btn_buyintegral.png", "btn_adddevice.png"};
        String[] buttonLabels = {"修改信息", "修改密码", "购买积分", "增加设备"};
        int baseX = anUtils.isTablet() ? 80 : 50;
        int baseY = anUtils.isTablet() ? 80 : 30;
        int colSpacing = anUtils.isTablet() ? 100 : 100;
        int rowSpacing = anUtils.isTablet() ? 100 : 80;
        int buttonSize = anUtils.isTablet() ? 80 : 50;
        int buttonCount = 4;

        for (int i = 0; i < buttonCount; i++) {
            int col, row;
            if (anUtils.isTablet()) {
                col = i;
                row = 0;
            } else {
                row = i / 2;
                col = i % 2;
            }
            int x = baseX + col * colSpacing;
            int y = baseY + row * rowSpacing;

            // The icon and label arrays are indexed by the same i, and operateClickListener maps
            // the tag i to its action, so all three orders must agree.
            Button btn = createButton("", x, y, buttonSize, buttonSize, buttonIcons[i], binding.operateLayout);
            btn.setTag(i);
            btn.setOnClickListener(operateClickListener);

            createLabel(buttonLabels[i], x, y + buttonSize / 2 + 10, buttonSize + 10, 20, binding.operateLayout, true);
        }

        // A share image named after the bundle suffix is used when it exists in dataDir. Otherwise
        // the default image is loaded.
        String shareUrlImage = localDatabase.getBundleSuffix() + "_code_down.jpg";
        if (FileCls.exists(LocalDatabase.dataDir + shareUrlImage)) {
            loadImage(binding.btnShare, shareUrlImage);
        } else {
            loadImage(binding.btnShare, "code_down.jpg");
        }
        binding.btnShare.setOnClickListener(shareClickListener);
    }

    void addInfoItem(String name, String value) {
        KEY_VALUE kv = new KEY_VALUE();
        kv.key = name;
        kv.value = value;
        infoItems.add(kv);
    }

    /**
     * Rebuilds every row from localDatabase.account, then either recreates the adapter or rewrites
     * the existing views. The size is captured before clearing so the two counts can be compared.
     */
    void refreshInfoItems() {
        int savedSize = this.infoItems.size();
        this.infoItems.clear();
        addInfoItem("会员帐号：", this.localDatabase.account.userName);
        // Level and validity rows appear only for a positive memberLevel. The validity year is
        // taken from account.gender.
        if (this.localDatabase.account.memberLevel > 0) {
            addInfoItem("会员等级：", this.localDatabase.getMemberLevelName(this.localDatabase.account.memberLevel));
            addInfoItem("等级有效期：", String.format("%d-12-31", this.localDatabase.account.gender));
        }
        // The points row shows account.expireTime, the same field unbinding checks against 20 and
        // the unbind reply overwrites.
        addInfoItem("积分：", StrCls.intToStr(this.localDatabase.account.expireTime));
        if (!StrCls.isEmpty(this.localDatabase.account.remark)) {
            addInfoItem("设备更换期限：", this.localDatabase.account.remark);
        }

        String[] deviceSections = null;
        int boundDeviceCount = 0;
        // deviceList is a comma-separated list of "type:id" entries. Each entry must contain a
        // colon, because parts[1] is read below.
        if (!StrCls.isEmpty(this.localDatabase.account.deviceList)) {
            deviceSections = StrCls.split(this.localDatabase.account.deviceList, ",");
            boundDeviceCount = deviceSections.length;
        }
        // A deviceCount of 2 is shown as one phone plus one tablet. Any other count is shown as
        // "N部设备".
        String maxDevices = this.localDatabase.account.deviceCount == 2 ? "1部手机+1部平板" : String.format("%d部设备", this.localDatabase.account.deviceCount);
        addInfoItem("已绑定设备：", String.format("%d部(最多可绑定%s)", boundDeviceCount, maxDevices));
        for (int i = 0; i < boundDeviceCount; i++) {
            String[] parts = StrCls.split(deviceSections[i], ":");
            String displayText;
            // Entries whose id is not 32 characters long get a normalised prefix: "iPad" becomes
            // "Pad" and every other type becomes "Phone", so "iPad:X1" shows as "Pad:X1". Only
            // these rows contain "Phone:" or "Pad:", so only they get an unbind button. Entries
            // with 32-character ids keep their raw text.
            if (parts[1].length() != 32) {
                if (parts[0].equals("iPad")) {
                    parts[0] = "Pad";
                } else {
                    parts[0] = "Phone";
                }
                displayText = parts[0] + ":" + parts[1];
            } else {
                displayText = deviceSections[i];
            }
            // The row whose id equals this device's deviceId is labelled as the current device.
            if (this.localDatabase.deviceId.equals(parts[1])) {
                addInfoItem("[当前设备]", displayText);
            } else {
                addInfoItem("", displayText);
            }
        }

        // A placeholder row is added first and its index is kept, so the total can be written into
        // it after the loop.
        int productSizeIdx = this.infoItems.size();
        addInfoItem("已购买产品：", "0");
        int totalProducts = 0;
        if (!StrCls.isEmpty(this.localDatabase.account.getSessionToken())) {
            // The session token holds ";"-separated "category,gradeMask" entries. Each entry adds
            // countBits(gradeMask) to the total and one row per grade name that loadGradeNames
            // returns.
            String[] productEntries = StrCls.split(this.localDatabase.account.getSessionToken(), ";");
            for (String entry : productEntries) {
                String[] productParts = StrCls.split(entry, ",");
                String category = productParts[0];
                String categoryName = this.localDatabase.getFirstValue(category);
                int gradeMask = StrCls.toInt(productParts[1]);
                totalProducts += this.localDatabase.countBits(gradeMask);

                List<String> grades = new ArrayList<>();
                int gradeCount = localDatabase.loadGradeNames(category, gradeMask, grades);
                for (int g = 0; g < gradeCount; g++) {
                    addInfoItem("", categoryName + "-" + grades.get(g));
                }
            }
        }
        this.infoItems.get(productSizeIdx).value = String.format("%d 个", totalProducts);

        // The movie section appears only when signature is non-empty. Its entries are
        // "movie,expiry" pairs, and expired pairs get no row and are left out of the count.
        if (!StrCls.isEmpty(this.localDatabase.account.signature)) {
            int movieSizeIdx = this.infoItems.size();
            addInfoItem("已购买电影：", "0");
            String[] movieEntries = StrCls.split(this.localDatabase.account.signature, ";");
            int totalMovies = 0;
            for (int i = 0; i < movieEntries.length; i++) {
                String[] movieParts = StrCls.split(movieEntries[i], ",");
                if (this.localDatabase.isExpired(movieParts[1])) {
                    continue;
                }
                addInfoItem("", String.format("%s(有效期至：%s)", this.localDatabase.getMovieCategory(movieParts[0]), this.localDatabase.formatDate(movieParts[1])));
                totalMovies = totalMovies + 1;
            }
            this.infoItems.get(movieSizeIdx).value = String.format("%d 部", totalMovies);
        }

        // The adapter holds one view per row, so a changed row count needs a new adapter
        if (savedSize != this.infoItems.size()) {
            // Only the first call and any change in row count reach here. An equal count keeps the
            // old adapter, its views and its highlighted index.
            setupInfoList(this.binding.vipInfoList);
        } else {
            this.listAdapter.refreshItems();
        }
    }

    /**
     * Creates an adapter from the current rows. A tap highlights the row through selectItem, which
     * does nothing while the list is disabled.
     */
    void setupInfoList(ListView lvInfo) {
        this.listAdapter = new ListViewAdapter();
        lvInfo.setAdapter(this.listAdapter);
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    listAdapter.selectItem(position);
                } catch (Exception e) {
                }
            }
        });
        lvInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        lvInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The list is disabled while the password overlay from showConfirm is up, so back
                // is ignored until OK or cancel.
                if (listAdapter.isListEnabled()) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (listAdapter.isListEnabled()) {
                    // The link comes from the System/AppUrl config value, and the default is
                    // empty.
                    String shareUrl = localDatabase.getConfigValue("System", "AppUrl", "");
                    openUrl(shareUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener modifyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Unlike the operation buttons, this does not check isListEnabled before opening
                // the prompt.
                showConfirm("修改会员信息", "请输入密码", modifyPasswordListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener operateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (listAdapter.isListEnabled()) {
                    // The tag is the index 0 to 3 set in buildOperateButtons.
                    int btnIndex = StrCls.toInt(v.getTag().toString());
                    if (btnIndex == 0) {
                        showConfirm("修改会员信息", "请输入密码", modifyPasswordListener);
                    } else if (btnIndex == 1) {
                        openActivity(VipModPassActivity.class, 0);
                    } else if (btnIndex == 2) {
                        // setBookId is called before ScanPayActivity opens, with "integral" here
                        // and "device" for the device purchase.
                        localDatabase.setBookId("integral");
                        openActivity(ScanPayActivity.class, 0, "1", StrCls.intToStr(1));
                    } else if (btnIndex == 3) {
                        // Buying a device slot is refused once deviceCount is 2 or more.
                        if (localDatabase.account.deviceCount >= 2) {
                            showToast("您不能再增加设备了。");
                        } else {
                            localDatabase.setBookId("device");
                            openActivity(ScanPayActivity.class, 0, "1", StrCls.intToStr(0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener unbindClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The tag is the row index set by createItemView or updateItemView.
                int idx = StrCls.toInt(v.getTag().toString());
                listAdapter.selectItem(idx);

                KEY_VALUE kv = infoItems.get(idx);
                // The prefix test is repeated on the current row text, because the tag index may
                // now point to a row that has changed since the view was built.
                boolean canUnbind = kv.value.indexOf("Phone:") >= 0 || kv.value.indexOf("Pad:") >= 0;
                if (!canUnbind) {
                    return;
                }
                // Unbinding costs 20 points (held in expireTime), so the prompt is not shown below
                // that.
                if (localDatabase.account.expireTime < 20) {
                    showToast("解绑设备需要扣除20积分,您的积分不足无法解绑。");
                    return;
                }

                // Kept in the field until unbindPasswordListener sends it. Nothing resets it
                // between prompts.
                pendingDeviceCode = kv.value;
                String typeName = StrCls.startsWith(kv.value, "Phone:") ? "手机" : "平板";
                String msg = String.format("解绑设备需要扣除20积分,是否要解绑选中的%s？请输入会员登录密码。", typeName);
                showConfirm("解绑设备", msg, unbindPasswordListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener modifyPasswordListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The overlay closes and the list is re-enabled before the password check, so it
                // closes whether or not the password is right.
                listAdapter.setEnabled(true);
                binding.confirmLayout.setVisibility(View.INVISIBLE);
                fsActivity.hideKeyboard(VipActivity.this);
                String password = binding.editPassword.getText().toString().trim();
                // The trimmed input is compared with the stored password, and a match opens the
                // edit screen.
                if (StrCls.isEqual(password, localDatabase.account.password)) {
                    openActivity(VipModifyActivity.class, 0);
                } else {
                    showToast("密码错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener logoutClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (listAdapter.isListEnabled()) {
                    String title = "确认";
                    String msg = "确定要退出当前帐号吗？";
                    // The four-argument showConfirm overload is used here, with
                    // logoutConfirmListener for confirmation.
                    showConfirm(title, msg, logoutConfirmListener, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener logoutConfirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // When the current account is bound to this device, its rights string is cleared
                // first.
                if (localDatabase.isCurrentAccountBound()) {
                    keyData.setRightStr("");
                }

                // userName is read here, before clearAccountInfo runs on the next line. The
                // activity then finishes without waiting for the reply.
                syncClient.accountLogout(localDatabase.account.userName, resultHandler);
                localDatabase.clearAccountInfo();
                syncClient.setUserName("");
                // Pay info is cleared for both flag values.
                keyData.clearPayInfo(true);
                keyData.clearPayInfo(false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener bindConfirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Sends a bind request with the stored credentials. The reply comes back as
                // message 234 and goes to handleBindResult.
                syncClient.accountBindDevice(localDatabase.account.userName, localDatabase.account.password, resultHandler);
                showProgress("正在绑定设备...", 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the password overlay with an empty field and makes confirmListener the OK action.
     * Disabling the list makes back, share, the operation buttons, logout and row taps ignore
     * input until OK or cancel re-enables it.
     */
    void showConfirm(String title, String hint, View.OnClickListener confirmListener) {
        this.binding.confirmTitle.setText(title);
        this.binding.confirmHint.setText(hint);
        this.binding.editPassword.setText("");
        this.binding.btnOK.setOnClickListener(confirmListener);
        this.binding.confirmLayout.setVisibility(View.VISIBLE);
        this.listAdapter.setEnabled(false);
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            binding.confirmLayout.setVisibility(View.INVISIBLE);
            listAdapter.setEnabled(true);
            fsActivity.hideKeyboard(VipActivity.this);
        }
    };

    View.OnClickListener unbindPasswordListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                listAdapter.setEnabled(true);
                binding.confirmLayout.setVisibility(View.INVISIBLE);
                fsActivity.hideKeyboard(VipActivity.this);
                String password = binding.editPassword.getText().toString().trim();
                if (StrCls.isEqual(password, localDatabase.account.password)) {
                    // Sends the stored row text as the device to unbind. The reply comes back as
                    // message 235.
                    syncClient.accountUnbindDevice(localDatabase.account.userName, localDatabase.account.password, pendingDeviceCode, resultHandler);
                    showProgress("正在解绑设备...", 30);
                } else {
                    showToast("密码错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * hideProgress runs first, so any progress shown by the bind or unbind actions closes on every
     * outcome, including an empty reply (no connection).
     */
    void handleAccountResult(String response) {
        hideProgress();
        if (StrCls.isEmpty(response)) {
            showToast("连接服务器失败");
            return;
        }
        String[] parts = StrCls.split(response, "|", 30);
        // Any first field other than "fail" counts as success. Fields by position: 2 name, 3
        // mobile, 4 products token, 5 device list, 6 points, 7 remark, 8 level, 9 device count, 10
        // gender/year, 11 bound flag, 12 to 19 profile fields, 20 movies.
        if (!parts[0].equals("fail")) {
            ACCOUNT_USER acc = new ACCOUNT_USER();
            acc.userName = parts[2];
            // The password, email, ww and balance are not in the reply, so they are copied from
            // the current local account.
            acc.password = localDatabase.account.password;
            acc.email = localDatabase.account.email;
            acc.ww = localDatabase.account.ww;
            acc.balance = localDatabase.account.balance;
            acc.mobile = parts[3];
            acc.setSessionToken(parts[4]);
            acc.deviceList = parts[5];
            acc.expireTime = StrCls.toInt(parts[6]);
            acc.remark = parts[7];
            acc.memberLevel = StrCls.toInt(parts[8]);
            acc.deviceCount = StrCls.toInt(parts[9]);
            acc.gender = StrCls.toInt(parts[10]);
            boolean bound = StrCls.strToBool(parts[11]);
            acc.wechat = parts[12];
            acc.avatar = parts[13];
            acc.qq = parts[14];
            acc.job = parts[15];
            acc.realName = parts[16];
            acc.company = parts[17];
            acc.count = StrCls.toInt(parts[18]);
            acc.nickName = parts[19];
            acc.signature = parts[20];
            acc.vipLevel = 0;
            acc.school = "";
            acc.province = "";
            acc.city = "";
            syncClient.setUserName(acc.userName);
            localDatabase.saveAccountInfo(acc);
            // When the server reports this device as unbound, the user is asked whether to bind
            // it.
            if (!bound) {
                String title = "确认";
                String msg = "帐号未绑定当前设备，是否要绑定当前设备？";
                showConfirm(title, msg, bindConfirmListener, null);
            }
            // Runs after saveAccountInfo so the rows show the new data.
            refreshInfoItems();
        } else if (parts[0].equals("fail")) {
            // A failed login clears the local account and shows the server message, or a default
            // text when it is empty.
            localDatabase.clearAccountInfo();
            if (StrCls.isEmpty(parts[1])) {
                showToast("帐号登录失败", dismissListener);
            } else {
                showToast(parts[1], dismissListener);
            }
        }
    }

    void handleBindResult(String response) {
        hideProgress();
        if (StrCls.isEmpty(response)) {
            showToast("连接服务器失败");
            return;
        }
        String[] parts = StrCls.split(response, "|", 20);
        // On success field 1 replaces the products token and field 2 replaces the device list, and
        // the rights string is cleared. Replies starting with anything other than "success" or
        // "fail" change nothing.
        if (parts[0].equals("success")) {
            localDatabase.account.setSessionToken(parts[1]);
            localDatabase.account.deviceList = parts[2];
            localDatabase.saveAccountInfo();
            keyData.setRightStr("");
            syncClient.setUserName(localDatabase.account.userName);
            showToast("绑定成功");
            refreshInfoItems();
        } else if (parts[0].equals("fail")) {
            if (StrCls.isEmpty(parts[1])) {
                showToast("操作失败");
            } else {
                showToast(parts[1]);
            }
        }
    }

    void handleUnbindResult(String response) {
        hideProgress();
        if (StrCls.isEmpty(response)) {
            showToast("连接服务器失败");
            return;
        }
        String[] parts = StrCls.split(response, "|", 20);
        // Same as a bind reply, plus field 3, the new points balance after the 20-point charge.
        if (parts[0].equals("success")) {
            localDatabase.account.setSessionToken(parts[1]);
            localDatabase.account.deviceList = parts[2];
            localDatabase.account.expireTime = StrCls.toInt(parts[3]);
            localDatabase.saveAccountInfo();
            keyData.setRightStr("");
            showToast("解绑成功");
            refreshInfoItems();
        } else if (parts[0].equals("fail")) {
            if (StrCls.isEmpty(parts[1])) {
                showToast("操作失败");
            } else {
                showToast(parts[1]);
            }
        }
    }

    /**
     * Builds every row view at construction and returns them by position. getView ignores
     * convertView, and getCount is fixed at the size of infoItems at that moment, so a different
     * row count needs a new adapter.
     */
    public class ListViewAdapter extends BaseAdapter {
        int itemIndex;
        /**
         * -1 means no row is highlighted yet.
         */
        private int selectedPosition = -1;
        private boolean listEnabled = true;
        View[] itemViews;

        public ListViewAdapter() {
            this.itemViews = new View[infoItems.size()];
            for (int i = 0; i < this.itemViews.length; i++) {
                KEY_VALUE kv = infoItems.get(i);
                this.itemViews[i] = createItemView(kv.key, kv.value, i);
            }
        }

        public int getCount() {
            return this.itemViews.length;
        }

        public View getItem(int position) {
            return this.itemViews[position];
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Inflates a vip_item row with no parent. The unbind button is wired only when the value
         * contains "Phone:" or "Pad:", with the row index as its tag. Otherwise the button is
         * hidden.
         */
        private View createItemView(String title, String value, int index) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vip_item, null);
            ((TextView) view.findViewById(R.id.itemName)).setText(title);
            ((TextView) view.findViewById(R.id.itemVal)).setText(value);
            Button button = (Button) view.findViewById(R.id.itemButton);
            boolean canUnbind = value.indexOf("Phone:") >= 0 || value.indexOf("Pad:") >= 0;
            if (canUnbind) {
                button.setTag(index);
                button.setOnClickListener(unbindClickListener);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Unlike createItemView, this sets the button visible again, because the reused view may
         * have been hidden for an earlier value.
         */
        private void updateItemView(String title, String value, int index) {
            View view = this.itemViews[index];
            ((TextView) view.findViewById(R.id.itemName)).setText(title);
            ((TextView) view.findViewById(R.id.itemVal)).setText(value);
            Button button = (Button) view.findViewById(R.id.itemButton);
            boolean canUnbind = value.indexOf("Phone:") >= 0 || value.indexOf("Pad:") >= 0;
            if (canUnbind) {
                button.setTag(index);
                button.setOnClickListener(unbindClickListener);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return this.itemViews[position];
        }

        /**
         * While the list is disabled this returns before recording anything. Otherwise it clears
         * the old highlight and marks the new row with 0x600000FF, blue with alpha 0x60.
         */
        public void selectItem(int position) {
            try {
                if (!this.listEnabled) {
                    return;
                }
                if (this.selectedPosition >= 0) {
                    this.itemViews[this.selectedPosition].setBackgroundColor(0);
                }
                this.itemViews[position].setBackgroundColor(0x600000FF);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.selectedPosition = position;
        }

        public void setEnabled(boolean enabled) {
            this.listEnabled = enabled;
        }

        public boolean isListEnabled() {
            return this.listEnabled;
        }

        /**
         * Needs infoItems to have at least as many entries as itemViews. It is called only when
         * the two counts are equal.
         */
        public void refreshItems() {
            for (int i = 0; i < this.itemViews.length; i++) {
                KEY_VALUE kv = infoItems.get(i);
                updateItemView(kv.key, kv.value, i);
            }
        }
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the thread that builds the activity and runs these UI updates there.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 273: account info, 234: bind result, 235: unbind result
                if (msg.what == 273) {
                    handleAccountResult((String) msg.obj);
                } else if (msg.what == 234) {
                    handleBindResult((String) msg.obj);
                } else if (msg.what == 235) {
                    handleUnbindResult((String) msg.obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
