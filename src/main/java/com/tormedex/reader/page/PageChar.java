package com.tormedex.reader.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.FontProvider;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page2.GlyphCache;
import com.tormedex.reader.util.TextMeasure;

import java.util.List;

public class PageChar{

    public static final int KIND_TEXT = 0;
    public static final int KIND_BLANK = 1;
    public static final int KIND_IMAGE = 2;
    public static final int KIND_MARK = 5;
    public static final int KIND_STAT_INFO = 6;
    public static final int KIND_PARAGRAPH_END = 7;

    public char character;
    public float posX;
    public float posY;
    public float width;
    public float height;

    public int kind = 0;
    private float lineWidth;
    public int paragraphIndex;
    public int chapterIndex;
    public int textColor = ReaderConfig.textColor;
    public boolean grayChar;
    public boolean boldChar;
    public int lineIndex = -1;
    public boolean useTitleFont;
    public boolean isMarker;
    private boolean isBlank = false;

    private float baselineOffset = 0;
    private Bitmap bitmap = null;
    private Bitmap scaledBitmap = null;

    public static Paint titlePaint;
    public static Paint highlightPaint;

    private static Paint boldPaint = new Paint();
    private static Paint borderPaint = new Paint();

    public int markType = 0;
    public boolean hasRemarkTop;
    public boolean hasRemarkBottom;
    public boolean hasRemarkIcon;

    private static Paint markTopPaint;
    private static Paint remarkTopPaint;
    private static Paint markBottomPaint;
    private static Paint remarkBottomPaint;
    private static Paint fillPaint;

    public static boolean grayMode;
    public static boolean boldMode;
    public static boolean smallMode;

