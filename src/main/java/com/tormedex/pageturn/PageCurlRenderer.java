/*
 * Draws an Android page-curl turn. A touch start picks one of four page corners, and each drag
 * point is clamped and stored in posX/posY. drawPage rebuilds the fold geometry from that point
 * and paints the back page, the flat part of the front page, the shadows and the turned flap
 * through four clip paths. The geometry reads cornerMode and the corner and start points set by
 * setTouchStart, so a corner must be chosen before drawPage runs. The spine paths, the view width
 * and the landscape flag are static, so all instances share them and the static draw paints
 * whatever layout initPaths built last.
 */
package com.tormedex.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.AkLogger;

/**
 * This class handles drawing the curl to the screen.
 */
public class PageCurlRenderer {

	/**
	 * A reference to the view.
	 */
	private AkReaderView readerView;

	/**
	 * The paths of the spine between the two pages in landscape mode.
	 */
	private static Path curlTopPath;
	/**
	 * The bottom spine cap, then the two shadow strips left and right of the centre line; all four
	 * are built only in landscape.
	 */
	private static Path curlBottomPath;
	private static Path shadowLeftPath;
	private static Path shadowRightPath;

	/**
	 * The width of the spine shadow.
	 */
	private static float shadowOffset = 50f;

	/**
	 * Control-point offset that shapes the spine caps; initPaths sets it to a tenth of
	 * shadowOffset in landscape.
	 */
	private static float curlStep = 5f;

	/**
	 * Rebuilt on every draw call, once for each side of the spine.
	 */
	private static LinearGradient shadowGradient = null;
	private static Paint shadowPaint = new Paint();
	/**
	 * True only when double-page mode is on and the page is wider than tall. It is static, so it
	 * switches mirroring, alpha and spine drawing for every instance.
	 */
	public static boolean isLandscape;
	/**
	 * The width of the view.
	 */
	private static float viewWidth;

	/**
	 * The height of the view.
	 */
	private float viewHeight;

	/**
	 * Base size for the vertical limit of the dragged corner.
	 */
	private float halfCurlWidth;

	/**
	 * Various points used on the curl to calculate additional points.
	 */
	private float[] topPoint = new float[2];
	/**
	 * Where the fold line meets the horizontal edge through the corner (y = cornerY), and where it
	 * meets the vertical edge (x = cornerX).
	 */
	private float[] topEdgePoint = new float[2];
	private float[] sideEdgePoint = new float[2];
	/**
	 * Where lines parallel to the main line, through the two edge points, cross topCurve.
	 */
	private float[] ctrlPointTop = new float[2];
	private float[] ctrlPointSide = new float[2];
	/**
	 * Where midCurve, the fold line shifted by foldDistB, meets the two page edges; in landscape
	 * these may be pulled back to the spine.
	 */
	private float[] cornerCurvePoint = new float[2];
	private float[] sideCurvePoint = new float[2];

	/**
	 * Curve control points and end points for the clip paths, recomputed on each calcFoldPoints
	 * call from intersections of the offset lines.
	 */
	private float[] ctrlTopA = new float[2];
	private float[] ctrlSideA = new float[2];
	private float[] ctrlTopB = new float[2];
	private float[] ctrlSideB = new float[2];
	private float[] ctrlCornerA = new float[2];
	private float[] ctrlCornerB = new float[2];
	private float[] ctrlBaseA = new float[2];
	private float[] ctrlBaseB = new float[2];
	private float[] ctrlFoldA = new float[2];
	private float[] ctrlFoldB = new float[2];

	/**
	 * Horizontal distance from the page edges where the corner limit follows a slope.
	 */
	private float cornerOffset;

	/**
	 * The rendering paint.
	 */
	private Paint fillPaint;

	/**
	 * The rendering paint.
	 */
	private Paint edgePaint;

	/**
	 * Geometry lines. The fold lines are rebuilt every frame, while the eight clamp lines from
	 * rightBendCurve onward are created once in updateFoldPosition and kept.
	 */
	private Line mainCurve;
	private Line foldCurve;
	private Line lowerCurve;
	private Line upperCurve;
	private Line topCurve;
	private Line midCurve;
	private Line outerCurveA;
	private Line outerCurveB;
	private Line innerCurve;
	private Line shadowCurve;
	private Line rightBendCurve;
	private Line leftBendCurve;
	private Line topLeftCurve;
	private Line topRightCurve;
	private Line bottomLeftCurve;
	private Line bottomRightCurve;
	private Line sideBendCurve;
	private Line cornerBendCurve;

	/**
	 * Rebuilt from scratch on every calcFoldPoints call.
	 */
	private Path frontClipPath;
	private Path backClipPath;
	private Path pageClipPath;
	private Path foldClipPath;

	private LinearGradient gradient;


	/**
	 * Clamped drag point written by updateFoldPosition; drawPage draws from it and onTouchMove
	 * compares new touches against it.
	 */
	public float posX;
	public float posY;

