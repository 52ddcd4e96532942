package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.aikan.R;
import com.tormedex.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Skins from skin.xml (colour or picture backgrounds) and the text replacement rules of
 * assets/conf/replace.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void skinGivesColourAndPictureBackgroundsOtherwiseTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File skinDir = tmp.newFolder("skins", "night");
        Files.write(new File(skinDir, "skin.xml").toPath(), ("<skin><header name=\"night\">夜间</header>"
                + "<sitem name=\"store_top\"><BgColor>#FF112233</BgColor></sitem>"
                + "<sitem name=\"store_search\"><BgPic>search.png</BgPic></sitem></skin>").getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(skinDir, "search.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppContext.skinRootDir = new File(tmp.getRoot(), "skins").getPath();

        SkinManager.loadSkin(app, "night");

        View top = new View(app);
        SkinHelper.setBackgroundOrSkin(app, top, "store_top", R.drawable.com_common_item_selector);
        assertEquals(0xFF112233, ((ColorDrawable) top.getBackground()).getColor());
        View search = new View(app);
        assertTrue(SkinHelper.applySkinBackground(search, "store_search"));
        assertEquals(4, search.getBackground().getIntrinsicWidth());
        View other = new View(app);
        assertEquals(false, SkinHelper.applySkinBackground(other, "store_featured"));
    }

    @Test
    public void replaceRulesRewriteTextAndNameTheCompany() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("欢迎使用爱看书", SkinManager.replaceText(app, "欢迎使用@company"));
        assertEquals("爱看书", SkinManager.getCompanyName(app));
    }
}
