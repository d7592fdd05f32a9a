/*
 * Shows a payment form for one product and sends the filled-in order to the server. onCreate reads
 * the title, the comma-separated meal options, the price note and the QR-code image name from the
 * local database. It builds one checkbox per meal option and calls updatePrice, which keeps the
 * shared price field at the chosen cost plus a shipping fee taken from the saved address. The pay
 * button checks three text inputs and passes price and the selected option index to the sync
 * client's mallPay. The reply comes back through payHandler to handlePayResult.
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityMallPayBinding;

public class MallPayActivity extends fsActivity {
    ActivityMallPayBinding binding;
    LocalDatabase database;
    String title;
    String meal;
    String qrCodeUrl;

    /**
     * updatePrice also splits the cost list into 12 parts, so an option index maps straight onto a
     * cost entry.
     */
    int optionCount = 12;
    /**
     * Entries stay null unless buildMealOptions runs, which happens only when the meal value is
     * non-empty.
     */
    CheckBox[] checkBoxes = new CheckBox[optionCount];
    String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mall_pay);
        database = GlobalCache.localDatabase;

        binding.btnBack.setOnClickListener(backClickListener);
        binding.btnFinish.setOnClickListener(payClickListener);

        title = database.getProductValue("PayTitle");
        // An empty PayTitle falls back to the product's Title.
        if (StrCls.isEmpty(title)) {
            title = database.getProductValue("Title");
        }
        meal = database.getProductValue("meal");
        String priceExplain = database.getProductValue("PriceExplain");
        qrCodeUrl = database.getConfigValue("Mall", "QRCode", "");

        binding.textBook.setText(title);

        // With no meal options no checkboxes are built, but updatePrice(0) below still runs, so
        // price always holds a value before paying.
        if (!StrCls.isEmpty(meal)) {
            buildMealOptions(meal);
            selectOption(0);
        }

        // Index 0 matches the selectOption(0) call above, so the shown price belongs to the
        // checked option.
        updatePrice(0);
        binding.textExplain.setText(priceExplain);
        setButtonImage(binding.btnPayCode, qrCodeUrl);

        String payHint = database.getTextConfig("MallPay", "");
        binding.textHint.setText(payHint);
        // The hint is display-only, so it is kept from taking focus.
        binding.textHint.setFocusable(false);
        binding.textHint.setFocusableInTouchMode(false);
    }

    /**
     * Lays the boxes out four per row: box i goes to column i % 4 and row i / 4. With a
     * screenWidth of 1090 each cell is 270 wide, so box 5 gets 5 + 270 = 275 and 60 + 20 = 80 as
     * its first two addCheckBox arguments.
     */
    void buildMealOptions(String meal) {
        int count = 4;
        int iw = (anUtils.screenWidth - 10) / count;
        int iH = 20;
        for (int i = 0; i < optionCount; i++) {
            int row = i / count;
            int col = i % count;
            checkBoxes[i] = addCheckBox("", 5 + col * iw, 60 + row * iH, iw, iH, binding.backLayout);
            checkBoxes[i].setButtonDrawable(R.drawable.check_p);
            checkBoxes[i].setChecked(true);
            checkBoxes[i].setTextSize(11);
            checkBoxes[i].setTag(StrCls.intToStr(i));
            checkBoxes[i].setOnClickListener(checkClickListener);
            // Every box starts hidden and the loop below reveals them from index 0 upward, so
            // visible boxes always form a prefix; selectOption and getSelectedOption rely on this
            // by stopping at the first hidden box.
            checkBoxes[i].setVisibility(View.INVISIBLE);
        }

        String[] listMeal = StrCls.split(meal, ",");
        for (int i = 0; i < listMeal.length; i++) {
            checkBoxes[i].setVisibility(View.VISIBLE);
            // The leading space is only for display; payClickListener trims it off again.
            checkBoxes[i].setText(" " + listMeal[i]);
        }
    }

    /**
     * Checks only the box at index among the visible prefix, swapping each box's drawable between
     * check_p and check_n to match.
     */
    void selectOption(int index) {
        for (int i = 0; i < optionCount; i++) {
            if (!isVisible(checkBoxes[i])) {
                break;
            }
            if (i == index) {
                checkBoxes[i].setChecked(true);
                checkBoxes[i].setButtonDrawable(R.drawable.check_p);
            } else {
                checkBoxes[i].setChecked(false);
                checkBoxes[i].setButtonDrawable(R.drawable.check_n);
            }
        }
    }

    /**
     * Returns the index of the first checked visible box, or -1 if none is checked.
     */
    int getSelectedOption() {
        for (int i = 0; i < optionCount; i++) {
            if (!isVisible(checkBoxes[i])) {
                break;
            }
            if (checkBoxes[i].isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the fourth |-separated field of the saved Address value and asks the database for the
     * postage that field maps to.
     */
    int getShippingFee() {
        String address = database.getValue("Address", "");
        String[] tmp = StrCls.splitFixed(address,"|", 10);
        return database.getPostage(tmp[3]);
    }

    /**
     * For example, with cost "30,45.5" and a fee of 10, index 1 gives 55.5 and the price "55.50",
     * while index 0 gives 40 and the price "40".
     */
    void updatePrice(int index) {
        String costs = database.getProductValue("cost");
        String[] listPrice = StrCls.splitFixed(costs,",", 12);
        // The price field ends up holding the total including shipping, and that total is what
        // mallPay sends.
        price = listPrice[index];

        int shippingFee = getShippingFee();
        float fPrice = StrCls.toFloat(price, 100.0f);
        fPrice = fPrice + shippingFee;
        // Whole totals are shown without decimals; any other total gets two.
        if (Math.round(fPrice) == fPrice) {
            price = String.format("%.0f", fPrice);
        } else {
            price = String.format("%.2f", fPrice);
        }
        binding.textPrice.setText(String.format("优惠价： %s 元", price));
    }

    /**
     * The tag set in buildMealOptions holds the box's index as a string. Unlike selectOption, this
     * loop covers all twelve boxes, and tapping a box that is already checked leaves it checked.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = StrCls.toInt(view.getTag().toString());

            for (int i = 0; i < optionCount; i++) {
                if (i == index) {
                    checkBoxes[i].setChecked(true);
                    checkBoxes[i].setButtonDrawable(R.drawable.check_p);
                } else {
                    checkBoxes[i].setChecked(false);
                    checkBoxes[i].setButtonDrawable(R.drawable.check_n);
                }
            }
            updatePrice(index);
        }
    };
    /**
     * Without meal options the book index stays 0 and the title is the bare product title.
     * Otherwise the title becomes "title-option".
     */
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                int book = 0;
                String bookTitle = binding.textBook.getText().toString().trim();
                if (!StrCls.isEmpty(meal)) {
                    book = getSelectedOption();
                    bookTitle = binding.textBook.getText().toString().trim() + "-" + checkBoxes[book].getText().toString().trim();
                }
                String payAccount = binding.editAlipay.getText().toString().trim();
                String realName = binding.editRealName.getText().toString().trim();
                String payTime = binding.editPayTime.getText().toString().trim();
                String address = database.getValue("Address", "");
                // Account, name and time are checked in this order, and the first empty one shows
                // its message and returns before any request is sent.
                if (StrCls.isEmpty(payAccount)) {
                    MallPayActivity.this.showMessage("请填写支付宝账号");
                    return;
                }
                if (StrCls.isEmpty(realName)) {
                    MallPayActivity.this.showMessage("请填写付款人姓名");
                    return;
                }
                if (StrCls.isEmpty(payTime)) {
                    MallPayActivity.this.showMessage("请填写付款时间");
                    return;
                }

                String nickName = "";
                // Sends only the part of the QR-code name before its first dot.
                String paycode = StrCls.getPart(qrCodeUrl, ".", 0);
                GlobalCache.syncClient.mallPay(database.getBookId(), book, bookTitle, price,
                        paycode, database.account.userName, payAccount, realName, nickName, payTime, address, payHandler);
                // The progress dialog opened here is closed by handlePayResult.
                MallPayActivity.this.showProgress("请等待...", 20);
            }
            catch (Exception e1) {
                // Failures are only printed; the user sees no message.
                e1.printStackTrace();
            }
        }
    };

    /**
     * Hides the progress dialog first so it closes on every path. An empty reply is treated as a
     * connection failure. Otherwise the result and message are split on "|", so "success|" shows
     * the default thanks text along with backClickListener. Any result other than "success" shows
     * the server's message, or a default failure text.
     */
    void handlePayResult(String response) {
        MallPayActivity.this.hideProgress();
        // Response format: result|message
        if (StrCls.isEmpty(response)) {
            MallPayActivity.this.showMessage("连接服务器失败");
            return;
        }
        String[] listString = StrCls.splitFixed(response, "|", 20);
        String result = listString[0];
        String info = listString[1];
        if (result.equals("success")) {
            if (StrCls.isEmpty(info)) {
                info = "感谢您的支谢，我们在核对您的付款后，会尽快联系快递发货。";
            }
            MallPayActivity.this.showMessage(info, backClickListener);
        }
        else {
            if (StrCls.isEmpty(info)) {
                info = "订单提交失败";
            }
            MallPayActivity.this.showMessage(info);
        }
    }

    /**
     * Receives the mallPay reply. Only messages with what == 280 are handled, and their obj is
     * the raw response string.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (msg.what == 280) {
                    handlePayResult((String) msg.obj);
                }
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };
}
