package com.elnelor.sanzijing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.anUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Base of every screen: dialogs, toasts, the progress dialog, screen parameters, timers, images
 * and views placed at pixel positions.
 *
 * Screens are opened with their strings as the extras "Param1".."ParamN". The progress dialog is
 * one dialog shared by all the show/hide pairs; a time-out in seconds hides it by itself.
 */
public class fsActivity extends Activity
{
    // The second screen parameter: MovieBookActivity passes the video URL there.
    protected String videoPath = "";

    View.OnClickListener backListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            finish();
        }
    };

    View.OnClickListener backClickListener = backListener;

    // Used after the account was cleared: the screen is left.
    View.OnClickListener dismissListener = backListener;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progress;
    private final Runnable progressTimeout = new Runnable()
    {
        public void run()
        {
            hideProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        videoPath = param(2);
    }

    @Override
    protected void onDestroy()
    {
        timerHandler.removeCallbacksAndMessages(null);
        hideProgress();
        super.onDestroy();
    }

    private String param(int n)
    {
        String s = getIntent().getStringExtra("Param" + n);
        return s == null ? "" : s;
    }

    public String getParamText()
    {
        return param(1);
    }

    // ---- messages and dialogs ----

    private DialogInterface.OnClickListener action(final View.OnClickListener l)
    {
        if (l == null)
            return null;
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface d, int which)
            {
                l.onClick(((AlertDialog)d).getButton(which));
            }
        };
    }

    private void ask(String title, String msg, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel)
    {
        if (isFinishing())
            return;
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(okText, action(ok));
        if (cancelText != null)
            b.setNegativeButton(cancelText, action(cancel));
        // A message whose OK carries an action must not be dismissed without it.
        b.setCancelable(cancelText != null || ok == null);
        b.show();
    }

    public void showMessage(String msg)
    {
        showMessage(msg, null);
    }

    public void showMessage(String msg, View.OnClickListener ok)
    {
        ask(null, msg, "确定", ok, null, null);
    }

    public void showConfirm(String title, String msg, View.OnClickListener ok, View.OnClickListener cancel)
    {
        ask(title, msg, "确定", ok, "取消", cancel);
    }

    public void showConfirm(String title, String msg, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel)
    {
        ask(title, msg, okText, ok, cancelText, cancel);
    }

    public void showChoiceDialog(String title, String msg, String text1, View.OnClickListener l1, String text2, View.OnClickListener l2)
    {
        ask(title, msg, text1, l1, text2, l2);
    }

    // Returns the password field, which the OK listener reads.
    public EditText showPasswordInput(String title, String hint, View.OnClickListener ok, View.OnClickListener cancel)
    {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setHint(hint);
        if (!isFinishing())
            new AlertDialog.Builder(this).setTitle(title).setView(edit)
                    .setPositiveButton("确定", action(ok)).setNegativeButton("取消", action(cancel)).show();
        return edit;
    }

    public void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // The toast is shown, then the action runs once it has gone.
    public void showToast(String msg, View.OnClickListener after)
    {
        showToast(msg);
        if (after != null)
            runDelayed(2000, false, after);
    }

    public void showNotice(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    // ---- the progress dialog ----

    // Shows the dialog without a time-out, or only changes its text (keeping its time-out).
    public void showProgress(String msg)
    {
        if (progress != null && progress.isShowing())
            progress.setMessage(msg);
        else
            showProgress(msg, 0);
    }

    // secs > 0 hides the dialog after that many seconds; a new call restarts the count.
    public void showProgress(String msg, int secs)
    {
        if (isFinishing())
            return;
        if (progress == null)
        {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(msg);
        progress.show();
        timerHandler.removeCallbacks(progressTimeout);
        if (secs > 0)
            timerHandler.postDelayed(progressTimeout, secs * 1000L);
    }

    public void hideProgress()
    {
        timerHandler.removeCallbacks(progressTimeout);
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    // Changes the text of the progress dialog while it shows.
    public void showStatus(String msg)
    {
        if (progress != null && progress.isShowing())
            progress.setMessage(msg);
    }

    // ---- opening screens and links ----

    // The strings go to the new screen as "Param1".."ParamN"; a request code above 0 asks for a
    // result. The extras are always set, so getExtras() is never null there.
    public void openActivity(Class<?> cls, int requestCode, String... params)
    {
        Intent intent = intentFor(cls, params);
        if (requestCode > 0)
            startActivityForResult(intent, requestCode);
        else
            startActivity(intent);
    }

    private Intent intentFor(Class<?> cls, String[] params)
    {
        Bundle extras = new Bundle();
        for (int i = 0; i < params.length; i++)
            extras.putString("Param" + (i + 1), params[i]);
        return new Intent(this, cls).putExtras(extras);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, String... params)
    {
        startActivityForResult(intentFor(cls, params), requestCode);
    }

    public void openUrl(String url)
    {
        if (url == null || url.length() == 0)
            return;
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    // ---- timers ----

    // Runs l after ms, and again every ms if repeat, until the screen is destroyed.
    public void runDelayed(final int ms, final boolean repeat, final View.OnClickListener l)
    {
        timerHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (repeat)
                    timerHandler.postDelayed(this, ms);
                l.onClick(getWindow().getDecorView());
            }
        }, ms);
    }

    // Sends what to h after ms, and again every ms if repeat, until the screen is destroyed.
    public void startTimer(int ms, boolean repeat, final Handler h, final int what)
    {
        runDelayed(ms, repeat, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                h.sendEmptyMessage(what);
            }
        });
    }

    public void postMessage(Handler h, int what, String text)
    {
        h.obtainMessage(what, text).sendToTarget();
    }

    // ---- images (names are looked up by anUtils.loadBitmap: data folder, then assets) ----

    public void loadImage(ImageView view, String name)
    {
        view.setImageBitmap(anUtils.loadBitmap(name));
    }

    // img is a file name, an http(s) address (fetched in the background) or base64 image data.
    public void setButtonImage(final ImageButton button, final String img)
    {
        if (img != null && img.startsWith("http"))
        {
            new Thread()
            {
                public void run()
                {
                    Bitmap bmp = null;
                    try (InputStream in = new URL(img).openStream())
                    {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    final Bitmap got = bmp;
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            button.setImageBitmap(got);
                        }
                    });
                }
            }.start();
            return;
        }
        Bitmap bmp = anUtils.loadBitmap(img);
        if (bmp == null && img != null)
        {
            try
            {
                byte[] data = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT);
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        button.setImageBitmap(bmp);
    }

    public void setImage(ImageView view, int resId)
    {
        view.setImageResource(resId);
    }

    public void setImageResource(ImageView view, int resId)
    {
        view.setImageResource(resId);
    }

    public void setBackground(int viewId, int resId)
    {
        findViewById(viewId).setBackgroundResource(resId);
    }

    public void setBackColor(int color)
    {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    // ---- views at pixel positions (x, y the left-top corner unless said otherwise) ----

    // The size recorded by anUtils.adjustLayout, else the screen's.
    public int getContentWidth()
    {
        return anUtils.layoutWidth > 0 ? anUtils.layoutWidth : getResources().getDisplayMetrics().widthPixels;
    }

    public int getCenterX()
    {
        return getContentWidth() / 2;
    }

    public int getCenterY()
    {
        return (anUtils.layoutHeight > 0 ? anUtils.layoutHeight : getResources().getDisplayMetrics().heightPixels) / 2;
    }

    // Left edge that centres the 200-wide long buttons (longbutton_n) of the test list.
    public int getButtonX()
    {
        return (getContentWidth() - 200) / 2;
    }

    // Moves and sizes v (null is ignored) inside its ConstraintLayout parent.
    public void layoutView(View v, int x, int y, int w, int h, ViewGroup parent)
    {
        if (v == null)
            return;
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(w, h);
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftMargin = x;
        lp.topMargin = y;
        v.setLayoutParams(lp);
        if (v.getParent() == null)
            parent.addView(v);
    }

    public TextView addTextView(String text, int x, int y, int w, int h, ViewGroup parent)
    {
        TextView v = new TextView(this);
        v.setText(text);
        layoutView(v, x, y, w, h, parent);
        return v;
    }

    public void createLabel(String text, int x, int y, int w, int h, ViewGroup parent)
    {
        createLabel(text, x, y, w, h, parent, false);
    }

    // center: (x, y) is the label's centre and the text is centred. The text is sized to the
    // label's pixel height.
    public void createLabel(String text, int x, int y, int w, int h, ViewGroup parent, boolean center)
    {
        TextView v = new TextView(this);
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.7f);
        if (center)
        {
            v.setGravity(Gravity.CENTER);
            x -= w / 2;
            y -= h / 2;
        }
        layoutView(v, x, y, w, h, parent);
    }

    public void addBookLabel(String text, int x, int y, int w, int h, ViewGroup parent, boolean center)
    {
        createLabel(text, x, y, w, h, parent, center);
    }

    // Centred on (x, y), showing the named image.
    public void addBackImage(String img, int x, int y, int w, int h, ViewGroup parent)
    {
        ImageView v = new ImageView(this);
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        loadImage(v, img);
        layoutView(v, x - w / 2, y - h / 2, w, h, parent);
    }

    // Centred on (x, y), with the named image as its background.
    public Button createButton(String text, int x, int y, int w, int h, String img, ViewGroup parent)
    {
        Button b = new Button(this);
        b.setText(text);
        Bitmap bmp = anUtils.loadBitmap(img);
        if (bmp != null)
            b.setBackground(new BitmapDrawable(getResources(), bmp));
        layoutView(b, x - w / 2, y - h / 2, w, h, parent);
        return b;
    }

    public Button addBookButton(String text, int x, int y, int w, int h, String img, ViewGroup parent)
    {
        return createButton(text, x, y, w, h, img, parent);
    }

    public Button createButton(String text, int x, int y, int w, int h, int backRes, ViewGroup parent)
    {
        Button b = new Button(this);
        b.setText(text);
        b.setBackgroundResource(backRes);
        layoutView(b, x, y, w, h, parent);
        return b;
    }

    public Button createPartButton(String text, int x, int y, int w, int h, ViewGroup parent)
    {
        Button b = new Button(this);
        b.setText(text);
        layoutView(b, x, y, w, h, parent);
        return b;
    }

    public CheckBox createCheckBox(String text, int x, int y, int w, int h, ViewGroup parent)
    {
        CheckBox b = new CheckBox(this);
        b.setText(text);
        layoutView(b, x, y, w, h, parent);
        return b;
    }

    public CheckBox addCheckBox(String text, int x, int y, int w, int h, ViewGroup parent)
    {
        return createCheckBox(text, x, y, w, h, parent);
    }

    // ---- visibility (hidden means INVISIBLE: the view keeps its place) ----

    private static void show(View v, boolean visible)
    {
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // setVisible has two meanings, chosen by the view's type so each screen keeps its own:
    // BookListActivity passes buttons, edit fields, images and bars and means "visible";
    // ScanPayActivity passes its form (ConstraintLayout), text and check boxes and means "hidden".
    public void setVisible(View v, boolean visible)
    {
        show(v, visible);
    }

    public void setVisible(Button v, boolean visible)
    {
        show(v, visible);
    }

    public void setVisible(EditText v, boolean visible)
    {
        show(v, visible);
    }

    public void setVisible(TextView v, boolean hidden)
    {
        show(v, !hidden);
    }

    public void setVisible(CheckBox v, boolean hidden)
    {
        show(v, !hidden);
    }

    public void setVisible(ConstraintLayout v, boolean hidden)
    {
        show(v, !hidden);
    }

    public boolean isVisible(View v)
    {
        return v.getVisibility() == View.VISIBLE;
    }

    // "visible" for every type: MovieActivity passes labels, which setVisible(TextView) takes as "hidden".
    public void setViewVisible(View v, boolean visible)
    {
        show(v, visible);
    }

    public void setHidden(View v, boolean hidden)
    {
        show(v, !hidden);
    }

    public void setLayoutHidden(View v, boolean hidden)
    {
        show(v, !hidden);
    }

    // Hides v if it shows; true when it did.
    public boolean hideIfShown(View v)
    {
        if (!isVisible(v))
            return false;
        show(v, false);
        return true;
    }

    public void toggleVisibility(View v)
    {
        show(v, !isVisible(v));
    }

    // Two meanings in BookListActivity, chosen by type: the bottom bar takes "visible", while the
    // search field and the fast-find list are closed whatever the flag (animated).
    public void animateVisible(View v, boolean visible)
    {
        show(v, visible);
    }

    public void animateVisible(EditText v, boolean animated)
    {
        show(v, false);
    }

    public void animateVisible(RecyclerView v, boolean animated)
    {
        show(v, false);
    }

    public void setIconState(ImageView icon, boolean on)
    {
        show(icon, on);
    }

    // ---- misc ----

    // The throwable's text and at most maxLines frames, one a line.
    public String getStackTraceText(Throwable t, int maxLines)
    {
        StringBuilder sb = new StringBuilder(t.toString());
        StackTraceElement[] frames = t.getStackTrace();
        for (int i = 0; i < frames.length && i < maxLines; i++)
            sb.append("\r\n").append(frames[i]);
        return sb.toString();
    }

    public void copyText(String text)
    {
        ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void hideKeyboard(Activity activity)
    {
        View v = activity.getCurrentFocus();
        if (v == null)
            v = activity.getWindow().getDecorView();
        ((InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
