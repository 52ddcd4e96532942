package com.tormedex.reader.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 阅读器的版式和样式设置（像素值在 AkReaderView 按屏幕密度初始化）
 */
public class ReaderConfig {
	public static String rootPath;
	public static String noteDir;
	public static String defaultNoteText = "";

	public static float textSize = 36f;
	public static float fontSize = 36f;
	public static float titleTextSize = 48f;
	public static float infoTextSize = 12f;
	public static float charSpacing = 0f;
	public static float lineSpacing = 12f;
	public static float titleLineSpacing = 16f;
	public static float paragraphSpacing = 0f;
	public static float titleSpacing = 24f;
	public static float titleTop = 60f;
	public static float indentChars = 2f;
	public static float marginX = 24f;
	public static float marginLeft = 24f;
	public static float frameX = 24f;
	public static float marginTop = 48f;
	public static float marginBottom = 24f;
	public static float headerHeight = 0f;
	public static float columnGap = 24f;
	public static float dividerHeight = 2f;
	public static float remarkIconOffset = 40f;
	public static float topMargin = 0f;
	public static float bottomMargin = 0f;
	public static float spineWidth = 40f;
	public static int bottomPadding = 24;
	public static int infoBarHeight = 40;
	public static int infoBaseline = 32;

	public static int textColor = Color.BLACK;
	public static int titleColor = 0xFF663300;
	public static int titleMarkerColor = 0xFFCC6600;
	public static int underlineColor = 0xFF0066CC;
	public static int highlightColor = 0x66FFCC00;
	public static int selectionTextColor = Color.BLUE;
	public static int infoColor = Color.DKGRAY;
	public static int backgroundColor = 0xFFF5EBD7;
	/** 可选的背景色，按存下的背景序号取 */
	public static int[] backgroundColors = { 0xFFF5EBD7, 0xFFCCE8CF, 0xFFE6E6E6, 0xFFFBE4E4 };
	public static Bitmap backgroundBitmap;

	public static boolean drawFrame;
	public static boolean debugBorders;
	public static boolean showInfo = true;
	public static boolean vertical;

	/** 0: 正常翻页 */
	public static int flipMode;
	/** 0 点击, 1 平移, 2 仿真, 3 覆盖自动阅读, 4 滚屏 */
	public static int animType;
}
