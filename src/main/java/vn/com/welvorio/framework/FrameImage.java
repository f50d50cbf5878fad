package vn.com.welvorio.framework;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames cut from a sheet, and a script that plays them in time.
 */
public class FrameImage {

	/**
	 * Frames index into this sheet, which is drawn through its bitmap each time.
	 */
	private final Pixmap m_Sheet;
	private final Rect[] m_aFrames;

	private int[] m_aiScript;
	private int m_iScriptStart;
	private int m_iFrameTime;
	private int m_iLoopMode;
	private long m_lScriptStartTime;

	/**
	 * Cuts frames of w x h from left to right, then top to bottom; a strip one frame wide gives
	 * frame 0 at the top.
	 */
	public FrameImage(Pixmap sheet, int w, int h) {
		m_Sheet = sheet;
		// At least one column, so a sheet narrower than w still gives frames and i % columns never
		// divides by zero. Rows are not clamped, so a sheet shorter than h gives no frames.
		int columns = Math.max(1, sheet.getWidth() / w);
		int rows = sheet.getHeight() / h;
		m_aFrames = new Rect[columns * rows];
		for (int i = 0; i < m_aFrames.length; i++) {
			// With 3 columns, frame 4 lies at x = w, y = h.
			int x = (i % columns) * w;
			int y = (i / columns) * h;
			m_aFrames[i] = new Rect(x, y, x + w, y + h);
		}
	}

	/**
	 * Square frames as wide as the sheet.
	 */
	public FrameImage(Pixmap sheet) {
		// A 10 x 40 strip gives four 10 x 10 frames.
		this(sheet, sheet.getWidth(), sheet.getWidth());
	}

	/**
	 * Reads a sprite description from the assets: a first line "image NAME" naming an image in
	 * the same folder, then one line "x y w h" for each frame, in frame order.
	 */
	public FrameImage(String spritesFile) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				Game.s_assets.open(spritesFile), "UTF-8"));
		try {
			// Keeps the trailing slash; without a slash the image name is used as it stands.
			String folder = spritesFile.substring(0, spritesFile.lastIndexOf('/') + 1);
			// Takes the second word of the first line; the first word is not checked.
			String image = reader.readLine().trim().split("\\s+")[1];
			m_Sheet = Pixmap.newPixmap(folder + image, Pixmap.PixmapFormat.ARGB4444);
			// newPixmap answers null instead of throwing, so a missing image becomes an
			// IOException here.
			if (m_Sheet == null) {
				throw new IOException("Cannot read " + folder + image);
			}
			List<Rect> frames = new ArrayList<Rect>();
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so they do not shift frame numbers.
				if (line.trim().length() == 0) {
					continue;
				}
				String[] v = line.trim().split("\\s+");
				int x = Integer.parseInt(v[0]);
				int y = Integer.parseInt(v[1]);
				// Rect takes right and bottom, so the width and height are added to x and y.
				frames.add(new Rect(x, y, x + Integer.parseInt(v[2]), y + Integer.parseInt(v[3])));
			}
			m_aFrames = frames.toArray(new Rect[frames.size()]);
		} finally {
			// Closed even when a line fails to parse.
			reader.close();
		}
	}

	public int GetFrameWidth(int frame) {
		return m_aFrames[frame].width();
	}

	public int GetFrameHeight(int frame) {
		return m_aFrames[frame].height();
	}

	/**
	 * Draws a frame unscaled with its top-left corner at (x, y); a frame out of range is skipped.
	 */
	public void drawFrame(Canvas canvas, int frame, int x, int y, int anchor, int transform) {
		if (frame >= 0 && frame < m_aFrames.length) {
			drawFrameWithScaling(canvas, frame, x, y, m_aFrames[frame].width(),
					m_aFrames[frame].height());
		}
	}

	/**
	 * Draws a frame stretched to w x h with its top-left corner at (x, y).
	 */
	public void drawFrameWithScaling(Canvas canvas, int frame, int x, int y, int w, int h) {
		if (frame >= 0 && frame < m_aFrames.length) {
			canvas.drawBitmap(m_Sheet.bitmap, m_aFrames[frame], new Rect(x, y, x + w, y + h), null);
		}
	}

	/**
	 * Sets the frames to play from the given step of the script, each shown for frameTime ms;
	 * loopMode 0 repeats them forever and 1 plays them once. The clock starts at the next play.
	 */
	public void setScript(int[] frames, int start, int frameTime, int loopMode) {
		m_aiScript = frames;
		m_iScriptStart = start;
		m_iFrameTime = frameTime;
		m_iLoopMode = loopMode;
		// -1 marks the clock as not started; the first playScript sets it.
		m_lScriptStartTime = -1;
	}

	public boolean playScript(Canvas canvas, int x, int y) {
		return playScript(canvas, x, y, -1, -1);
	}

	/**
	 * Draws the script's current frame, stretched to w x h unless they are negative. Answers
	 * false once a play-once script has shown its last frame for its time.
	 */
	public boolean playScript(Canvas canvas, int x, int y, int w, int h) {
		long now = System.currentTimeMillis();
		if (m_lScriptStartTime < 0) {
			m_lScriptStartTime = now;
		}
		// frameTime must be above zero. With start 0, 200 ms frames and 450 ms gone, step is 2.
		// The start counts into the wrap below.
		int step = m_iScriptStart + (int) ((now - m_lScriptStartTime) / m_iFrameTime);
		boolean isRunning = true;
		if (step >= m_aiScript.length) {
			if (m_iLoopMode == 1) {
				// A finished play-once script holds its last frame.
				step = m_aiScript.length - 1;
				isRunning = false;
			} else {
				// With 4 steps, step 5 wraps to 1.
				step %= m_aiScript.length;
			}
		}
		int frame = m_aiScript[step];
		// Only w is checked; a negative w draws unscaled whatever h is.
		if (w < 0) {
			drawFrame(canvas, frame, x, y, 0, 0);
		} else {
			drawFrameWithScaling(canvas, frame, x, y, w, h);
		}
		return isRunning;
	}
}
