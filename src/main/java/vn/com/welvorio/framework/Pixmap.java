package vn.com.welvorio.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A bitmap loaded from the assets, or wrapped from one already made.
 */
public class Pixmap {

	public enum PixmapFormat {
		ARGB8888, ARGB4444
	}

	public Bitmap bitmap;

	public Pixmap(Bitmap bitmap, PixmapFormat format) {
		this.bitmap = bitmap;
	}

	/**
	 * Answers null when the asset cannot be read or decoded.
	 */
	public static Pixmap newPixmap(String fileName, PixmapFormat format) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try {
			InputStream in = Game.s_assets.open(fileName);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				// decodeStream answers null for data it cannot decode.
				return bitmap == null ? null : new Pixmap(bitmap, format);
			} finally {
				// Closed whether or not decoding succeeds.
				in.close();
			}
		} catch (Exception e) {
			// Any failure, a missing asset included, gives null; callers must check.
			return null;
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
