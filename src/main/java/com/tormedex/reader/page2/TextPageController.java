package com.tormedex.reader.page2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormedex.reader.cache.BitmapHolder;
import com.tormedex.reader.cache.CachedPage;
import com.tormedex.reader.cache.PageLayout;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.BookProgress;
import com.tormedex.reader.core.BookReader;
import com.tormedex.reader.core.BookRecord;
import com.tormedex.reader.core.BookmarkInfo;
import com.tormedex.reader.core.FontProvider;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.BasePageHandler;
import com.tormedex.reader.page.EpubUnpacker;
import com.tormedex.reader.page.LoginJudgeCallback;
import com.tormedex.reader.page.NoteIndex;
import com.tormedex.reader.page.PageChar;
import com.tormedex.pageturn.PageCurlRenderer;
import com.tormedex.reader.util.AkLogger;
import com.tormedex.reader.util.CharsetCodec;
import com.tormedex.reader.util.CharsetDetector;
import com.tormedex.reader.util.DisplayUtils;
import com.tormedex.reader.util.NoteCache;
import com.tormedex.reader.util.TextMeasure;
import com.tormedex.reader.util.UnicodeBlocks;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextPageController extends BasePageHandler {
	
	private static int screenWidth = 0;

	// text file path
    protected String bookPath = null;
    
    protected BookReader bookReader = null;
	protected long totalLength = 0L;
    
    private int viewHeight = 0;
    private String fileName = null;
    
    private Paint textPaint = null;
    private Paint infoPaint = null;
    
    private int charsPerPage = 0;
    private float contentWidth = 0.0F;
	private float contentHeight=0.0F;
    
    private int linesPerPage = 0;
    private int charsPerLine = 0;
    

    private CharsetCodec charMeasurer = null;
    
    // Current active progress
    private volatile BookProgress currentProgress = null;
    
    protected boolean reachedEnd;
    private boolean endOfChapter;
    private boolean hasPrevPage;
    
    private PageLayout selectionRange = null;
    private boolean isTxtFormat;
	private Paint strokePaint = null;

	// Replaces pure white with a light gray.
	private static int resolveColor(int color) {
		if (color == Color.WHITE) {
			return 0xFFEEEEEE; 
		} else { 
			return color;  
		}
	}

	private int readOffset = 0;

	protected boolean needsProgressReset = false;
	
	private float downX;
	
	private float downY;

	private boolean edgeFlagLeft;

	private boolean edgeFlagRight;

	@SuppressWarnings("rawtypes")
	private List selectedIndexes;

	public TextPageController(AkReaderView readerView) {
		super(readerView);
		selectedIndexes = new ArrayList(50);
	}

	private int appendLine(long offset, int charsSkipped, List<PageChar> pageLines, PageChar c) {
		pageLines.add(c);
		int width = charMeasurer.byteLength(c.character);
		
		c.paragraphIndex = (int)(offset + charsSkipped);
		charsSkipped += width;
		c.chapterIndex = c.paragraphIndex + width;
		
		return charsSkipped;
	}
	
	
	public static BookmarkPosition buildBookmark(AkReaderView readerView, 
			long currentOff, int currentPage, List<BookmarkInfo> bookmarks) {
		
		if (readerView == null || bookmarks == null || readerView.getPf() == null)
    		return null;
    	
    	int i = 0;
		for (BookmarkInfo bookmark : bookmarks) {
    		if (i == currentPage) {
    			BookmarkPosition position = new BookmarkPosition();
    			position.chapterId = bookmark.chapterId; 
    			position.offset = currentOff;
    			return position;
    		}
    		currentOff -= bookmark.length;
    		++i;
    	}
		return null;
	}
	
	

    private PageChar newCharLine(List<PageChar> pageLines, char character, boolean isFirstPag) {
		if (pageLines.isEmpty()) {
			int kind = 0;
			if (AkReaderView.markingEnabled && isFirstPag) {
				kind = 5;
			}
			return new PageChar(
				character,
				null,
				(char) kind,
				ReaderConfig.marginX,
				ReaderConfig.marginTop,
				(float) -1,
				contentWidth,
				contentHeight,
				textPaint,
				this.stateListener,
				linesPerPage,
				pageLines);
		} else {
			PageChar last = pageLines.get(pageLines.size() - 1);
			return new PageChar(
					character,
					last,
					last.character,
					last.posX + last.width,
					last.posY,
					last.height,
					contentWidth,
					contentHeight,
					textPaint,
					this.stateListener,
					linesPerPage,
					pageLines);
		}
    }
	
	private BitmapHolder renderPage(List<PageChar> chars, long currentOff, int pageStartOffset, int readCount) {
		BitmapHolder bitmapHolder = readerView.pageModel.obtainBitmap(screenWidth, viewHeight);
		Canvas c = new Canvas(bitmapHolder.bitmap);
		drawOverlay(c, chars, stateListener, currentOff, pageStartOffset, readCount);
		return bitmapHolder;
	}

    private void layoutLines(List<PageChar> lines) {
	    // Layout the lines.
	    if (PageCurlRenderer.isLandscape) {
	        TextMeasure.justifyLines(lines, screenWidth / 2 - ReaderConfig.columnGap); 
	        float shift = 0.0F;
	        boolean first = true;
	        // Lines below the middle move into the right-hand column.
	        for (PageChar c : lines) {
	            if (c.posY > (contentHeight / 2)) {
	                if (first) {
	                    shift = (contentHeight / 2) - c.posY;
	                    first = false;
	                }
	                c.posY -= (contentHeight / 2) - ReaderConfig.marginTop - shift;
	                c.posX += screenWidth / 2 + ReaderConfig.columnGap - ReaderConfig.marginX;
	            }
	        }
	    } else {
	    	TextMeasure.justifyLines(lines, screenWidth - ReaderConfig.marginX);
	    }
    }
    
    @Override
    public int findPointIndex(float x, float y) {
    	if (pageModel.getPages()[1] == null)
    		return -1;
    	for (PageChar ch: pageModel.getPages()[1].getChars()) {
    		if (ch.hasRemarkIcon) {
    			if (y > ch.posY && y < ch.posY + ch.height) {
    				return ch.lineIndex;
    			}
    		}
    	}
    	return -1;
    }

    // Returns the note id at the point, the negated character of a picture, or -1.
    @Override
    public int findIndex(int x, int y) {
    	if (pageModel.getPages()[1] == null)
    		return -1;
    	for (PageChar ch: pageModel.getPages()[1].getChars()) {
    		if (y >= ch.posY && y <= ch.posY + ch.height) { 
                if (ch.posX <= x && (ch.posX + ch.width) > x) { 
                	if (ch.lineIndex != -1) {
                		return ch.lineIndex; 
                	} else if (ch.kind == 2) { 
                		return -ch.character;
                	}
                }
            }
    	}
        return -1;
    }

	protected CachedPage loadPageAt(long currentOff) {
		try {
	        PageChar.resetModes();
	        int pageStartOffset = 0;
	        boolean loaded = false;
	        int iLastOffset = -1;
	        
	        List<PageChar> pageLines = new ArrayList<PageChar>();
	        BitmapHolder bitmapHolder;
	       
	        bookReader.seek(currentOff);
	        long newOffset = bookReader.getOffset();

			byte[] charbuf = new byte[(int) (charsPerPage * 4)];
	        int readCount = bookReader.read(charbuf);
	        readOffset = bookReader.getPageLength(true);
	        if (readCount < 0) {
	            return null;
	        }
	        String charBuffer = null;
			if (readCount < charbuf.length) {
				byte[] tempBuffer = new byte[readCount];
				System.arraycopy(charbuf, 0, tempBuffer, 0, tempBuffer.length);
				charBuffer = new String(tempBuffer, charMeasurer.getCharsetName());

			} else {
				charBuffer = new String(charbuf, charMeasurer.getCharsetName());

			}
			
			int length = charBuffer.length();

	        for (int i = 0; i < length; ++i) {
	        	
	        	// Stop when fewer than 10 characters remain and all of them are blank.
	        	int tmpLength = length - i;
				if (tmpLength > 0 && tmpLength < 10) {
					String tmp = charBuffer.substring(i);
					if (TextUtils.isEmpty(tmp.trim())) {
						pageStartOffset = pageStartOffset + tmp.getBytes(charMeasurer.getCharsetName()).length;
						break;
					}
				}
				
	            char c = charBuffer.charAt(i);
	            if (isTxtFormat) {
	            	
	            	if (Math.abs(c) < 9) {
	            		c = '\u0002';
	            	}
	            }
	            
	            if (c == '\u077e') {
	                loaded = true;
	            }
	            if (c == '\u077b') {
	                if (!PageChar.grayMode && pageLines.size() > 0) {
	                    for (PageChar character : pageLines) {
	                        character.grayChar = true;
	                    }

	                }
	            }

				PageChar currentChar = newCharLine(pageLines, c, newOffset == 0);
				if (currentChar.posY + currentChar.height > contentHeight) {

					if (c == '\u0005') {
						pageStartOffset = appendLine(currentOff, pageStartOffset, pageLines, currentChar);
					} else {
						PageChar lastChar = pageLines.get(pageLines.size() - 1);
						if (lastChar.posY + lastChar.height > contentHeight) {
							pageStartOffset = removeLine(currentOff, pageStartOffset, pageLines, lastChar);
						}

					}
					break;
				}
				
				pageStartOffset = appendLine(currentOff, pageStartOffset, pageLines, currentChar);
				if (c == '\u0005' && pageLines.size() > 1) {
					break;
				}
				
				if (c >= 0x0780 && c <= 0x0DFF) {
					iLastOffset = i;
				}
			}
			if (pageLines.isEmpty()) {
				return null;
			}
			PageChar lastChar = pageLines.get(pageLines.size() - 1);
			if (endOfChapter && !hasPrevPage) {
				endOfChapter = false;
				bookReader.seek(currentOff);
				return null;
			}
			
			if (lastChar.character == '\u0005') {
				hasPrevPage = bookReader.hasRemainingText(readOffset);
				endOfChapter = true;
				
			} else {
				endOfChapter = false;
			}

			bookReader.seek(currentOff + pageStartOffset);
			if (pageLines.size() > 0) {
				
				layoutLines(pageLines);
				bitmapHolder = renderPage(pageLines, currentOff, pageStartOffset, readOffset);
				CachedPage page = new CachedPage(
						bitmapHolder,
						pageLines,
						currentOff,
						pageStartOffset,
						readOffset);
				page.loaded = loaded;
				page.lastOffset = iLastOffset;
				page.dirty = endOfChapter;
				return page;
			}

			return null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private int removeLine(long offset, int charsSkipped, List<PageChar> chars, PageChar c) {
		chars.remove(c);
		
		int width = charMeasurer.byteLength(c.character);
		c.paragraphIndex = (int)(offset - charsSkipped);
		charsSkipped -= width;
		c.chapterIndex = c.paragraphIndex - width;
		
		return charsSkipped;
	}
	
	@Override
	public String getName() {
		return bookPath;
	}

	String ellipsize(Paint paint, String str, float width) {
		if (str == null)
			return null;

		float ellipsizedWidth = paint.measureText(str);
		if (ellipsizedWidth > width) {
			float ellipsisWidth = paint.measureText("...");
			do {
				str = str.substring(0, str.length() - 1);
			} while (paint.measureText(str) + ellipsisWidth > width);
			str = str + "...";
		}

		return str;
	}
	
	@Override
	public void setZoom(float percent) {
        if (percent <= 0.01f) {
            currentProgress.offset = 0;
        } else if (percent >= 99.99f) {
            currentProgress.offset = totalLength - 1;
        } else {
            currentProgress.offset = (long)((totalLength - 1) * (percent / 100));
        }

		setPageInfo(currentProgress);
	}

	@Override
	public void selectAt(int x, int y, boolean isDoublePageMode) {
		if (!readerView.scroller.isFinished()) {
			readerView.scroller.abortAnimation();
		}
		readerView.curlState = 0;
		if (isDoublePageMode) {
			setViewSize(x, y);
			setPageInfo(currentProgress);
		} else {
			setViewSize(x, y);
		}
	}

	@Override
	public void drawPage(Canvas canvas) {
        List<PageChar> pageLines = pageModel.getPages()[1].getChars();
        for (PageChar c : pageLines) {
            c.drawMarks(canvas);
        }
	}
	
	public void drawInfoText(Canvas canvas, Paint paint, String chapterName, String progress) {
		
        paint.setTextSize(DisplayUtils.dpToPx(readerView.activity, ReaderConfig.infoTextSize));

		// Draw progress information.
		paint.setColor(ReaderConfig.infoColor);
		paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
		boolean isDrawChapterName = chapterName != null
				&& chapterName.length() > 0;
		boolean isDrawProgress = progress != null && progress.length() > 0;
		int statusFlag = (isDrawChapterName ? 1 : 0)
				+ (isDrawProgress ? 1 : 0);
		switch (statusFlag) {
            case 0:
                return;
            case 1:
                width = (contentWidth - ReaderConfig.marginX) * 0.90f;
                break;
            case 2:
                width = (contentWidth - ReaderConfig.marginX) * 0.45f;
                break;
		}

		if (1 == statusFlag - (isDrawProgress ? 1 : 0)) {
			canvas.drawText(
					ellipsize(paint, chapterName, width),
					ReaderConfig.marginX,
					(float) ReaderConfig.infoBaseline,
					paint);
		}

		if (1 == statusFlag - (isDrawChapterName ? 1 : 0)) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(
					ellipsize(paint, progress, width),
					contentWidth, 
					(float) ReaderConfig.infoBaseline,
					paint);
		}
	}

	
	@Override
	public void drawPage(Canvas canvas, NoteIndex index) {
        List<PageChar> chars = pageModel.getPages()[1].getChars();
        int color = textPaint.getColor();
        textPaint.setColor(ReaderConfig.highlightColor);

        for (PageChar c : chars) {
        	if (c.paragraphIndex >= index.start
        		&& c.chapterIndex <= index.end) {
				c.drawChar(canvas, textPaint, false);
        	}
        }
        
        textPaint.setColor(color);
	}
	
	@Override
	public void drawOverlay(Canvas canvas, List<PageChar> chars,
			FontProvider stateListener,
			long currentOff, int pageStartOffset, int readCount) {
        canvas.drawColor(Color.WHITE);
        if (ReaderConfig.backgroundBitmap != null && !ReaderConfig.backgroundBitmap.isRecycled()) {
        	canvas.drawBitmap(ReaderConfig.backgroundBitmap, 
        			new Rect(0, 0, ReaderConfig.backgroundBitmap.getWidth(), ReaderConfig.backgroundBitmap.getHeight()),
        			new Rect(0, 0, screenWidth, viewHeight), null);
        } else {
        	canvas.drawColor(resolveColor(ReaderConfig.backgroundColor));
        }
        
        if (ReaderConfig.drawFrame) {
        	int foot = viewHeight - (ReaderConfig.bottomPadding +  ReaderConfig.infoBarHeight);
        	if (strokePaint == null) {
        		strokePaint = new Paint();
        		strokePaint.setColor(0x33FF0000);
        		strokePaint.setStyle(Paint.Style.STROKE);
        		strokePaint.setStrokeWidth(3);
        	}
        	canvas.drawRect(ReaderConfig.frameX, ReaderConfig.marginTop, screenWidth - ReaderConfig.marginX, foot, strokePaint);
        }
        
        textPaint.setColor(resolveColor(ReaderConfig.textColor));
        boolean drawProgress = false;

        if (chars != null) {
            PageChar lastLine = null;
            List<PageLayout> noteIndexList = NoteCache.getNotesByPosition(bookPath, currentOff, currentOff + pageStartOffset, readerView);
        	for (PageLayout index: noteIndexList) {
        		for (PageChar c: chars) {
        			if (c.kind == 0) {
        				if (c.paragraphIndex >= index.start
        						&& c.chapterIndex <= index.end) {
        					if (index.type == 1) {
        						c.hasRemarkTop = true;
        					} else if (index.type == 2) {
        						c.hasRemarkBottom = true;
        					}
        					c.lineIndex = index.noteId;
        					lastLine = c;
        				} else if (c.chapterIndex > index.end) {
        					if (lastLine != null && index.hasComment) {
        						lastLine.hasRemarkIcon = true;
        						lastLine = null;
        					}
        					break;
        				}
        			}
        		}
        		
        		// The note may run to the end of the page.
    			if (lastLine != null && index.hasComment) {
    				lastLine.hasRemarkIcon = true;
    				lastLine = null;
    			}
        	}

            for (PageChar c : chars) {
            	if (c.character == '\u077e') {
            		drawProgress = true;
            	}
				c.drawChar(canvas, textPaint, true);
				c.drawAnnotations(canvas, readerView);
            }
        }
        // Draw the chapter and progress line.
        if (ReaderConfig.flipMode == 0) {
			if (ReaderConfig.showInfo && !drawProgress && pendingRecord != null) {
				drawInfoText(canvas, infoPaint, pendingRecord.chapterName, pendingRecord.progressText);
			}
        }
        
        if (PageCurlRenderer.isLandscape) {
            PageCurlRenderer.draw(canvas);
        }
	}

	@Override
	public boolean matchesFormat(String bookPath) {
		return true;
	}

	@Override
	public boolean navigateTo(String bookPath, int width, int height) {
		if (bookPath.toLowerCase().endsWith(".epub")) {
			this.bookPath = EpubUnpacker.unpackEpub(bookPath, readerView);
			if (this.bookPath == null) {
				return false;
			}
		} else {
			this.bookPath = bookPath;
		}
		
		String lowerCase = this.bookPath.toLowerCase();
		isTxtFormat = lowerCase.endsWith(".txt") || lowerCase.endsWith(".kf");
		
        infoPaint = new Paint();
        infoPaint.setLinearText(false);
        infoPaint.setAntiAlias(true);
        infoPaint.setSubpixelText(false);
        infoPaint.setTextSize(DisplayUtils.spToPx(readerView.activity, 12));
		
		pageModel = readerView.pageModel;
        stateListener = readerView.getStateChangedListener();

        try {
        	charMeasurer = CharsetDetector.getInstance().detectPathCharset(this.bookPath);
            File bpath = new File(this.bookPath);
    		setFullScreen(false);
			bookReader = LoginJudgeCallback.openBook(bpath, readerView);
            totalLength = bookReader.getLength();
    		int i = this.bookPath.lastIndexOf('/');
    		if (i > 0)
    			fileName = this.bookPath.substring(i + 1);
    		currentProgress = new BookProgress(this.bookPath, 0, fileName,
					null, System.currentTimeMillis());
        } catch (Exception e) {
        	return false;
        }
        setViewSize(width, height);
        return true;
	}

	@Override
	public boolean setFullScreen(boolean isDoublePageMode) {
		// Update current progress information
		if (pageModel != null && pageModel.getPages()[1] != null) {
			
			currentProgress.pageText = pageModel.getPages()[1].toString();
			currentProgress.chapterIndex = pageModel.getPages()[1].chapterIndex;
			
			if (bookReader != null && currentProgress != null) {
				currentProgress.chapterName = getBookId();
				currentProgress.totalLength = totalLength;
				currentProgress.time = System.currentTimeMillis();
				currentProgress.type = 102;
				BookmarkPosition index = buildBookmark(readerView, 
						currentProgress.offset, currentProgress.chapterIndex, readerView.getPf().getChapterList());
				if (index != null) {
					currentProgress.chapterOffset = index.offset;
					currentProgress.chapterId = index.chapterId;
				}
				
				if (readerView.bookService.saveDocument(getSelection(), true) >= 0
						&& isDoublePageMode) {
					if (!readerView.isBookLocked()) {
						readerView.bookService.uploadAutoBookmark(readerView.activity, currentProgress.path);
					}
				}
			}
		}

		// Close the old file opened.
        try {
            if (bookReader != null) {
                bookReader.close();
                bookReader = null;
            }
        } catch (Exception e) {
        	
        }
		
		if (pageModel != null) {
	        pageModel.clearPages();
		}
		return true;
	}

	@Override
	public NoteIndex getPageAt(int x, int y) {
		if (pageModel.getPages()[1] == null)
			return null;
		List<PageChar> pageLines = pageModel.getPages()[1].getChars();
		if (pageLines == null) {
			return null;
		}
		
		for (PageChar c: pageLines) {
			if (y > c.posY && y < c.posY + c.height) {
				if (NoteCache.indexList != null) {
					for (NoteIndex index : NoteCache.indexList) {
						if (index.start <= c.paragraphIndex 
								&& index.end >= c.chapterIndex) {
							return index;
						}
					}
				}
				break;
				
			}
		}
		return null;
	}

	protected CachedPage loadPreviousPageAt(long currentOff)
			throws UnsupportedEncodingException {
        PageChar.resetModes();
        List<PageChar> pageLines = new ArrayList<PageChar>();
        boolean loaded = false;
        int iLastOffset = -1;
        int pageStartOffset = 0;
        boolean atStart = false;
	    String charBuffer = null;
        
        bookReader.seek(currentOff);
		if (currentOff < charsPerPage * 4) {
            bookReader.seek(0);
			byte[] b = new byte[(int) (currentOff - charMeasurer
					.headerLength(bookReader))];
			bookReader.read(b);
			charBuffer = new String(b, charMeasurer.getCharsetName());
			atStart = true;
		} else {
			bookReader.seek(currentOff - charsPerPage * 4);
			byte[] b = new byte[(int) (charsPerPage * 4)];
			bookReader.read(b);
			charBuffer = new String(b, charMeasurer.getCharsetName());
		}
		
		readOffset = bookReader.getPageLength(false);
		
		if (charBuffer.length() <= 0)
			return null;
		
        for (int i = 0; i < charBuffer.length(); ++i) {
            char character = charBuffer.charAt(i);
        	if (isTxtFormat && Math.abs(character) < 9) {
        		character = '\u0002';
        	}
            if (character == '\u0005' && i != charBuffer.length() - 1) {
            	pageLines.clear();
            }
            pageLines.add(newCharLine(pageLines, character, atStart));
        }
        
        PageChar lastChar = pageLines.get(pageLines.size() - 1);
        
        float prev = lastChar.posY + lastChar.height - contentHeight
                + ReaderConfig.marginTop;
        float shift = 0.0F;
        
        List<PageChar> tempAry = new ArrayList<PageChar>();
        for (PageChar currentChar : pageLines) {
            if (currentChar.posY < prev)
                continue;
            currentChar.posY = currentChar.posY - prev;
            if (tempAry.isEmpty() && currentChar.posY + currentChar.width < 2 * currentChar.height)
                shift = currentChar.posY - ReaderConfig.marginTop;
            currentChar.posY = currentChar.posY - shift;
            tempAry.add(currentChar);
        }
        
        // Assign byte offsets backwards from the end of the page.
        for (int i = tempAry.size() - 1; i > -1; --i) {
            PageChar c = tempAry.get(i);
            if (c.character == '\u077e')
                loaded = true;
            if (c.character >= 0x0780 && c.character <= 0x0DFF)
                iLastOffset = i;
            int nc = charMeasurer.byteLength(c.character);
            
            c.chapterIndex = (int) (currentOff - pageStartOffset);
            pageStartOffset += nc;
            c.paragraphIndex = c.chapterIndex - nc;
        }
        
        pageLines.clear();
        
		bookReader.seek(currentOff - pageStartOffset);
		
		if (tempAry.size() > 0) {
			
	        // Layout the lines.
			layoutLines(tempAry);
			BitmapHolder bitmapHolder = renderPage(
					tempAry,
					currentOff - pageStartOffset,
					pageStartOffset,
					readOffset);
			CachedPage page = new CachedPage(
					bitmapHolder,
					tempAry,
					currentOff - pageStartOffset,
					pageStartOffset,
					readOffset);
			page.loaded = loaded;
			page.lastOffset = iLastOffset;
			return page;
		}

		return null;
	}

	@Override
	public void release() {
		if (pageModel.getPages()[0] != null) {
			pageModel.getPages()[0].recycleBitmap();
		}
		CachedPage model = readPage();
		pageModel.pushNext(model);
		readerView.refresh();
		readerView.getOnPageChangeListener().onTurnNextPage(getSelection());
	}
	
	@Override
	public void onDrag(float newDownX, float newDownY) {
		super.onDrag(newDownX, newDownY);
		selectionRange = new PageLayout(0, 0, AkReaderView.noteMode);
		downY = newDownY;
		downX = newDownX;
		edgeFlagLeft = false;
		edgeFlagRight = false;
	}
	
	@Override
	public void onPress(float newDownX, float newDownY) {
		super.onPress(newDownX, downY);
		List<PageChar> pageLines = pageModel.getPages()[1].getChars();
		if (downX > newDownX) {
			// ←
			if (PageCurlRenderer.isLandscape) {
				if (edgeFlagLeft)
					return;
				if (downX > contentWidth + ReaderConfig.columnGap 
						&& newDownX < contentWidth + ReaderConfig.columnGap) {
					edgeFlagLeft = true;
					return;
				}
			}
			
			int offset = 0;
			for (PageChar c: pageLines) {
				float doubleVal = AkReaderView.noteMode == 1 ? c.height : 0;
				if (downY > c.posY + doubleVal && downY <= c.posY + doubleVal + c.height) {
					
					boolean flag = false;
					if (c.posX <= downX) {
						if (c.posX >= newDownX) {
							flag = true;
						} else if (c.posX < newDownX && (c.posX + c.width + ReaderConfig.charSpacing) >= newDownX) {
							flag = true;
						}
					}
					
					if (flag) {
						addSelectedIndex(c, offset);
					}
				}
				++offset;
			}
		} else {
			// →
			if (PageCurlRenderer.isLandscape) {
				if (edgeFlagRight)
					return;
				if (downX <= contentWidth  && newDownX > contentWidth) {
					edgeFlagRight = true;
					return;
				}
			}
			int offset = 0;
			for (PageChar c: pageLines) {
				float doubleVal = AkReaderView.noteMode == 1 ? c.height : 0;
				if (downY > c.posY + doubleVal && downY <= c.posY + doubleVal + c.height) {
					boolean flag = false;
					if (c.posX <= newDownX) {
						if (c.posX >= downX) {
							flag = true;
						} else if (c.posX < downX && (c.posX + c.width + ReaderConfig.charSpacing) >= downX) {
							flag = true;
						}
					}
					
					if (flag) {
						addSelectedIndex(c, offset);
					}
				}
				++offset;
			}
		}
		
		downX = newDownX;
	}
	
	private void addSelectedIndex(PageChar c, int offset) {
		if (c.character < 0x076c || c.character > 0x0dff) {
			if (c.character != '\u0005') {
				c.markType = AkReaderView.noteMode;
				selectedIndexes.add(offset);
			}
		}
	}

	public void setViewSize(int width, int height) {
		screenWidth = width;
		viewHeight = height;
		TextMeasure.clearWidthCache();
		pageModel.clearPages();
        textPaint = new Paint();
        textPaint.setTypeface(readerView.typeface);
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);
        textPaint.setTextSize(ReaderConfig.textSize);
        textPaint.setColor(resolveColor(ReaderConfig.textColor));

        infoPaint.setColor(ReaderConfig.infoColor);
        float lineHeight = TextMeasure.getLineHeight(textPaint)
        		+ ReaderConfig.lineSpacing;
        
		if (AkReaderView.getDoublePageMode()) {
			contentWidth = screenWidth / 2 - ReaderConfig.columnGap;
			contentHeight = (viewHeight - (ReaderConfig.bottomPadding + ReaderConfig.infoBarHeight)) 
					* 2.0F - ReaderConfig.marginTop;
			linesPerPage = (int)(contentHeight / lineHeight);
		} else {
			contentWidth = screenWidth - ReaderConfig.frameX;
			contentHeight = viewHeight - (ReaderConfig.bottomPadding + ReaderConfig.infoBarHeight);
			linesPerPage = (int)(contentHeight / lineHeight);
		}
        charsPerLine = (int)(contentWidth - ReaderConfig.marginX) / TextMeasure.measureTextWidth(
                textPaint,
                "什",
				stateListener);
        charsPerPage = linesPerPage * charsPerLine;
	}

	@Override
	public String getLinkAt(float newDownX, float newDownY) {
		super.onPress(newDownX, downY);
		if (selectedIndexes.isEmpty()) {
			return null;
		}
		
		if (pageModel.getPages()[1] == null) {
			selectedIndexes.clear();
			return null;
		}
		
		List<PageChar> chars = pageModel.getPages()[1].getChars();
		Collections.sort(selectedIndexes, new SelectionOrderComparator(this));
		
		if ((Integer)selectedIndexes.get((int)0) >= chars.size()) {
			selectedIndexes.clear();
			return null;
		}
		
		while (!selectedIndexes.isEmpty() && chars.get((Integer)selectedIndexes.get(0)).character < 32) {
			selectedIndexes.remove(0);
		}
		if (selectedIndexes.isEmpty()) {
			return null;
		}
		
		PageChar p = chars.get((Integer)selectedIndexes.get((int)0));
		selectionRange.start = p.paragraphIndex;
		
		p = chars.get((Integer)selectedIndexes.get(selectedIndexes.size() - 1));
		selectionRange.end = p.chapterIndex;
		
		StringBuilder sb = new StringBuilder();
		boolean flag = true;
		for (int i = (Integer)selectedIndexes.get((int)0);
				i <= (Integer)selectedIndexes.get(selectedIndexes.size() - 1); ++i) {
			PageChar c = chars.get(i);
			if (c.kind == 0) {
				if (!UnicodeBlocks.isCjk(c.character)) {
					flag = false;
					Toast.makeText(readerView.activity, "本次划线保存失败,包含非法字符", Toast.LENGTH_SHORT).show();
					break;
				}
				sb.append(c.character);
			}
		}
		selectionRange.text = sb.toString();
		selectionRange.type = AkReaderView.noteMode;
		saveNote(flag);
		selectedIndexes.clear();
		return sb.toString();
	}

	private void applyNoteData(String[] ret) {
		if (ret == null)
			return;
		int index = Integer.parseInt(ret[0]);
		long startPos = Long.parseLong(ret[1]);
		long endPos = Long.parseLong(ret[2]);
		if (ret[3] != null) {
			selectionRange.text = ret[3];
		}

		List<PageChar> chars = pageModel.getPages()[1].getChars();
		if (selectionRange.start != startPos 
				|| selectionRange.end != endPos) {
			for (PageChar c: chars) {
				if (c.paragraphIndex >= startPos
						&& c.chapterIndex <= endPos) {
					c.markType = AkReaderView.noteMode;
				}
			}
		}
		for (PageChar c: chars) {
			if (c.markType != 0) {
				c.lineIndex = index;
				if (selectionRange.type == 1) {
					c.hasRemarkTop = true;
				} else if (selectionRange.type == 2){
					c.hasRemarkBottom = true;
				}
				c.markType = 0;
			}
		}
		selectionRange = null;
	}

	public CachedPage readPage() {
		try {
        	int currentOff = (int)bookReader.getPosition();
        	if (reachedEnd) {
        		currentOff += pageModel.getPageLength();
                bookReader.seek(currentOff);
                reachedEnd = !reachedEnd;
			}
        	if (pageModel.getPages()[2] != null) {
		 		currentProgress.offset = currentOff - pageModel.getPages()[2].getLength();
			}  else {
				currentProgress.offset = currentOff;
			}
			return loadPageAt(currentOff);
        } catch (Exception e) {
			AkLogger.logException(e);
            return null;
        }
	}
	
    private void saveNote(boolean commit) {
		CachedPage model = pageModel.getPages()[1];
		
		Bitmap b = model.getBitmap();
		Canvas canvas = new Canvas(b);
		if (commit) {
			applyNoteData(readerView.bookService.addNoteByPosition(bookReader, charMeasurer.getCharsetName(), 
			bookReader.toBookId(model.chapterIndex), selectionRange.text, bookPath, selectionRange.start, selectionRange.end, 
			selectionRange.type, totalLength, model.chapterIndex,
			getBookPath(), readerView, readerView.getPf().getChapterList()));
		}
		try {
			drawOverlay(canvas, model.getChars(),
					stateListener, model.startOffset, model.getLength(), model.chapterIndex);
		} catch (Exception e) {
			AkLogger.logException(e);
		}
		
		pageModel.getPages()[1].setBitmap(b);
    }

	@Override
	public void recycle() {
		try {
            // Update current page offset to the previous page position.
            long currentOff = bookReader.getPosition();
            if (!reachedEnd) {
            	currentOff -= pageModel.getPageLength();
                bookReader.seek(currentOff);
                reachedEnd = !reachedEnd;
            }
            currentProgress.offset = currentOff;
            
            if (pageModel.getPages()[2] != null) {
    			pageModel.getPages()[2].recycleBitmap();
    		}
            CachedPage page = loadPreviousPageAt(currentOff);
			pageModel.pushPrev(page);
			readerView.refresh();
		} catch (Exception e) {
			AkLogger.logException(e);
		}
        
        if (needsProgressReset) {
            needsProgressReset = false;
            setZoom(0.0f);
        }
        readerView.getOnPageChangeListener().onTurnPrePage(getSelection());
	}

	@Override
	public float getProgress() {
		if (totalLength == 0)
			return 0.0F;
		return 100.0F * currentProgress.offset / (totalLength - 1);
	}

	BookRecord pendingRecord = null;

	@Override
	public void setListener(BookRecord note) {
		if (note == null) {
			this.pendingRecord = null;
			return;
		} else {
			try {
				this.pendingRecord = note.copy();
			} catch (CloneNotSupportedException e) {
				AkLogger.logException(e);
			}
		}
	}

	@Override
	public BookRecord getSelection() {
		BookProgress info = getPageInfo();
        BookRecord bookRecord = null;
        if (info == null)
            return bookRecord;
        bookRecord = new BookRecord(info.bookId);
        bookRecord.chapterName = info.chapterName;
        bookRecord.offset = info.offset;
        bookRecord.pageText = info.pageText;
        bookRecord.percent = getProgress(); 
        bookRecord.path = info.path;
		if (pendingRecord != null) {
	        bookRecord.path = pendingRecord.path == null ? bookRecord.path : pendingRecord.path;
	        bookRecord.progressText = pendingRecord.progressText == null ? bookRecord.progressText : pendingRecord.progressText;
	        bookRecord.bookName = pendingRecord.bookName == null ? bookRecord.bookName : pendingRecord.bookName;
	        bookRecord.chapterName = pendingRecord.chapterName == null ? bookRecord.chapterName : pendingRecord.chapterName;
	        bookRecord.author = pendingRecord.author == null ? bookRecord.author : pendingRecord.author;
	        bookRecord.type = pendingRecord.type;
	    }
		return bookRecord;
	}
	
    @Override
	public void setPageInfo(BookProgress bi) {
    	if (bookReader == null)
    		return;
    	try {

    		if (bi != null)
    			currentProgress = bi.copy();
    	} catch (CloneNotSupportedException e1) {
    		AkLogger.logException(e1);
    	}

    	try {
    		if (currentProgress.offset <= 0) {
    			currentProgress.offset = 0;
    			reachedEnd = false;
    			bookReader.seek(currentProgress.offset);
    			int step = charMeasurer.headerLength(bookReader);
    			currentProgress.offset += step;
    			if (pageModel.getPages()[1] != null) {
    				pageModel.getPages()[1].recycleBitmap();
    				pageModel.getPages()[1].clear();
    			}
        		CachedPage page = loadPageAt(currentProgress.offset);
				pageModel.getPages()[1] = page;
				if (pageModel.getPages()[2] != null) {
					pageModel.getPages()[2].recycleBitmap();
					pageModel.getPages()[2].clear();
				}
        		page = loadPageAt(currentProgress.offset + pageModel.getPages()[1].getLength());
				pageModel.getPages()[2] = page;
				if (pageModel.getPages()[0] != null) {
					pageModel.getPages()[0].recycleBitmap();
					pageModel.getPages()[0].clear();
					pageModel.getPages()[0] = null;
				}
    		} else if (currentProgress.offset >= totalLength - 1) {
    			currentProgress.offset = totalLength - 1;
    			reachedEnd = true;
    			bookReader.seek(currentProgress.offset);
    			int step = charMeasurer.alignToChar(bookReader);
    			currentProgress.offset += step;
    			if (pageModel.getPages()[1] != null) {
    				pageModel.getPages()[1].recycleBitmap();
    				pageModel.getPages()[1].clear();
    			}
        		CachedPage page = loadPreviousPageAt(currentProgress.offset);
				pageModel.getPages()[1] = page;
				if (pageModel.getPages()[0] != null) {
					pageModel.getPages()[0].recycleBitmap();
					pageModel.getPages()[0].clear();
				}
        		page = loadPreviousPageAt(currentProgress.offset - pageModel.getPages()[1].getLength());
				pageModel.getPages()[0] = page;
        		
				if (pageModel.getPages()[2] != null) {
					pageModel.getPages()[2].recycleBitmap();
					pageModel.getPages()[2].clear();
					pageModel.getPages()[2] = null;
				}
    		} else {
    			reachedEnd = true;
    			bookReader.seek(currentProgress.offset);
    			int step = charMeasurer.alignToChar(bookReader);
    			currentProgress.offset += step;
    			if (pageModel.getPages()[1] != null) {
    				pageModel.getPages()[1].recycleBitmap();
    				pageModel.getPages()[1].clear();
    			}
        		CachedPage page = loadPageAt(currentProgress.offset);
				pageModel.getPages()[1] = page;
				if (pageModel.getPages()[2] != null) {
					pageModel.getPages()[2].recycleBitmap();
					pageModel.getPages()[2].clear();
				}
        		page = loadPageAt(currentProgress.offset + pageModel.getPages()[1].getLength());
				pageModel.getPages()[2] = page;
				if (pageModel.getPages()[0] != null) {
					pageModel.getPages()[0].recycleBitmap();
					pageModel.getPages()[0].clear();
				}
        		page = loadPreviousPageAt(currentProgress.offset);
				pageModel.getPages()[0] = page;
    		}
    		readerView.refresh();
    	} catch (Exception e) {
			AkLogger.logException(e);
    	}
	}

	@Override
	public BookProgress getPageInfo() {
		BookProgress info = null;
        try {
        	if (pageModel.getPages()[1] != null) {
				currentProgress.pageText = pageModel.getPages()[1].toString();
				currentProgress.chapterName = getBookId();
				currentProgress.chapterIndex = pageModel.getPages()[1].chapterIndex;	
        	}
			currentProgress.totalLength = totalLength;
			currentProgress.time = System.currentTimeMillis();
			info = new BookProgress(currentProgress.path, currentProgress.chapterIndex, currentProgress.chapterName
					, currentProgress.pageText, currentProgress.time);
			info.type = 100;
			info.offset = currentProgress.offset;
			info.totalLength = currentProgress.totalLength;
			BookmarkPosition index = buildBookmark(readerView, 
					currentProgress.offset, currentProgress.chapterIndex, readerView.getPf().getChapterList());
			if (index != null) {
				info.chapterOffset = index.offset;
				info.chapterId = index.chapterId;
			}

		} catch (Exception e) {
			AkLogger.error("get bookmark err!");
			return null;
		}
		return info;
	}

	@Override
	public String getBookPath() {
		if (bookReader == null)
			return null;
		return bookReader.getPath();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getChapters() {
		if (bookReader == null)
			return null;
		return bookReader.getChapters();
	}

	@Override
	public void onResume() {
		 
		ReaderConfig.flipMode = 0;
		readerView.setAnim(ReaderConfig.animType);
	}

	@Override
	public String getBookId() {
		if (bookReader != null && pageModel.getPages()[1] != null) {
			return bookReader.toBookId(pageModel.getPages()[1].chapterIndex);
		}
		return "";
	}

	@Override
	public String getBookName() {
		if (charMeasurer != null) {
			return charMeasurer.getCharsetName();
		}
		return null;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
