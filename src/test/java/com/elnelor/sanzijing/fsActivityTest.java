/*
 * Robolectric tests of fsActivity's shared screen helpers: starting a screen with a request code
 * and string parameters, a confirm dialog whose button calls back and closes it, and setVisible,
 * which hides a Button but leaves a ConstraintLayout shown.
 */
package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class fsActivityTest
{
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity,
     * already taken through create, start and resume by setup().
     */
    fsActivity activity = Robolectric.buildActivity(fsActivity.class).setup().get();

    @Test
    public void screensGetTheirParamsAndAResultOnlyWhenAsked()
    {
        activity.openActivity(fsActivity.class, 0, "3", "http://127.0.0.1/v.mp4");
        // With code 0 and parameters, openActivity starts the screen with request code -1, so that
        // screen returns no result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(-1, started.requestCode);
        // Only onCreate runs on the new screen, and that is where it reads the passed parameter
        // text and video path from the intent.
        fsActivity opened = Robolectric.buildActivity(fsActivity.class, started.intent).create().get();
        assertEquals("3", opened.getParamText());
        assertEquals("http://127.0.0.1/v.mp4", opened.videoPath);

        activity.openActivity(fsActivity.class, 1001);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // Without parameters the opened screen's parameter text is empty.
        assertEquals("", Robolectric.buildActivity(fsActivity.class, started.intent).create().get().getParamText());

        activity.openActivityForResult(fsActivity.class, 0, "x");
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void dialogButtonsRunTheirListeners()
    {
        View[] clicked = new View[1];
        activity.showConfirm("确认", "m", "是", v -> clicked[0] = v, "否", null);
        AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        // Draining the main looper runs work queued by the click before the asserts check it.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(yes, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setVisibleKeepsEachScreensMeaning()
    {
        Button button = new Button(activity);
        ConstraintLayout form = new ConstraintLayout(activity);
        activity.setVisible(button, false);
        activity.setVisible(form, false);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, form.getVisibility());
    }
}
