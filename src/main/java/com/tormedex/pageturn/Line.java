/*
 * Holds a straight line y = slope·x + intercept for page-curl geometry, with helpers for distance,
 * intersection, parallel offsets and perpendiculars. Zero slopes become 0.01, which keeps xForY
 * and perpendicularAt finite, since both divide by slope.
 */
package com.tormedex.pageturn;

class Line
{
	// y=mx+b
	/**
	 * 斜率
	 */
	public float slope = 1.0f;
	/**
	 * 常数
	 */
	public float intercept = 0.0f;

	public Line(float slope, float intercept)
	{
		super();
		if (slope == 0)
		{
			this.slope = 0.01f;
		} else
		{
			this.slope = slope;
		}
		this.intercept = intercept;
	}

	public Line(float slope, float x, float y)
	{
		super();
		if (slope == 0)
		{
			this.slope = 0.01f;
		} else
		{
			this.slope = slope;
		}
		this.intercept = y - (x * this.slope);
	}

	public Line(float x1, float y1, float x2, float y2)
	{
		super();
		// Vertical point pairs get slope 9999, a steep finite value, so the intercept can still be
		// computed.
		if (y2 == y1)
			slope = 0.01f;
		else if (x2 == x1)
			slope = 9999;
		else
			slope = (y2 - y1) / (x2 - x1);
		this.intercept = y1 - (x1 * slope);
	}

	/**
	 * 计算两点之间的距离
	 * @param x1 x1
	 * @param y1 y1
	 * @param x2 x2
	 * @param y2 y2
	 * @return double
	 */
	public static double distance(float x1, float y1, float x2, float y2)
	{
		return (Math.sqrt(((y2 - y1) * (y2 - y1)) + ((x2 - x1) * (x2 - x1))));
	}

	/**
	 * f找出两条线的交点
	 * @param line0 line0
	 * @param line1 line1
	 * @return float[]
	 */
	public static float[] intersect(Line line0, Line line1)
	{
		float[] p = new float[2];
		// Equal slopes make this divisor zero, which gives an infinite or NaN float.
		p[0] = (line0.intercept - line1.intercept) / (line1.slope - line0.slope);
		p[1] = (line0.slope * p[0]) + line0.intercept;
		return p;
	}

	/**
	 * 包括线的x坐标
	 * @param y   y
	 * @return float
	 */
	public float xForY(float y)
	{
		return (y - intercept) / slope;
	}

	public Line offsetLine(double distance, boolean up)
	{
		// Shifting the intercept by d / cos(atan m) moves the line a distance d perpendicular to
		// itself. For slope 1 and d 10, the intercept moves by about 14.14.
		double yIntOffset = distance / Math.cos(Math.atan(slope));
		if (up)
		{
			return new Line(slope, intercept + (float) yIntOffset);
		}
		else
		{
			return new Line(slope, intercept - (float) yIntOffset);
		}
	}

	public Line perpendicularAt(float x, float y)
	{
		// A slope of -1/m through (x, y) needs intercept y - x·(-1/m), which is y + x/m.
		return new Line(-1 / slope, y + (x / slope));
	}

	public float yAt(float x)
	{
		return (x * slope) + intercept;
	}
}
