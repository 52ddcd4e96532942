/*
 * Measures glyph widths with a Paint for page layout and shifts already placed characters so each
 * line ends at the page width. measureCharWidth fills width caches and the public font-metric
 * fields on its first call from whatever Paint it receives, and those values stay until
 * clearWidthCache. justifyLines splits a character list into lines by changes in posY and hands
 * each line to justifyRange.
 */
package com.tormedex.reader.util;

import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import com.tormedex.reader.core.FontProvider;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.PageChar;

import java.util.List;

public class TextMeasure {
	
	public static float fontTop;
	
	public static float fontAscent;
	
	public static float fontDescent;
	
	public static float fontBottom;
	
	private static float[] asciiWidths = null;
	
	private static float chineseCharWidth;
	
	/**
	 * 单个字符宽度
	 * @param paint
	 * @param c
	 * @param provider
	 * @return
	 */
	public static float measureCharWidth(Paint paint, char c, FontProvider provider){
		// The cached widths include ReaderConfig.charSpacing. The ASCII table, the single CJK
		// width and the metric fields are rebuilt together whenever the table is null.
		if(asciiWidths == null){
			//采用字符来计算，而不是字符串,初始化时采用字符串进行计算
			asciiWidths = new float[128];
			for(int i = 0; i < asciiWidths.length; i++){
				asciiWidths[i] = paint.measureText(String.valueOf((char)i)) + ReaderConfig.charSpacing;//添加间距
			}
			chineseCharWidth = paint.measureText("我") + ReaderConfig.charSpacing;
			FontMetrics metrics = paint.getFontMetrics();
			fontTop = metrics.top;
			fontAscent = metrics.ascent;
			fontDescent = metrics.descent;
			fontBottom = metrics.bottom;
		}
		//该区间内的字符按汉字宽度处理
		if(0xb0a1 < c && c < 0xd7f9){
			return chineseCharWidth;
		}
		else if(c > 0 && c < 128){
			return asciiWidths[c];
		}
		else{
			return paint.measureText(String.valueOf(c)) + ReaderConfig.charSpacing;//添加间距
		}
	}
	
	/**
	 * 字符串宽度，不含间距
	 * @param paint
	 * @param text
	 * @return
	 */
	public static float measureTextWidth(Paint paint, String text){
		return paint.measureText(text);
	}
	
	/**
	 * 高度
	 * @param paint
	 * @return
	 */
	public static int getLineHeight(Paint paint){
		if(null ==paint){
			return 0;
		}
		FontMetrics fontMetrics = paint.getFontMetrics();		
		// For example top -30.2 and descent 7.5 give ceil(37.7) = 38, and 40 after the added 2; a
		// null paint gives 0.
		return (int)Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
	}

	/**
	 * 字符串宽度
	 * @param paint
	 * @param str
	 * @param provider
	 * @return
	 */
	public static int measureTextWidth(Paint paint, String str, FontProvider provider){
		// Adds spacing once per character and truncates the sum toward zero.
		return (int)(measureTextWidth(paint, str) + str.length() * ReaderConfig.charSpacing);
	}
	
	public static void clearWidthCache(){
		asciiWidths = null;
	}
	/**
	 * 对齐
	 */
	public static void justifyLines(List chars, float pageWidth){
		// The list must be ordered line by line: a new line begins wherever posY increases.
		if(chars.size() < 5){//无需对齐
			return;
		}
		float lastLineY = ((PageChar)chars.get(0)).posY;
		int index = 0;
		for (int j = 0; j < chars.size(); j++) {
			PageChar c = (PageChar) chars.get(j);
			if (c.posY > lastLineY) {
				//j - 1为lastLine的结尾
				justifyRange(chars, index, j - 1, pageWidth);
				lastLineY = c.posY;
				index = j;
			}
		}
		justifyRange(chars, index, chars.size() - 1, pageWidth);
	}

	public static void justifyRange(List chars, int start, int end, float pageWidth){

		// A range needs at least two characters, since the first one never moves.
		if(end - start < 1 || start < 0){
			return;
		}		
		PageChar lastC = (PageChar)chars.get(end);
		// Lines ending in a space or control character are left as they are.
		if(lastC.character > 0x0020){
			//行尾字符
			float offset = (pageWidth - lastC.posX - lastC.width);
			if(offset <= 0 || offset >= lastC.width * 2){
				//无需对齐，行尾字符已经到达末尾无空间剩余或者剩余空间过大
				return;
			}
			// The gap is spread evenly: with start 0, end 4 and a gap of 8, characters 1 to 4 move
			// by 2, 4, 6 and 8, so the last one ends at pageWidth.
			float offsetOneChar = offset / (end - start);
			for(int i = start; i < end; i++){
				PageChar c = (PageChar)chars.get(i + 1);
				c.posX += offsetOneChar * (1 + (i - start));
			}
		}
	}
	

}
