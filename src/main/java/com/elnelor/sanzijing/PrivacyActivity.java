/*
 * Shows the privacy text and records the user's choice. The text field is made non-focusable so it
 * only displays text; one button opens the URL stored as the "PrivacyUrl" app info, the accept
 * button writes Privacy=1 under System in userConfig, saves it and closes the screen, and the
 * decline button ends the process with System.exit(0).
 */
package com.elnelor.sanzijing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnelor.data.GlobalCache;

public class PrivacyActivity extends fsActivity {

    EditText editPrivacy;
    Button btnGo;
    Button btnYes;
    Button btnNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        editPrivacy = (EditText)findViewById(R.id.editPrivacy);
        btnGo = (Button)findViewById(R.id.btnGo);
        btnYes = (Button)findViewById(R.id.btnYes);
        btnNo = (Button)findViewById(R.id.btnNo);

        editPrivacy.setFocusable(false);
        btnGo.setOnClickListener(goListener);
        btnYes.setOnClickListener(yesListener);
        btnNo.setOnClickListener(noListener);
    }

    View.OnClickListener goListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A failure while reading the URL or opening it is only printed, leaving the
                // screen open.
                String url = GlobalCache.localDatabase.getAppInfo("PrivacyUrl");
                openUrl(url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener yesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The value is written and saved before finish, so the choice is stored by the
                // time the screen closes.
                GlobalCache.localDatabase.userConfig.writeInt("System", "Privacy", 1);
                GlobalCache.localDatabase.userConfig.save();
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener noListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                System.exit(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