    public static void initPaints() {
        remarkTopPaint = new Paint();
        markTopPaint = new Paint();
        remarkBottomPaint = new Paint();
        fillPaint = new Paint();
        markBottomPaint = new Paint();
        markTopPaint.setColor(ReaderConfig.underlineColor);
        remarkTopPaint.setColor(ReaderConfig.underlineColor);
        markBottomPaint.setColor(ReaderConfig.highlightColor);
        remarkBottomPaint.setColor(ReaderConfig.highlightColor);
        fillPaint.setColor(ReaderConfig.underlineColor);
        borderPaint.setColor(0x330000ff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    private float resolveLineHeight(float lineHeight, Paint paint) {
        if (lineHeight == -1) {
            if (!smallMode) {
                lineHeight = TextMeasure.getLineHeight(paint) + ReaderConfig.lineSpacing;
            } else {
                lineHeight = TextMeasure.getLineHeight(paint) + ReaderConfig.titleLineSpacing;
            }
        }
        return lineHeight;
    }

    public PageChar(char character, PageChar lastPageChar, char lastChar, float x, float y, float lineHeight, float lineWidth,
                    float maxY, Paint paint, FontProvider fontProvider, int relativeEndIndex,
                    List titles) {
        this.character = character;
        this.isBlank = false;
        this.lineWidth = lineWidth;
        if (AkReaderView.titleStyleEnabled) {
            if (ReaderConfig.titleSpacing != -1) {
                if (character == '\r' || character == '\n') {
                    if (PageChar.smallMode) {
                        PageChar.smallMode = false;
                        this.character = '\u0007';
                        character = '\u0007';
                    }
                }
            }
        }
        if (lastChar == '\u0005') {
            this.character = character;
            if (AkReaderView.titleStyleEnabled) {
                if (ReaderConfig.titleSpacing != -1) {
                    PageChar.smallMode = true;
                    this.character = character;
                    if (PageChar.titlePaint == null) {
                        PageChar.titlePaint = new Paint();
                        PageChar.titlePaint.setAntiAlias(true);
                        PageChar.titlePaint.setFakeBoldText(true);
                        PageChar.titlePaint.setColor(ReaderConfig.titleColor);
                        PageChar.titlePaint.setTextSize((int) ReaderConfig.titleTextSize);
                    }
                    if (PageChar.highlightPaint == null) {
                        PageChar.highlightPaint = new Paint();
                        PageChar.highlightPaint.setColor(ReaderConfig.titleMarkerColor);
                    }
                    y = ReaderConfig.titleTop;
                }
            }
        } else if (character == '\u0007') {
            this.isBlank = true;
            x = ReaderConfig.marginLeft;
            y = y + lineHeight;
        }

        boolean lastWasBlank = (lastPageChar != null) && lastPageChar.isBlank;

        int lastKind = lastPageChar == null ? 0 : lastPageChar.kind;
        if (lastWasBlank) {
            if (lastKind == 7) {
                x = ReaderConfig.marginLeft + TextMeasure.measureCharWidth(paint, '我', fontProvider) * ReaderConfig.indentChars;
                y = y + ReaderConfig.titleSpacing;
            }
            if (character != '\r' && character != '\n' && character != ' ' && character != '\t' && character != '\u3000'
                    && character != '\u00a0') {
                x = ReaderConfig.marginLeft + TextMeasure.measureCharWidth(paint, '我', fontProvider) * ReaderConfig.indentChars;
                y = y + lineHeight;
            } else {
                isBlank = true;
            }
        } else if (character == '\r' || character == '\n') {
            isBlank = true;
        }
        if (lastPageChar != null) {
            this.textColor = lastPageChar.textColor;
        }
        if (character == '\6') {
            this.posX = ReaderConfig.marginLeft;
            this.posY = y;
            this.width = 0;
            this.height = TextMeasure.getLineHeight(PageChar.titlePaint) + ReaderConfig.titleLineSpacing;
        } else if (character == '\u0007') {
            this.kind = KIND_PARAGRAPH_END;
            this.width = lineWidth - ReaderConfig.marginLeft;
            this.height = ReaderConfig.dividerHeight;
            this.posX = ReaderConfig.marginLeft;
            this.posY = y;
        } else if (character == '\u0776') {
            this.kind = KIND_STAT_INFO;
            this.posX = ReaderConfig.marginLeft;
            this.posY = y;
            this.width = lineWidth - paint.measureText("00-00 00:000") - 12 * ReaderConfig.charSpacing - ReaderConfig.marginLeft;
            this.height = resolveLineHeight(lineHeight, paint);
        } else if (character == '\u0777') {
            this.kind = KIND_MARK;
            this.posX = x;
            this.posY = y;
            this.width = 2 * (ReaderConfig.fontSize + ReaderConfig.charSpacing);
            this.height = resolveLineHeight(lineHeight, paint);
        } else if (character >= '\u0778' && character <= '\u077f') {
            this.kind = KIND_STAT_INFO;
            if (character == '\u077a') {
                PageChar.grayMode = true;
            } else if (character == '\u077b') {
                PageChar.grayMode = false;
            } else if (character == '\u077c') {
                this.textColor = Color.RED;
                PageChar.boldMode = true;
            } else if (character == '\u077d') {
                PageChar.boldMode = false;
            } else if (character == '\u077e') {
                this.textColor = Color.GREEN;
            } else if (character == '\u077f') {
                this.textColor = ReaderConfig.textColor;
            }
            if (character == '\u077e') {
                this.posX = ReaderConfig.marginLeft;
                this.posY = y + (-1 + relativeEndIndex / 3) * resolveLineHeight(lineHeight, paint);
            } else {
                this.posX = x;
                this.posY = y;
            }
            this.width = 0;
            this.height = resolveLineHeight(lineHeight, paint);
        } else if (character == '\5' || character == '\n' || character == '\r') {
            this.kind = KIND_BLANK;
            if (character == '\n' || character == '\r') {
                this.kind = KIND_TEXT;
            }
            this.posX = x;
            this.posY = y;
            this.width = 0;
            this.height = TextMeasure.getLineHeight(paint) + ReaderConfig.lineSpacing + ReaderConfig.paragraphSpacing;
        } else if (character >= '\u0780' && character <= '\u0dff') {
            this.kind = KIND_IMAGE;
            this.posY = y;
            this.posX = ReaderConfig.marginLeft;

            if (GlyphCache.cache != null && GlyphCache.paths != null) {
                bitmap = (Bitmap) GlyphCache.cache.get(character);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapFactory.decodeFile((String) GlyphCache.paths.get(Character.valueOf(character)));
                    if (bitmap != null) {
                        this.width = bitmap.getWidth();
                        this.height = bitmap.getHeight();
                        if (this.width > lineWidth - ReaderConfig.marginLeft
                                || this.height > maxY - ReaderConfig.marginBottom - (ReaderConfig.marginTop + ReaderConfig.headerHeight)) {
                            scaledBitmap = this.scaleBitmap(bitmap, lineWidth - ReaderConfig.marginLeft,
                                    maxY - ReaderConfig.marginBottom - (ReaderConfig.marginTop + ReaderConfig.headerHeight));
                            bitmap.recycle();
                            bitmap = null;
                        }
                        // keep the image cache small: drop all entries once it grows; earlier characters may still draw them
                        if (GlyphCache.cache.size() > 5) {
                            GlyphCache.cache.clear();
                        }

                        if (scaledBitmap != null) {
                            GlyphCache.cache.put(character, scaledBitmap);
                        } else {
                            GlyphCache.cache.put(character, bitmap);
                        }
                    }
                }
                if (bitmap == null && scaledBitmap == null) {
                    this.width = 0;
                    this.height = TextMeasure.getLineHeight(paint);
                } else {
                    this.width = lineWidth;
                    this.height = scaledBitmap == null ? bitmap.getHeight() : scaledBitmap.getHeight();
                    if (this.height + 2 * ReaderConfig.fontSize < maxY - ReaderConfig.marginBottom
                            - (ReaderConfig.marginTop + ReaderConfig.headerHeight)) {
                        this.posY = this.posY + ReaderConfig.fontSize;
                        this.height = this.height + ReaderConfig.fontSize;
                    }
                }
            }
        } else {
            if (PageChar.smallMode) {
                this.width = TextMeasure.measureTextWidth(PageChar.titlePaint, String.valueOf(character))
                        + ReaderConfig.charSpacing;
                this.height = TextMeasure.getLineHeight(PageChar.titlePaint) + ReaderConfig.titleLineSpacing;
                this.textColor = ReaderConfig.titleColor;
            } else if (textColor == Color.GREEN) {
                boldPaint.setAntiAlias(true);
                boldPaint.setFakeBoldText(true);
                boldPaint.setColor(ReaderConfig.textColor);
                boldPaint.setTextSize((int) (1.4F * ReaderConfig.fontSize));
                this.width = TextMeasure.measureTextWidth(boldPaint, String.valueOf(character)) + ReaderConfig.charSpacing;
                this.height = TextMeasure.getLineHeight(boldPaint) + 0.2F * ReaderConfig.fontSize;
            } else if (isBlank) {
                this.width = 0;
                this.height = TextMeasure.getLineHeight(paint) + ReaderConfig.lineSpacing + ReaderConfig.paragraphSpacing;
                this.textColor = ReaderConfig.textColor;
            } else {
                this.width = TextMeasure.measureCharWidth(paint, character, fontProvider) + ReaderConfig.charSpacing;
                this.height = TextMeasure.getLineHeight(paint) + ReaderConfig.lineSpacing;
                this.textColor = ReaderConfig.textColor;
            }
            if (x + this.width > lineWidth) {
                x = ReaderConfig.marginLeft;
                y = y + lineHeight;
                // punctuation may not start a line: it pulls the previous character onto the new line
                if (lastPageChar == null
                        || !new String(",.!?:;，。！？：；、”》").contains(String.valueOf(character))) {
                    this.posX = x;
                    this.posY = y;
                } else {
                    lastPageChar.posX = ReaderConfig.marginLeft;
                    lastPageChar.posY = y;
                    this.posX = lastPageChar.posX + lastPageChar.width;
                    this.posY = y;
                }
            } else {
                this.posX = x;
                this.posY = y;
            }
        }
        if (PageChar.markTopPaint == null) {
            PageChar.initPaints();
        }
        if (character == '\6' && PageChar.smallMode) {
            this.isMarker = true;
        } else if (PageChar.smallMode) {
            this.useTitleFont = true;
        } else if (PageChar.grayMode) {
            this.grayChar = true;
        } else if (PageChar.boldMode) {
            this.boldChar = true;
        }
        float ascent = TextMeasure.fontAscent;
        if (useTitleFont) {
            ascent = titlePaint.getFontMetrics().ascent;
            this.baselineOffset = -(resolveLineHeight(lineHeight, titlePaint) - -ascent) / 2;
        } else {
            this.baselineOffset = -((TextMeasure.getLineHeight(paint) + ReaderConfig.lineSpacing) - -ascent) / 2;
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        float ratio = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void drawChar(Canvas canvas, Paint paint, boolean renderInvisibleChars) {
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(0x330000ff);
        if (this.kind == KIND_IMAGE) {
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                canvas.drawBitmap(scaledBitmap,
                        this.posX + (this.lineWidth - scaledBitmap.getWidth() - ReaderConfig.marginLeft) / 2f, this.posY, null);
            } else if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, this.posX + (this.lineWidth - bitmap.getWidth() - ReaderConfig.marginLeft) / 2f,
                        this.posY, null);
            }

            if (ReaderConfig.debugBorders) {
                canvas.drawRect(this.posX, this.posY, this.posX + this.width, this.posY + this.height, borderPaint);
            }
        } else if (this.kind == KIND_TEXT) {
            if (character <= '\u001f' && !isMarker) {
                return;
            }

            // a paint already set to the selection text color keeps it
            if((paint.getColor()!= ReaderConfig.selectionTextColor)) {
                paint.setColor(textColor);
            }
            paint.setFakeBoldText(false);
            if (ReaderConfig.debugBorders) {
                canvas.drawRect(this.posX, this.posY, this.posX + this.width + ReaderConfig.charSpacing,
                        this.posY + this.height, borderPaint);
            }
            Paint p = paint;
            float ascent = TextMeasure.fontAscent;
            float descent = TextMeasure.fontDescent;

            if((paint.getColor()!= ReaderConfig.selectionTextColor)) {
                if (grayChar) {
                    paint.setColor(-8433114);
                } else if (boldChar) {
                    paint.setFakeBoldText(true);
                } else {
                    if (useTitleFont || isMarker) {
                        p = titlePaint;
                        ascent = titlePaint.getFontMetrics().ascent;
                    } else if (textColor == Color.GREEN) {
                        p = boldPaint;
                    }
                }
            }

            if (isMarker) {
                float h = (float) Math.ceil(descent - ascent);

                h *= 0.9f;

                canvas.drawRect(0, this.posY + h * 0.05f, h / 3, this.posY + h + h * 0.05f, highlightPaint);
            } else {
                canvas.drawText(new char[]{this.character}, 0, 1, this.posX, this.posY - ascent, p);
            }
        } else if (this.kind == KIND_PARAGRAPH_END && this.character == '\u0007') {
            canvas.drawRect(this.posX, this.posY, this.posX + this.width, this.posY + this.height,
                    PageChar.highlightPaint);
        }
    }

