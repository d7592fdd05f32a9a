/*
 * Checks anUtils asset copying, line reading and bitmap loading once setResources has pointed it
 * at the app's resources and a temporary data folder. setUp runs before each test, so relative
 * names resolve inside that folder. Copies write into the folder, reads come from it, and bitmap
 * lookups try the folder before falling back to the assets.
 */
package com.elnelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The runtime's own framework assets (geoid_map/README.md, images/*.png) stand in for the app's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class anUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp()
    {
        Application app = RuntimeEnvironment.getApplication();
        dir = tmp.getRoot() + "/";
        // This must precede every anUtils call; dir ends in "/" so names can be appended directly.
        anUtils.setResources(app.getResources(), app.getPackageName(), dir);
    }

    @Test
    public void assetsAreCopiedIntoTheDataFolder() throws Exception
    {
        byte[] readme;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("geoid_map/README.md"))
        {
            readme = in.readAllBytes();
        }
        String name = "geoid_map/README.md";
        // The asset's subfolder is kept in the destination, so the copy lands at dir +
        // "geoid_map/README.md".
        assertTrue(anUtils.copyAssetFile(name));
        assertArrayEquals(readme, Files.readAllBytes(Paths.get(dir + name)));

        // a file already there is kept, unless the copy overwrites
        Files.write(Paths.get(dir + name), "mine".getBytes());
        // unpackAsset leaves the existing "mine" file alone, while copyAssetFile with true
        // replaces it.
        anUtils.unpackAsset(name);
        assertEquals("mine", anUtils.readFileLines(name)[0]);
        anUtils.copyAssetFile(name, true);
        assertArrayEquals(readme, Files.readAllBytes(Paths.get(dir + name)));

        // an asset named without extension takes the destination's (LocalDatabase.loadBookItems)
        assertTrue(anUtils.copyAsset("geoid_map/README", dir + "list.md"));
        assertArrayEquals(readme, Files.readAllBytes(Paths.get(dir + "list.md")));

        // a missing asset copies nothing and reads as no lines
        assertFalse(anUtils.copyAssetFile("none.txt"));
        assertFalse(Files.exists(Paths.get(dir + "none.txt")));
        // A missing file reads as an empty array, not null.
        assertEquals(0, anUtils.readFileLines("none.txt").length);
    }

    @Test
    public void bitmapsLoadByNameFromDataFolderOrAssets() throws Exception
    {
        // A 6×4 PNG in the data folder lets loadBitmap find it by bare name.
        try (FileOutputStream out = new FileOutputStream(dir + "book_icon.png"))
        {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap icon = anUtils.loadBitmap("book_icon.png");
        assertEquals(6, icon.getWidth());
        assertEquals(4, icon.getHeight());
        // An absolute path loads the same file.
        assertEquals(6, anUtils.loadBitmap(dir + "book_icon.png").getWidth());
        // With 3f and 2f the 6-pixel-wide icon loads 3 pixels wide, so these arguments change the
        // decoded size.
        assertEquals(3, anUtils.loadBitmap("book_icon.png", 3f, 2f).getWidth());
        // A name not in the data folder is found in the assets.
        assertTrue(anUtils.loadBitmap("images/android-logo-mask.png").getWidth() > 0);
        // A missing file or a null name gives null instead of throwing.
        assertNull(anUtils.loadBitmap("none.png"));
        assertNull(anUtils.loadBitmap(null));

        // three steps of 30 degrees turn the spinner upright-to-sideways
        Bitmap turned = anUtils.rotateBitmap(icon, 6, 4, 3);
        // 3 × 30 = 90 degrees, so the 6×4 icon comes back 4×6.
        assertEquals(4, turned.getWidth());
        assertEquals(6, turned.getHeight());
    }
}
