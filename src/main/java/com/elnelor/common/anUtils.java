package com.elnelor.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App-wide state and helpers: the data folder (appPath, ends in "/"), assets copied into it,
 * bitmaps by name, and the device-size questions. Every helper accepts null and never throws.
 */
public class anUtils
{
    // Message ids of the app's screens; they avoid 1, 2, 211-280, 1000, 1001 and 11111.
    public static final int MSG_DEBUG = 9001;
    public static final int MSG_OPEN_URL = 9002;
    public static final int MSG_CLOSE = 9003;
    public static final int MSG_SHOW_NOTICE = 9004;
    public static final int MSG_IDLE = 9005;
    public static final int MSG_SHOW_MESSAGE = 9006;
    public static final int MSG_FINISH = 9007;
    public static final int MSG_PROGRESS = 9008;
    public static final int MSG_TOAST = 9009;
    public static final int MSG_IGNORE = 9010;

    public static String appPath = "";
    public static String audioDir;
    public static String mediaUrlPrefix;
    public static String deviceId, osVersion, deviceSpec, clientId, appName;
    public static int screenWidth, screenHeight;
    public static int layoutWidth, layoutHeight;

    private static Resources resources;
    private static String packageName;

    /** Keeps the app's resources for the helpers below; audioDir and mediaUrlPrefix default to appPath. */
    public static void setResources(Resources res, String pkg, String path)
    {
        resources = res;
        packageName = pkg;
        if (path != null)
            appPath = path;
        if (audioDir == null)
            audioDir = appPath;
        if (mediaUrlPrefix == null)
            mediaUrlPrefix = appPath;
    }

    /** Copies asset name to appPath + name unless that file already exists. */
    public static boolean copyAssetFile(String name)
    {
        return copyAssetFile(name, false);
    }

    public static boolean copyAssetFile(String name, boolean overwrite)
    {
        if (name == null)
            return false;
        if (!overwrite && new File(appPath + name).isFile())
            return true;
        return copyAsset(name, appPath + name);
    }

    /**
     * Copies an asset to destPath, replacing it. An asset name given without extension is retried
     * with the extension of destPath ("list" to "x/list.ini" also tries the asset "list.ini").
     */
    public static boolean copyAsset(String assetName, String destPath)
    {
        if (assetName == null || destPath == null)
            return false;
        InputStream in = openAsset(assetName);
        int dot = destPath.lastIndexOf('.');
        if (in == null && dot > destPath.lastIndexOf('/') && assetName.indexOf('.') < 0)
            in = openAsset(assetName + destPath.substring(dot));
        if (in == null)
            return false;
        File dest = new File(destPath);
        File temp = new File(destPath + ".part");
        try (InputStream src = in; OutputStream out = new FileOutputStream(mkParent(temp)))
        {
            byte[] buf = new byte[8192];
            for (int n; (n = src.read(buf)) > 0; )
                out.write(buf, 0, n);
        }
        catch (Exception e)
        {
            temp.delete();
            return false;
        }
        dest.delete();
        return temp.renameTo(dest);
    }

    /** Extracts asset name to appPath + name when that file is missing. */
    public static boolean unpackAsset(String name)
    {
        return copyAssetFile(name, false);
    }

    /**
     * Makes appPath + name ready to read. Downloads land there complete (HttpUpdate renames its
     * temporary file only when a transfer ends), so only a missing file is taken from the assets.
     */
    public static boolean replaceDownFile(String name, boolean replace)
    {
        return unpackAsset(name);
    }