    public void drawMarks(Canvas canvas) {
        if (this.kind == KIND_TEXT && this.character > '\u001f') {
            if (markType == 1) {
                canvas.drawRect(this.posX, this.posY + this.height + baselineOffset, this.posX + this.width,
                        this.posY + this.height + baselineOffset + 3, markTopPaint);
            } else if (markType == 2) {
                canvas.drawRect(this.posX, this.posY + baselineOffset, this.posX + this.width,
                        this.posY + this.height + baselineOffset, markBottomPaint);
            }
        }
    }

    public void drawAnnotations(Canvas canvas, AkReaderView readerView) {
        if (readerView == null) {
            return;
        }

        if (hasRemarkIcon) {
            readerView.remarkRenderer.drawRemarkIcon(canvas, readerView.viewWidth - ReaderConfig.remarkIconOffset, this.posY);
        }

        if (this.kind == KIND_TEXT && this.character > '\u001f') {
            if (hasRemarkTop) {
                canvas.drawRect(this.posX, this.posY + this.height + baselineOffset, this.posX + this.width,
                        this.posY + this.height + baselineOffset + 3, remarkTopPaint);
            }
            if (hasRemarkBottom) {
                canvas.drawRect(this.posX, this.posY + baselineOffset, this.posX + this.width,
                        this.posY + baselineOffset + this.height, remarkBottomPaint);
            }
        }
    }

    public static void resetModes() {
        PageChar.smallMode = false;
        PageChar.grayMode = false;
        PageChar.boldMode = false;
    }

}
