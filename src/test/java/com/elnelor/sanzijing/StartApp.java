package com.elnelor.sanzijing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnelor.stub.ContentStub;
import com.elnelor.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as it is run here (mvn -q test -Dtest=StartApp): the service and content
 * stand-ins on the ports the shipped mainconfig.txt names, then the launcher activity on a phone
 * screen. Prints what the home screen shows and draws it into target/start-N.png. The first start
 * is the review build until the service's Login reply unlocks it; its "应用更新完成" ends the app,
 * and the next start shows the full home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        ServiceStub service = ServiceStub.start(2430);
        service.settings = "configRoot=http://127.0.0.1:3001";
        ContentStub content = ContentStub.start(AppTestEnv.CONTENT, 3001);
        try
        {
            for (int n = 1; n <= 2; n++)
            {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                AppTestEnv.await(() -> activity.syncClient.loggedIn);
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                View root = activity.getWindow().getDecorView();
                System.out.println("== Start " + n + (activity.reviewMode ? " (review build)" : "") + ":\n" + shown(root)
                        + (dialog != null && dialog.isShowing() ? "Dialog: " + shadowOf(dialog).getMessage() + "\n" : "")
                        + "Opens on top: " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName() + "\n");
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(System.getProperty("app.basedir", "."), "target/start-" + n + ".png");
                try (FileOutputStream out = new FileOutputStream(png))
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: " + png + "\n");
                if (dialog != null)
                    dialog.dismiss();
                AppTestEnv.stopClient(activity.syncClient);
            }
        }
        finally
        {
            service.stop();
            content.stop();
        }
    }

    /** The texts shown under the view, a line each; buttons in brackets, image buttons as [image]. */
    static String shown(View view)
    {
        if (!view.isShown())
            return "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace("\r\n", " ").trim() : "";
        if (view instanceof ImageButton || view instanceof Button && text.isEmpty())
            return "[image]\n";
        if (view instanceof TextView)
            return text.isEmpty() ? "" : view instanceof Button ? "[" + text + "]\n" : text + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(shown(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
