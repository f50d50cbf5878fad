/*
 * Static drawing helpers that draw straight onto a given Canvas; lines share one Paint, so its
 * colour is set and used under a lock, and convert takes red, green, blue, alpha but hands
 * Color.argb alpha first.
 */
package vn.com.welvorio.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Graphics {

	private static final Paint s_paint = new Paint();

	public static int convert(int r, int g, int b, int a) {
		return Color.argb(a, r, g, b);
	}

	/**
	 * Draws the pixmap with its top-left corner at (x, y).
	 */
	public static void drawPixmap(Canvas canvas, Pixmap pixmap, int x, int y, int anchor) {
		canvas.drawBitmap(pixmap.bitmap, x, y, null);
	}

	public static void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, int color) {
		synchronized (s_paint) {
			s_paint.setColor(color);
			canvas.drawLine(x1, y1, x2, y2, s_paint);
		}
	}

	public static void clear(Canvas canvas, int color) {
		canvas.drawColor(color);
	}
}