	/**
	 * The dragged page corner and its diagonal opposite, both set by setTouchStart from
	 * cornerMode.
	 */
	private float cornerX = 0f;
	private float cornerY = 0f;
	private float startX = 0f;
	private float startY = 0f;
	/**
	 * Distance from the fold midpoint to the corner, so half the finger-to-corner length.
	 */
	private double foldWidth = 0.1;

	/**
	 * True until a drag has been started.
	 */
	private boolean isReset = true;

	public void onAnimationEnd() {
	}

	/**
	 * Holds the current corner setting.
	 */
	private int cornerMode = -1;

	/**
	 * Set when the touch starts in the vertical middle of the page or the page turns backwards;
	 * the corner then stays close to the page edge.
	 */
	private boolean isNearCenter = false;

	/**
	 * How far topCurve lies from the fold line; foldDistB is twice this and places midCurve.
	 */
	private double foldDistA = 0;

	private double foldDistB = 0;

	/**
	 * Rotation in degrees given to the flipped bitmap.
	 */
	private float foldAngle;


	/**
	 * Set for portrait turns that start at a left corner. The geometry then uses the right corner,
	 * shifts touch x and swaps the two bitmaps.
	 */
	public boolean isReversed;

	/**
	 * The copy bitmap.
	 */
	private Bitmap foldBitmap = null;

	public boolean isAnimating = false;


	/**
	 * Initializes the renderer.
	 *
	 * @param readerView
	 */
	public PageCurlRenderer(AkReaderView readerView) {
		// initPaths reads the view's page size at once, so the view must already know its size.
		this.readerView = readerView;
		initPaths();
	}

