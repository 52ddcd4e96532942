/*
 * Applies the current skin's background to views, either as a color or as image files from the
 * skin's folder. When the skin has nothing for a key, a default resource is used instead.
 * applySkinBackground reads SkinManager.skin and returns whether it set anything, and
 * setBackgroundOrSkin uses that result to decide on the fallback.
 */
package com.tormedex.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tormedex.AppContext;
import com.tormedex.bean.SkinItemBean;

import java.io.File;
import java.util.Map;

/**
 * 皮肤的帮助类
 */
public class SkinHelper {
    /**
     * Skin keys for the four store tabs.
     */
    public static final String[] storeTabNames = new String[]{
            "store_featured",
            "store_top",
            "store_com_category",
            "store_search",
    };

    /**
     * 创建StateView的Drawable
     *
     * @param normalDrawable   普通状态及按下状态的图片
     * @param pressedDrawable  获得焦点及选中状态的图片
     */
    private static StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so focused and selected are checked
        // before pressed. The empty state set must come last as the catch-all.
        drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    /**
     * 显示背景图片，没有皮肤时使用默认资源
     */
    public static void setBackgroundOrSkin(Context mContext,View v, String type, int defId) {
        if (!applySkinBackground(v, type)) {
            // Reached when no skin is active, the skin has no entry for type, or its image files
            // are missing.
            v.setBackgroundResource(defId);
        }
    }


    /**
     * 显示背景图片
     */
    public static boolean applySkinBackground(View v, String type) {
        if (v == null || TextUtils.isEmpty(type)) return false;

        Map<String, SkinItemBean> skinMap = SkinManager.skin.getSkins();
        String skinId = SkinManager.skin.getId();
        // A missing skin map or an empty skin id means no skin is active.
        if (skinMap == null || TextUtils.isEmpty(skinId)) return false;
        SkinItemBean b = skinMap.get(type);
        if (b == null) return false;

        // A background color takes priority over a picture. parseColor accepts strings such as
        // #FF0000 and throws IllegalArgumentException for anything it cannot parse.
        if (!TextUtils.isEmpty(b.getBgColor())) {
            v.setBackgroundColor(Color.parseColor(b.getBgColor()));
            return true;
        } else if (!TextUtils.isEmpty(b.getBgPic())) {
            String bgPic = b.getBgPic();
            // Skin files are looked up in the directory AppContext.skinRootDir/skinId.
            File dir = new FileUtils().getDir(AppContext.skinRootDir + File.separator + skinId);
            File f1 = new File(dir.getAbsolutePath() + File.separator + b.getBgPic());
            // For bgPic "a.png;b.png", a.png is shown in the normal and pressed states and b.png
            // when focused or selected.
            if (bgPic.contains(";")) {//特殊处理，分号分隔的两张图片分别用于不同状态
                String fn1 = bgPic.substring(0, bgPic.indexOf(";"));
                String fn2 = bgPic.substring(bgPic.indexOf(";") + 1);
                File f2 = new File(dir.getAbsolutePath() + File.separator + fn1);
                File f3 = new File(dir.getAbsolutePath() + File.separator + fn2);
                if (f2.exists() && f3.exists()) {
                    v.setBackgroundDrawable(createStateDrawable(Drawable.createFromPath(f2.getAbsolutePath()), Drawable.createFromPath(f3.getAbsolutePath())));
                    return true;
                }
            }
            // This is also reached when one of a pair of files is missing. f1 is built from the
            // full bgPic string, so for a pair it looks for a file literally named a.png;b.png.
            if (f1.exists()) {
                v.setBackgroundDrawable(Drawable.createFromPath(f1.getAbsolutePath()));
                return true;
            }

        }
        // Returning false lets the caller apply its default.
        return false;
    }
}
