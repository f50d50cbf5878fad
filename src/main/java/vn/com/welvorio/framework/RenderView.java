/*
 * Runs the game loop on its own thread. Each pass, while holding the Game.s_instance lock, it
 * clears the per-pass action list, measures elapsed time, advances the tick, reads input, and lets
 * the current screen handle a touch, update and paint into the shared framebuffer canvas. Outside
 * the lock it copies that framebuffer, centred, onto the surface. init must run before resume,
 * which starts a new thread; pause stops it and waits for it to end.
 */
package vn.com.welvorio.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class RenderView extends SurfaceView implements Runnable {
	private SurfaceHolder holder;
	private Thread renderThread = null;
	private volatile boolean running = false;
	public static Bitmap s_framebuffer = null;
	public static Canvas s_canvas = null;
	public static Bitmap s_popupbuffer = null;
	public static Canvas s_popupcanvas = null;
	/**
	 * Counts passes and wraps to 0 after 999999.
	 */
	private static int s_iTick;
	private static ArrayList<Integer> actionDone = new ArrayList<Integer>();
	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Bitmap framebuffer) {
		s_framebuffer = framebuffer;
		s_canvas = new Canvas(s_framebuffer);
		holder = getHolder();
		s_iTick = 0;
	}

	public void resume() {
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	public void run() {
		long startTime = System.nanoTime();
		while (running) {
			// Until the surface is valid the loop spins without updating or drawing.
			if (!holder.getSurface().isValid())
				continue;
			synchronized (Game.s_instance) {
				actionDone.clear();
				// In seconds: a 16,666,667 ns gap gives about 0.0167.
				float deltaTime = (System.nanoTime() - startTime) / 1_000_000_000.0f;
				startTime = System.nanoTime();
				s_iTick = (s_iTick + 1) % 1000000;
				List<Input.TouchEvent> touchEvents = Game.s_input.getTouchEvents();
				Game.s_keyEvents = Game.s_input.getKeyEvents();
				if (touchEvents.size() > 0) {
					// Only the newest touch of the batch reaches the screen; earlier ones are
					// dropped.
					Game.s_instance.getCurrentScreen().OnTouch(touchEvents.get(touchEvents.size() - 1));
				}
				Game.s_instance.getCurrentScreen().update(deltaTime);
				Game.s_instance.getCurrentScreen().paint(s_canvas, deltaTime);
			}
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				// Centres the framebuffer: a 1080-wide surface and a 720-wide buffer give an x
				// offset of 180.
				if (s_framebuffer != null)
					canvas.drawBitmap(s_framebuffer, (canvas.getWidth() - s_framebuffer.getWidth()) / 2,
							(canvas.getHeight() - s_framebuffer.getHeight()) / 2, null);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Unlike pause, this only clears the flag and does not wait for the thread to finish.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * Interrupts are retried, so pause returns only once the thread has exited.
	 */
	public void pause() {
		running = false;
		while (true) {
			try {
				renderThread.join();
				break;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}

	/** Tells whether the action was already done in this pass, and records it as done. */
	public static boolean isInSameLoop(int actionID) {
		// The list is cleared at the start of every pass, so each ID returns false once per pass
		// and true after that.
		if (actionDone.contains(actionID))
			return true;
		actionDone.add(actionID);
		return false;
	}

	public static int GetTick() {
		return s_iTick;
	}
}