	/**
	 * Paints the spine in landscape only: black caps at top and bottom and a fading shadow on each
	 * side of the centre line. Each clip uses REPLACE, so it discards the clip set before it.
	 */
	public static void draw(Canvas canvas) {
		if (isLandscape) {
			// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas
			// afterwards.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			canvas.clipPath(curlTopPath, Region.Op.REPLACE);
			canvas.drawColor(Color.BLACK);

			canvas.clipPath(curlBottomPath, Region.Op.REPLACE);
			canvas.drawColor(Color.BLACK);

			// Left shadow: alpha 50 black at the centre, fading to transparent shadowOffset pixels
			// to the left; CLAMP holds the end colours beyond the gradient.
			shadowGradient = new LinearGradient(viewWidth / 2, 0f, viewWidth / 2 - shadowOffset, 0f, Color.argb(50, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);

			shadowPaint.setShader(shadowGradient);
			canvas.clipPath(shadowLeftPath, Region.Op.REPLACE);
			canvas.drawPaint(shadowPaint);

			// The right shadow is lighter, starting at alpha 30.
			shadowGradient = new LinearGradient(viewWidth / 2, 0f, viewWidth / 2 + shadowOffset, 0f, Color.argb(30, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shadowGradient);
			canvas.clipPath(shadowRightPath, Region.Op.REPLACE);
			canvas.drawPaint(shadowPaint);
		}
	}

	/**
	 * Reused for each folded-bitmap draw instead of being allocated every frame.
	 */
	private Matrix drawMatrix = new Matrix();
	private Paint bitmapPaint = new Paint();

	/**
	 * Draws the folded part of the page into the given canvas.
	 *
	 * @param canvas The canvas to draw onto.
	 */
	private void drawFoldedBitmap(Canvas canvas, Bitmap bitmap, float findx, float findy, float angle) {
		// The matrix is built in order mirror, rotate, translate. In portrait, corners 0/1 flip
		// horizontally and 2/3 vertically; in landscape, 0/1 are not mirrored and 2/3 flip on both
		// axes. With cornerMode -1 the matrix stays identity.
		drawMatrix.reset();
		switch (cornerMode) {
			case 0:
			case 1: {
				if (!isLandscape) {
					drawMatrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				}
			}
			break;
			case 2:
			case 3: {
				if (!isLandscape) {
					drawMatrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				} else {
					drawMatrix.postScale(-1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				}
			}
			break;
		}
		// For corners 0/3 the bitmap turns about its bottom-left corner, and the translation moves
		// that point to (findx, findy): it maps to (0 + findx, height + findy - height). For
		// corners 1/2 the top-left origin is rotated by angle - 90 and moved to the finger.
		switch (cornerMode) {
			case 0:
			case 3: {
				drawMatrix.postRotate(angle, 0, bitmap.getHeight());
				drawMatrix.postTranslate(findx, findy + (-bitmap.getHeight()));
			}
			break;
			case 2:
			case 1: {
				drawMatrix.postRotate(angle - 90, 0, 0);
				drawMatrix.postTranslate(findx, findy);
			}
			break;
		}
		// Full opacity in landscape; in portrait only alpha 51 of 255, so the mirrored page shows
		// faintly over the flap colour.
		if (isLandscape) {
			bitmapPaint.setAlpha(255);
		} else {
			bitmapPaint.setAlpha(51);
		}
		canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
	}

	/**
	 * Calculates the rotation in degrees of the folded page from the line between the two points.
	 */
	private float calcFoldAngle(float x0, float y0, float x1, float y1) {
		// Passing dx first to atan2 measures the angle from the vertical axis. With cornerMode -1
		// no case matches and 0 is returned.
		double findAngle = 0f;
		switch (cornerMode) {
			case 0:
			case 3: {
				double dy = Math.atan2(x1 - x0, y1 - y0);
				double angdeg = dy * 180 / Math.PI;
				// Example for corner 0: dx = 100, dy = 100 gives atan2 = 45°, so the result is 45.
				// A horizontal line (dy = 0) gives 90° and a result of 0, meaning no rotation.
				findAngle = 90 - angdeg;
			}
			break;
			case 1:
			case 2: {
				double dy = Math.atan2(x1 - x0, y1 - y0);
				double angdeg = dy * 180 / Math.PI;
				// Corners 1/2 add 90 here because drawFoldedBitmap subtracts 90 again for them.
				findAngle = 180 - angdeg;
			}
			break;
		}

		return (float) findAngle;
	}

	/**
	 * Builds all fold geometry for finger point (x0, y0) and fills the four clip paths. It must
	 * run after setTouchStart, which sets cornerX/cornerY and startX/startY. In every branch
	 * below, topPoint is the midpoint of finger and corner; the shorter formulas hold because
	 * cornerX or cornerY is 0 for those corners.
	 */
	private void calcFoldPoints(float x0, float y0) {
		if (cornerMode == 0) {
			// 手指点与页角连线的中点
			topPoint = new float[]{x0 + (cornerX - x0) / 2, y0 + (cornerY - y0) / 2};
		} else if (cornerMode == 1) {
			// 手指点与页角连线的中点
			topPoint = new float[]{x0 + (cornerX - x0) / 2, y0 / 2};
		} else if (cornerMode == 2) {
			// 手指点与页角连线的中点
			topPoint = new float[]{x0 / 2, y0 + (cornerY - y0) / 2};
		} else if (cornerMode == 3) {
			// 手指点与页角连线的中点
			topPoint = new float[]{x0 / 2, y0 / 2};
		}
		/**
		 * 计算主线，折叠线和上、下两条边线
		 * 上、下两条边线：从手指点开始到达页面两条边的直线，调整手指移动时的效果
		 * 主线：从页角到达手指点的直线
		 * 折叠线：垂直于主线，且通过主线中点的直线
		 */
		mainCurve = new Line(x0, y0, cornerX, cornerY);//主线
		foldCurve = mainCurve.perpendicularAt(topPoint[0], topPoint[1]); //折叠线垂直主线，并且通过主线中点
		topEdgePoint = new float[]{foldCurve.xForY(cornerY), cornerY};//折叠线与水平页边的交点
		sideEdgePoint = new float[]{cornerX, foldCurve.yAt(cornerX)};//折叠线与竖直页边的交点
		foldWidth = Line.distance(topPoint[0], topPoint[1], cornerX, cornerY);//主线长度的一半
		// In landscape the offset depends on the finger's side of the spine. Example: viewWidth
		// 2000, corner 0, foldWidth 300. At x0 = 1200 foldDistA = 100; at x0 = 800 it is (1000 -
		// 300) / 3 ≈ 233.
		if (isLandscape) {
			if (cornerMode == 0 || cornerMode == 1) {
				if (x0 > viewWidth / 2) {
					foldDistA = foldWidth / 3;
				} else {
					foldDistA = (viewWidth / 2 - foldWidth) / 3;
				}
			} else {
				if (x0 > viewWidth / 2) {
					foldDistA = (viewWidth / 2 - foldWidth) / 3;

				} else {
					foldDistA = foldWidth / 3;
				}
			}
		} else {
			foldDistA = foldWidth / 3;
		}
		foldDistB = foldDistA * 2;
		outerCurveA = new Line(x0, y0, topEdgePoint[0], topEdgePoint[1]);//手指点与水平页边交点的连线，调整曲线走向
		outerCurveB = new Line(x0, y0, sideEdgePoint[0], sideEdgePoint[1]);//手指点与竖直页边交点的连线，调整曲线走向

		//计算偏移渲染基本线
		if (cornerMode == 0 || cornerMode == 2) {
			topCurve = foldCurve.offsetLine(foldDistA, false);
			midCurve = foldCurve.offsetLine(foldDistB, false);
			shadowCurve = outerCurveB.offsetLine(foldDistA / 3, false);
		} else if (cornerMode == 1 || cornerMode == 3) {
			topCurve = foldCurve.offsetLine(foldDistA, true);
			midCurve = foldCurve.offsetLine(foldDistB, true);
			shadowCurve = outerCurveB.offsetLine(foldDistA / 3, true);
		}

		// innerCurve's offset side depends on the sign of outerCurveA's slope and flips between
		// right corners (0, 1) and left corners (2, 3).
		if (cornerMode == 0 || cornerMode == 1) {
			innerCurve = outerCurveA.offsetLine(foldDistA / 3, outerCurveA.slope > 0);
		} else if (cornerMode == 2 || cornerMode == 3) {
			innerCurve = outerCurveA.offsetLine(foldDistA / 3, outerCurveA.slope < 0);
		}
		lowerCurve = new Line(mainCurve.slope, topEdgePoint[0], topEdgePoint[1]);//过水平页边交点且平行于主线的线
		upperCurve = new Line(mainCurve.slope, sideEdgePoint[0], sideEdgePoint[1]);//过竖直页边交点且平行于主线的线
		foldAngle = calcFoldAngle(x0, y0, topEdgePoint[0], topEdgePoint[1]);//翻起页面的旋转角度
		ctrlPointTop = Line.intersect(lowerCurve, topCurve);
		ctrlPointSide = Line.intersect(upperCurve, topCurve);

		cornerCurvePoint = new float[]{midCurve.xForY(cornerY), cornerY}; //偏移后的折叠线与水平页边的交点
		sideCurvePoint = new float[]{cornerX, midCurve.yAt(cornerX)};    //偏移后的折叠线与竖直页边的交点

		// In landscape these points are pulled back to the centre line so the curl never crosses
		// the spine. Right corners clamp points that fall left of it, left corners points that
		// fall right of it, and ctrlPointTop is kept 2 pixels inside the edge.
		if (isLandscape) {
			if (cornerMode == 0) {
				if (cornerCurvePoint[0] < viewWidth / 2) {
					cornerCurvePoint[0] = viewWidth / 2;
					cornerCurvePoint[1] = viewHeight;
				}
				if (ctrlPointTop[0] < viewWidth / 2) {
					ctrlPointTop[0] = viewWidth / 2;
					ctrlPointTop[1] = viewHeight - 2;
				}
			} else if (cornerMode == 1) {
				if (cornerCurvePoint[0] < viewWidth / 2) {
					cornerCurvePoint[0] = viewWidth / 2;
					cornerCurvePoint[1] = 0;
				}
				if (ctrlPointTop[0] < viewWidth / 2) {
					ctrlPointTop[0] = viewWidth / 2;
					ctrlPointTop[1] = 2;
				}
			} else if (cornerMode == 2) {
				if (cornerCurvePoint[0] > viewWidth / 2) {
					cornerCurvePoint[0] = viewWidth / 2;
					cornerCurvePoint[1] = viewHeight;
				}
				if (ctrlPointTop[0] > (viewWidth / 2)) {
					ctrlPointTop[0] = viewWidth / 2;
					ctrlPointTop[1] = viewHeight - 2;
				}
			} else if (cornerMode == 3) {
				if (cornerCurvePoint[0] > viewWidth / 2) {
					cornerCurvePoint[0] = viewWidth / 2;
					cornerCurvePoint[1] = 0;
				}
				if (ctrlPointTop[0] > (viewWidth / 2)) {
					ctrlPointTop[0] = viewWidth / 2;
					ctrlPointTop[1] = 2;
				}
			}
		}

		ctrlTopA = new float[]{topCurve.xForY(cornerY), cornerY};

		ctrlSideA = new float[]{cornerX, topCurve.yAt(cornerX)};
		ctrlTopB = Line.intersect(outerCurveA, topCurve);
		ctrlSideB = Line.intersect(outerCurveB, topCurve);
		ctrlCornerA = Line.intersect(outerCurveA, midCurve);
		ctrlCornerB = Line.intersect(outerCurveB, midCurve);
		ctrlBaseA = Line.intersect(lowerCurve, midCurve);
		ctrlFoldA = Line.intersect(outerCurveB, innerCurve);
		ctrlFoldB = Line.intersect(outerCurveA, shadowCurve);
		ctrlBaseB = Line.intersect(innerCurve, shadowCurve);

		// Without these resets each frame's outline would be appended to the previous one.
		frontClipPath.reset();
		pageClipPath.reset();
		backClipPath.reset();
		foldClipPath.reset();

		// The still-flat part of the current page: from the opposite corner along two edges,
		// curving in along the fold to the finger and back out to the other edge.
		frontClipPath.moveTo(startX, startY);
		frontClipPath.lineTo(startX, cornerY);
		frontClipPath.lineTo(cornerCurvePoint[0], cornerCurvePoint[1]);
		frontClipPath.quadTo(ctrlTopA[0], ctrlTopA[1], ctrlPointTop[0], ctrlPointTop[1]);
		frontClipPath.quadTo(ctrlTopB[0], ctrlTopB[1], ctrlCornerA[0], ctrlCornerA[1]);
		frontClipPath.lineTo(x0, y0);
		frontClipPath.lineTo(ctrlCornerB[0], ctrlCornerB[1]);
		frontClipPath.quadTo(ctrlSideB[0], ctrlSideB[1], ctrlPointSide[0], ctrlPointSide[1]);
		frontClipPath.quadTo(ctrlSideA[0], ctrlSideA[1], sideCurvePoint[0], sideCurvePoint[1]);
		frontClipPath.lineTo(cornerX, startY);
		frontClipPath.close();

		// The turned-over flap between the finger and the two control points on topCurve.
		pageClipPath.moveTo(x0, y0);
		pageClipPath.lineTo(ctrlCornerA[0], ctrlCornerA[1]);
		pageClipPath.quadTo(ctrlTopB[0], ctrlTopB[1], ctrlPointTop[0], ctrlPointTop[1]);
		pageClipPath.lineTo(ctrlPointSide[0], ctrlPointSide[1]);
		pageClipPath.quadTo(ctrlSideB[0], ctrlSideB[1], ctrlCornerB[0], ctrlCornerB[1]);
		pageClipPath.close();

		// The strip beside the flap on the horizontal-edge side; drawPage shades it.
		backClipPath.moveTo(ctrlBaseB[0], ctrlBaseB[1]);
		backClipPath.lineTo(x0, y0);
		backClipPath.lineTo(ctrlCornerA[0], ctrlCornerA[1]);
		backClipPath.quadTo(ctrlTopB[0], ctrlTopB[1], ctrlPointTop[0], ctrlPointTop[1]);
		backClipPath.quadTo(ctrlTopA[0], ctrlTopA[1], cornerCurvePoint[0], cornerCurvePoint[1]);
		backClipPath.close();

		// The matching strip on the vertical-edge side, closed through sideCurvePoint.
		foldClipPath.moveTo(ctrlBaseB[0], ctrlBaseB[1]);
		foldClipPath.lineTo(x0, y0);
		foldClipPath.lineTo(ctrlCornerB[0], ctrlCornerB[1]);
		foldClipPath.quadTo(ctrlSideB[0], ctrlSideB[1], ctrlPointSide[0], ctrlPointSide[1]);
		foldClipPath.quadTo(ctrlSideA[0], ctrlSideA[1], sideCurvePoint[0], sideCurvePoint[1]);
		foldClipPath.close();
	}

	/**
	 * Reads the page size and recomputes the mode-dependent sizes. Example, landscape, width 1200:
	 * halfCurlWidth 300 and cornerOffset 200. Portrait, width 1200: 600 and 400.
	 */
	public void initPaths() {
		this.viewWidth = readerView.pageWidth;
		this.viewHeight = readerView.pageHeight;

		if (AkReaderView.doublePageMode) {
			this.isLandscape = viewWidth > viewHeight;
		} else {
			this.isLandscape = false;
		}

		if (isLandscape) {
			this.halfCurlWidth = this.viewWidth / 4f;
			this.cornerOffset = this.viewWidth / 6f;
			shadowOffset = 0.75f * ReaderConfig.spineWidth;
			curlStep = shadowOffset / 10f;
			curlTopPath = new Path();

			// Example with spineWidth 40: shadowOffset 30 and curlStep 3. The top cap runs from
			// centre + 30 on the top edge, dips to 6 pixels below it at the centre, and returns to
			// centre - 30.
			curlTopPath.moveTo(viewWidth / 2 + shadowOffset, 0f);
			curlTopPath.quadTo(viewWidth / 2 + curlStep, curlStep, viewWidth / 2, curlStep * 2f);
			curlTopPath.quadTo(viewWidth / 2 - curlStep, curlStep, viewWidth / 2 - shadowOffset, 0f);
			curlTopPath.close();

			curlBottomPath = new Path();
			curlBottomPath.moveTo(viewWidth / 2 + shadowOffset, viewHeight);
			curlBottomPath.quadTo(viewWidth / 2 + curlStep, viewHeight - curlStep, viewWidth / 2, viewHeight - curlStep * 2f);
			curlBottomPath.quadTo(viewWidth / 2 - curlStep, viewHeight - curlStep, viewWidth / 2 - shadowOffset, viewHeight);
			curlBottomPath.close();

			shadowLeftPath = new Path();
			shadowLeftPath.moveTo(viewWidth / 2, 0f);
			shadowLeftPath.lineTo(viewWidth / 2, viewHeight);
			shadowLeftPath.lineTo(viewWidth / 2 - shadowOffset, viewHeight);
			shadowLeftPath.lineTo(viewWidth / 2 - shadowOffset, 0f);
			shadowLeftPath.close();

			shadowRightPath = new Path();
			shadowRightPath.moveTo(viewWidth / 2, 0f);
			shadowRightPath.lineTo(viewWidth / 2, viewHeight);
			shadowRightPath.lineTo(viewWidth / 2 + shadowOffset, viewHeight);
			shadowRightPath.lineTo(viewWidth / 2 + shadowOffset, 0f);
			shadowRightPath.close();
		} else {
			// Portrait leaves the static spine paths as they were; draw skips them because
			// isLandscape is false.
			this.halfCurlWidth = this.viewWidth / 2f;
			this.cornerOffset = this.viewWidth / 3f;
		}


		this.fillPaint = new Paint();
		this.edgePaint = new Paint();
		if (!isLandscape) {
			this.edgePaint.setAlpha(40);
		}
		this.pageClipPath = new Path();
		this.frontClipPath = new Path();
		this.frontClipPath = new Path();
		this.backClipPath = new Path();
		this.foldClipPath = new Path();
	}

	/**
	 * Ignores moves under one pixel on both axes and never restarts corner selection, because it
	 * passes isReset false and velocities of -1.
	 */
	public void onTouchMove(float afindx, float afindy) {
		float findx = afindx;
		// Reversed turns pull x left by 30% of its distance to the right edge. Example: viewWidth
		// 1000, touch at 600 gives 600 - 0.3 × 400 = 480; at the right edge there is no shift.
		if (isReversed) {
			findx = afindx - 0.3f * (viewWidth - afindx);
		}

		float dx = Math.abs(findx - posX);
		float dy = Math.abs(afindy - posY);
		if (dx >= 1 || dy >= 1) {
			this.updateFoldPosition(findx, afindy, -1, -1, false);
		}
	}

	/**
	 * Chooses the corner to turn from the touch position and sets up the fixed points for it.
	 */
	public void setTouchStart(float findx, float findy, float velocityX, float velocityY) {
		// Clears the previous turn's flags so each choice starts fresh.
		isReversed = false;
		isNearCenter = false;
		cornerMode = -1;
		// The upper half chooses a top corner (3 left, 1 right) and the lower half a bottom corner
		// (2 left, 0 right).
		if (findy < viewHeight / 2) {
			// A non-negative velocityX is compared with the touch x. A negative one, such as the
			// -1 from onTouchMove, lets the touch's half of the page decide. Example: height 1000,
			// width 1000, touch (700, 300), velocity -1: upper half, right side, corner 1.
			if (velocityX >= 0) {
				if (velocityX < findx) {
					cornerMode = 3;
				} else {
					cornerMode = 1;
				}
			} else {
				if (findx < (viewWidth / 2)) {
					cornerMode = 3;
				} else {
					cornerMode = 1;
				}
			}
		} else {
			if (velocityX >= 0) {
				if (velocityX < findx) {
					cornerMode = 2;
				} else {
					cornerMode = 0;
				}
			} else {
				if (findx < (viewWidth / 2)) {
					cornerMode = 2;
				} else {
					cornerMode = 0;
				}
			}
		}

		// Portrait has one page, so a left-corner start becomes the right corner on the same edge
		// (2→0, 3→1) and is marked reversed and near-centre.
		if (!isLandscape && (cornerMode == 2 || cornerMode == 3)) {
			float width = viewWidth / 2 + 1;
			isReversed = true;
			isNearCenter = true;
			cornerMode = cornerMode - 2;
		}
		switch (cornerMode) {
			case 0: {
				cornerX = viewWidth;
				cornerY = viewHeight;
				startX = 0;
				startY = 0;
				break;
			}
			case 1: {
				cornerX = viewWidth;
				cornerY = 0;
				startX = 0;
				startY = viewHeight;
				break;
			}
			case 2: {
				cornerX = 0;
				cornerY = viewHeight;
				startX = viewWidth;
				startY = 0;
				break;
			}
			case 3: {
				cornerX = 0;
				cornerY = 0;
				startX = viewWidth;
				startY = viewHeight;
				break;
			}
			default:
				break;
		}
		// A touch in the middle third of the height also pins the corner near the edge.
		if (findy > viewHeight / 3 && findy < 2 * (viewHeight / 3)) {
			isNearCenter = true;
		}
		// Later updateFoldPosition calls keep this corner until reset() is called.
		isReset = false;
	}

	/**
	 * The next updateFoldPosition call with isReset false picks a corner again.
	 */
	public void reset() {
		cornerMode = -1;
		isReversed = false;
		isReset = true;
	}

	/**
	 * Clamps the touch point so that the dragged corner stays inside the allowed area and stores it.
	 */
	public void updateFoldPosition(float x, float y, float velocityX, float velocityY, boolean isReset) {
		// First keeps y within 1..viewHeight-1, moves x off exactly 0 or viewWidth, and keeps x
		// inside (-viewWidth, 2·viewWidth). Then it caps y so the dragged corner cannot pass a
		// height limit.
		if (y >= this.viewHeight) {
			y = this.viewHeight - 1;
		}

		if (y <= 0) {
			y = 1;
		}

		if (x == 0) {
			x = 1;
		}

		if (x == viewWidth) {
			x = viewWidth - 1;
		}

		if (x <= -viewWidth) {
			x = -viewWidth + 1;
		}

		if (x >= 2 * viewWidth) {
			x = 2 * viewWidth - 1;
		}

		// The field, not the parameter, tracks whether a drag is active. The first point of a new
		// drag chooses the corner and gets the same reversed shift as onTouchMove.
		if (this.isReset && !isReset) {
			setTouchStart(x, y, velocityX, velocityY);
			if (isReversed) {
				x -= 0.3f * (viewWidth - x);
			}
		}

		// Top-right corner: y is capped at cornerHeight in the middle band. In the outer bands the
		// cap falls along a line to height 0 at the page side.
		if (cornerMode == 1) {
			float cornerHeight = 0.51f * halfCurlWidth;
			float leftOffset;
			float leftLimit;
			if (isLandscape) {
				cornerHeight = 0.51f * halfCurlWidth;
				leftOffset = cornerOffset;
				leftLimit = 0;
			} else {
				cornerHeight = 1f * halfCurlWidth;
				leftOffset = 0;
				leftLimit = -viewWidth;
			}
			// These lines are built on first use with the sizes then current and are reused
			// afterwards.
			if (leftBendCurve == null) {
				leftBendCurve = new Line(viewWidth - cornerOffset, cornerHeight, viewWidth, 0);
			}
			if (bottomRightCurve == null) {
				bottomRightCurve = new Line(leftOffset, cornerHeight, leftLimit, 0);
			}
			// The left band is 0 to cornerOffset in landscape and -viewWidth to 0 in portrait. In
			// portrait an x between 0 and viewWidth - cornerOffset lands in the flat middle band.
			if (x < leftOffset && x > leftLimit) {
				float height = bottomRightCurve.yAt(x);
				if (y > height) {
					y = height;
				}
			} else if (x < viewWidth - cornerOffset) {
				if (y > cornerHeight) {
					y = cornerHeight;
				}
			} else {
				// Example in portrait, width 1000: cornerHeight 500 and cornerOffset ≈ 333. The
				// line runs from (≈667, 500) to (1000, 0), so at x = 900, y is capped at about
				// 150.
				float height = leftBendCurve.yAt(x);
				if (y > height) {
					y = height;
				}
			}
		} else if (cornerMode == 0) {
			// Bottom-right corner mirrors the top-right case: y is kept at or below-edge of
			// viewHeight - cornerHeight, and the limit slopes down to viewHeight in the outer
			// bands.
			float cornerHeight = 0.51f * halfCurlWidth;
			float left;
			float leftLimit = 0;
			if (isLandscape) {
				cornerHeight = 0.51f * halfCurlWidth;
				left = cornerOffset;
			} else {
				cornerHeight = 1f * halfCurlWidth;
				leftLimit = -viewWidth;
				left = 0;
			}
			if (rightBendCurve == null) {
				rightBendCurve = new Line(viewWidth - cornerOffset, viewHeight - cornerHeight, viewWidth, viewHeight);
			}
			if (bottomLeftCurve == null) {
				bottomLeftCurve = new Line(left, viewHeight - cornerHeight, leftLimit, viewHeight);
			}
			if (x < left && x > leftLimit) {
				float height = bottomLeftCurve.yAt(x);
				if (y < height) {
					y = height;
				}
			} else if (x < (viewWidth - cornerOffset)) {
				if (y < viewHeight - cornerHeight) {
					y = viewHeight - cornerHeight;
				}
			} else {
				float height = rightBendCurve.yAt(x);
				if (y < height) {
					y = height;
				}
			}
		} else if (cornerMode == 2) {
			// Bottom-left corner: the sloped band near x = 0 uses cornerOffset, and the far band
			// runs to viewWidth in landscape or 2·viewWidth in portrait.
			float cornerHeight = 0.51f * halfCurlWidth;
			float rightMove;
			float max;
			if (isLandscape) {
				cornerHeight = 0.51f * halfCurlWidth;
				rightMove = viewWidth - cornerOffset;
				max = viewWidth;
			} else {
				cornerHeight = 1f * halfCurlWidth;
				rightMove = viewWidth;
				max = 2 * viewWidth;
			}
			if (topLeftCurve == null) {
				topLeftCurve = new Line(cornerOffset, viewHeight - cornerHeight, 0, viewHeight);
			}
			if (sideBendCurve == null) {
				sideBendCurve = new Line(rightMove, viewHeight - cornerHeight, max, viewHeight);
			}
			if (x < cornerOffset) {
				float height = topLeftCurve.yAt(x);
				if (y < height) {
					y = height;
				}
			} else if (x < rightMove) {
				if (y < viewHeight - cornerHeight) {
					y = viewHeight - cornerHeight;
				}
			} else {
				float height = sideBendCurve.yAt(x);
				if (y < height) {
					y = height;
				}
			}
		} else if (cornerMode == 3) {
			// Top-left corner: the same bands as bottom-left, but y is capped from above at
			// cornerHeight.
			float cornerHeight = 0.51f * halfCurlWidth;
			float rightMove;
			float max;

			if (isLandscape) {
				cornerHeight = 0.51f * halfCurlWidth;
				rightMove = viewWidth - cornerOffset;
				max = viewWidth;
			} else {
				cornerHeight = 1f * halfCurlWidth;
				rightMove = viewWidth;
				max = 2 * viewWidth;
			}
			if (topRightCurve == null) {
				topRightCurve = new Line(cornerOffset, cornerHeight, 0, 0);
			}
			if (cornerBendCurve == null) {
				cornerBendCurve = new Line(rightMove, cornerHeight, max, 0);
			}
			if (x < cornerOffset) {
				float height = topRightCurve.yAt(x);
				if (y > height) {
					y = height;
				}
			} else if (x < rightMove) {
				if (y > cornerHeight) {
					y = cornerHeight;
				}
			} else {
				float height = cornerBendCurve.yAt(x);
				if (y > height) {
					y = height;
				}
			}
		}

		// Near-centre drags override the clamps: y sits 10 pixels from the corner's edge, so the
		// fold stays almost vertical. Example: height 1000, bottom corner, y = 990.
		if (isNearCenter) {
			if (cornerMode == 0 || cornerMode == 2) {
				y = viewHeight - 10;
			} else if (cornerMode == 1 || cornerMode == 3) {
				y = 10;
			}
		}
		posX = x;
		posY = y;
	}

	public void drawPage(Canvas canvas, Bitmap bitmapFront, Bitmap bitmapBack) {
		try {

			// Reversed turns swap the bitmaps so the geometry, built on the right corner, still
			// turns the right page.
			if (isReversed) {
				foldBitmap = bitmapFront;
				bitmapFront = bitmapBack;
				bitmapBack = foldBitmap;
			}
			if (bitmapBack == null) {
				return;
			}

			// The page beneath is drawn first, over the whole canvas.
			canvas.drawBitmap(bitmapBack, 0, 0, null);
			float findx = posX;
			float findy = posY;
			calcFoldPoints(findx, findy);

			// Unclipped dark gradient from ctrlBaseA toward the fold edge point; the front bitmap
			// drawn next covers it everywhere outside the curl.
			gradient = new LinearGradient(ctrlBaseA[0], ctrlBaseA[1], topEdgePoint[0], topEdgePoint[1], Color.argb(230, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);
			fillPaint.setShader(gradient);
			canvas.drawPaint(fillPaint);

			if (bitmapFront != null) {
				// Every clip uses REPLACE, so each step clips to exactly one region.
				canvas.clipPath(frontClipPath, Region.Op.REPLACE);
				canvas.drawBitmap(bitmapFront, 0f, 0f, null);

				canvas.clipPath(backClipPath, Region.Op.REPLACE);
				gradient = new LinearGradient(findx, findy, ctrlFoldA[0], ctrlFoldA[1], Color.argb(80, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				fillPaint.setShader(gradient);
				canvas.drawPaint(fillPaint);

				canvas.clipPath(foldClipPath, Region.Op.REPLACE);
				gradient = new LinearGradient(findx, findy, ctrlFoldB[0], ctrlFoldB[1], Color.argb(80, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				fillPaint.setShader(gradient);
				canvas.drawPaint(fillPaint);
			}

			// The flap is filled with white, then with the colour of the front page's pixel at
			// (10, 3), then overlaid with the mirrored bitmap.
			canvas.clipPath(pageClipPath, Region.Op.REPLACE);
			canvas.drawColor(Color.WHITE);
			int color = bitmapFront.getPixel(10, 3);
			canvas.drawColor(color);
			// Landscape shows the next page's bitmap on the flap at full opacity; portrait shows
			// the current page's own bitmap faintly.
			if (isLandscape) {
				drawFoldedBitmap(canvas, bitmapBack, findx, findy, foldAngle);
			} else {
				color = color & 0xffffff | 0x99000000;
				drawFoldedBitmap(canvas, bitmapFront, findx, findy, foldAngle);
			}
			// A final fading shade across the flap from the top control point toward ctrlBaseA.
			gradient = new LinearGradient(ctrlPointTop[0], ctrlPointTop[1], ctrlBaseA[0], ctrlBaseA[1], Color.argb(100, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);

			fillPaint.setShader(gradient);
			canvas.drawPaint(fillPaint);
		} catch (Exception e) {
			AkLogger.logException(e);
		}
	}

	/**
	 * For reversed turns, maps the right corner back to the left corner the touch started at,
	 * undoing the subtraction in setTouchStart.
	 */
	public int getCornerMode() {
		if (isReversed) {
			if (cornerMode == 0) {
				return 2;
			} else if (cornerMode == 1) {
				return 3;
			}
		}
		return cornerMode;
	}
}