    /** The lines of appPath + name, else of the asset name; an empty array when neither exists. */
    public static String[] readFileLines(String name)
    {
        List<String> lines = new ArrayList<String>();
        InputStream in = null;
        try
        {
            File f = new File(appPath + name);
            in = f.isFile() ? new FileInputStream(f) : openAsset(name);
            if (in != null)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; )
                    lines.add(lines.isEmpty() && line.startsWith("\uFEFF") ? line.substring(1) : line);
            }
        }
        catch (Exception e)
        {
            // a read error keeps the lines read so far
        }
        finally
        {
            close(in);
        }
        return lines.toArray(new String[0]);
    }

    public static Bitmap loadBitmap(String nameOrPath)
    {
        return loadBitmap(nameOrPath, 0, 0);
    }

    /**
     * Loads an image from an absolute path, else from appPath + name, the asset name or the drawable
     * of that name; null when none exists. w and h above 0 scale the result to w x h.
     */
    public static Bitmap loadBitmap(String name, float w, float h)
    {
        if (name == null || name.length() == 0)
            return null;
        Bitmap bitmap = null;
        InputStream in = null;
        try
        {
            File f = new File(name);
            if (!name.startsWith("/") || !f.isFile())
                f = new File(appPath + name);
            in = f.isFile() ? new FileInputStream(f) : openAsset(name);
            if (in != null)
                bitmap = BitmapFactory.decodeStream(in);
            else if (getBackgroundRes(name) != 0)
                bitmap = BitmapFactory.decodeResource(resources, getBackgroundRes(name));
            if (bitmap != null && w > 0 && h > 0)
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
        }
        catch (Throwable e)
        {
            // out of memory or a broken image: no bitmap
        }
        finally
        {
            close(in);
        }
        return bitmap;
    }

    /** The w x h area of b turned by step * 30 degrees about its centre. */
    public static Bitmap rotateBitmap(Bitmap b, int w, int h, int step)
    {
        if (b == null)
            return null;
        try
        {
            Matrix m = new Matrix();
            m.setRotate((step % 12) * 30, w / 2f, h / 2f);
            return Bitmap.createBitmap(b, 0, 0, Math.min(w, b.getWidth()), Math.min(h, b.getHeight()), m, true);
        }
        catch (Throwable e)
        {
            return b;
        }
    }

    /** The id of the drawable named like name (path, extension and case dropped); 0 if none. */
    public static int getBackgroundRes(String name)
    {
        if (name == null || resources == null)
            return 0;
        String base = name.substring(name.lastIndexOf('/') + 1).toLowerCase();
        if (base.lastIndexOf('.') > 0)
            base = base.substring(0, base.lastIndexOf('.'));
        try
        {
            return resources.getIdentifier(base, "drawable", packageName);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** Records the layout size; a size of 0 (before layout) keeps the previous one. */
    public static void adjustLayout(int w, int h)
    {
        if (w > 0 && h > 0)
        {
            layoutWidth = w;
            layoutHeight = h;
        }
    }

    /** Tablet: the smallest screen width is at least 600 dp. */
    public static boolean isPad(Context c)
    {
        return isTablet((c != null) ? c.getResources() : resources);
    }

    public static boolean isTablet()
    {
        return isTablet(resources);
    }

    private static boolean isTablet(Resources res)
    {
        return res != null && res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Tall phone profile ("iphone5"): the long side is at least 1.7 times the short side. */
    public static boolean isTallScreen()
    {
        int[] size = screenSize();
        return Math.max(size[0], size[1]) * 10 >= Math.min(size[0], size[1]) * 17 && size[0] > 0;
    }

    /** The current screen width is at least 600 dp. */
    public static boolean isWideScreen()
    {
        return screenSize()[0] / density() >= 600;
    }

    /** No device is known to need the fixed page size of 250 words. */
    public static boolean useFixedPageSize()
    {
        return false;
    }

    public static float dipToPx(int dp)
    {
        return dp * density();
    }

    /** A UUID made on first use and kept in appPath + "device.id", so it stays the same. */
    public static String getDeviceId(Context c)
    {
        File f = new File(appPath + "device.id");
        try
        {
            if (f.isFile())
            {
                String id = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                if (id.length() > 0)
                    return id;
            }
            String id = UUID.randomUUID().toString();
            Files.write(mkParent(f).toPath(), id.getBytes(StandardCharsets.UTF_8));
            return id;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String getDeviceModel()
    {
        return (Build.MODEL != null) ? Build.MODEL : "";
    }

    public static String getOsVersion()
    {
        return (Build.VERSION.RELEASE != null) ? Build.VERSION.RELEASE : "";
    }

    public static String getDeviceBrand()
    {
        return (Build.BRAND != null) ? Build.BRAND : "";
    }

    // The screen in pixels: screenWidth x screenHeight once set, else the display metrics.
    private static int[] screenSize()
    {
        if (screenWidth > 0 && screenHeight > 0)
            return new int[] {screenWidth, screenHeight};
        DisplayMetrics dm = (resources != null) ? resources.getDisplayMetrics() : null;
        return (dm != null) ? new int[] {dm.widthPixels, dm.heightPixels} : new int[] {0, 0};
    }

    private static float density()
    {
        DisplayMetrics dm = (resources != null) ? resources.getDisplayMetrics() : null;
        return (dm != null && dm.density > 0) ? dm.density : 1.0f;
    }

    private static InputStream openAsset(String name)
    {
        try
        {
            return resources.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static File mkParent(File f)
    {
        File parent = f.getParentFile();
        if (parent != null)
            parent.mkdirs();
        return f;
    }

    private static void close(InputStream in)
    {
        try
        {
            if (in != null)
                in.close();
        }
        catch (Exception e)
        {
        }
    }
}
