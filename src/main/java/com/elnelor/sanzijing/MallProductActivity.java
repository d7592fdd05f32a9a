/*
 * Shows a product page built from the local database. The page shows a title, an introduction read
 * from a per-book text file, the first product image, price lines and an optional contact entry.
 * The contact entry is either a link opened in a browser or a service-code image that the contact
 * button shows and hides. Buying requires a logged-in member: otherwise a message leads to
 * LoginActivity, and a logged-in member is sent to AddressActivity. The cart buttons are always
 * hidden here.
 */
package com.elnelor.sanzijing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.data.BaseDB;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;

public class MallProductActivity extends fsActivity {

    Button btnBack;
    Button btnCart;
    ImageView imgBook;
    TextView textBook;
    EditText textPrice;
    EditText textProduct;
    ImageView imgServiceCode;
    Button btnBuy;
    Button btnAddCart;
    Button btnDetial;
    Button btnContact;
    LocalDatabase database;
    String contactLink;
    String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_product);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnCart = (Button) findViewById(R.id.btnCart);
        imgBook = (ImageView) findViewById(R.id.imgBook);
        textBook = (TextView) findViewById(R.id.textBook);
        textPrice = (EditText) findViewById(R.id.textPrice);
        textProduct = (EditText) findViewById(R.id.textProduct);
        imgServiceCode = (ImageView) findViewById(R.id.imgServiceCode);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnAddCart = (Button) findViewById(R.id.btnAddCart);
        btnDetial = (Button) findViewById(R.id.btnDetial);
        btnContact = (Button) findViewById(R.id.btnContact);

        btnCart.setVisibility(View.INVISIBLE);
        btnAddCart.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(backClickListener);
        btnBuy.setOnClickListener(buyClickListener);
        btnDetial.setOnClickListener(detailClickListener);
        btnContact.setOnClickListener(contactClickListener);

        {
            contactLink = "";
            detailUrl = "";
            database = GlobalCache.localDatabase;
            String title = database.getProductValue("Title");
            detailUrl = database.getProductValue("DetailUrl");
            // The introduction is the Introduce value stored in "<bookId>_book.txt" under
            // BaseDB.dataDir.
            String filename = BaseDB.dataDir + database.getBookId() + "_book.txt";
            String introduce = FileCls.readValue(filename,"Introduce");
            textBook.setText(title);
            textProduct.setText(introduce);
            textProduct.setFocusable(false);
            textProduct.setFocusableInTouchMode(false);

            loadBookImage();
            showPrice();
            loadContact();
            // Hiding the detail button when DetailUrl is empty also stops its click handler from
            // running, since invisible views take no clicks.
            if (StrCls.isEmpty(detailUrl)) {
                btnDetial.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When no Image value is set, the name falls back to "<bookId>_book.jpg". The value may hold
     * several |-separated names, but only the first is loaded.
     */
    void loadBookImage() {
        String bookImage = database.getProductValue("Image");
        if (StrCls.isEmpty(bookImage)) {
            bookImage = database.getBookId()+"_book.jpg";
        }
        String[] images = StrCls.splitFixed(bookImage,"|", 3);

        loadImage(imgBook, images[0]);
    }

    void showPrice() {
        String detail = database.getProductValue("Price");
        // "|" is regex alternation and must be escaped, so "A|B" becomes "A" and "B" on separate
        // lines.
        detail = detail.replaceAll("\\|","\r\n");
        textPrice.setText(detail);
        textPrice.setTextColor(Color.RED);
        textPrice.setFocusable(false);
        textPrice.setFocusableInTouchMode(false);
    }

    void loadContact() {
        // An empty Contact config hides the contact button. Otherwise the second comma-separated
        // field is used: a name such as "wx,code.png" loads the image, and anything else is stored
        // as a link.
        String contact = database.getConfigValue("Mall","Contact","");
        if (StrCls.isEmpty(contact)) {
            btnContact.setVisibility(View.INVISIBLE);
            return;
        }

        String[] tmp = StrCls.splitFixed(contact,",", 3);
        // The service-code image starts hidden in both cases and only appears when the contact
        // button toggles it.
        imgServiceCode.setVisibility(View.INVISIBLE);
        if (StrCls.endsWithText(tmp[1], ".jpg") || StrCls.endsWithText(tmp[1], ".png")) {
            loadImage(imgServiceCode, tmp[1]);
        }
        else {
            contactLink = tmp[1];
        }
    }

    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // A stored link takes priority. Otherwise each tap toggles the service-code image.
                // Any exception is ignored silently.
                if (!StrCls.isEmpty(contactLink)) {
                    openUrl(contactLink);
                }
                else {
                    setViewVisible(imgServiceCode, !isVisible(imgServiceCode));
                }
            }
            catch (Exception e1) {
            }
        }
    };

    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                openUrl(detailUrl);
            }
            catch (Exception e1) {
            }
        }
    };

    View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                // The login check runs before any navigation, so logged-out users never reach
                // AddressActivity from here.
                if (!database.isLoggedIn()) {
                    showMessage("请先登录会员才能购买", loginClickListener);
                    return;
                }
                openActivity(AddressActivity.class,0);
            }
            catch (Exception e1) {
            }
        }
    };
    /**
     * Runs from the login prompt shown by buyClickListener.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                openActivity(LoginActivity.class, 0);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };
}
