package com.brinetec.android.plugin.config;

import android.os.Environment;

import java.io.File;

/**
 * 插件的文件位置
 */
public class PluginConstants {
    public static String videoFilePath = new File(Environment.getExternalStorageDirectory(), "brinetec_video.mp4").getPath();
    public static String photoFilePath = new File(Environment.getExternalStorageDirectory(), "brinetec_photo.jpg").getPath();
}
