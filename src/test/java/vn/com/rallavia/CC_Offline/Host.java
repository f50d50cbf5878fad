package vn.com.rallavia.CC_Offline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.RenderView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host that loads CC as a phone would, under Robolectric: it gives the render view a display,
 * passes on touches, clicks, text and keys, takes pictures of the screen, and reports what the
 * phone shows outside the app's windows (toasts, started activities, vibrations, sounds, music).
 */
public class Host {

	/** The screen that the render view's own loop draws on. */
	private static volatile Bitmap s_screen;

	/**
	 * The holder for every surface view. Drawing goes straight to s_screen, so posting does
	 * nothing and callbacks are never kept.
	 */
	private static final SurfaceHolder HOLDER = new SurfaceHolder() {
		private Surface surface;

		@Override
		public Surface getSurface() {
			// Made once, on first use, with s_screen's size, so s_screen must exist by then.
			if (surface == null) {
				surface = android.media.ImageReader.newInstance(s_screen.getWidth(), s_screen.getHeight(),
						android.graphics.PixelFormat.RGBA_8888, 1).getSurface();
			}
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			// Null until the host has made a screen.
			return s_screen == null ? null : new Canvas(s_screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			// Never reports a surface being created, because this surface is valid from the start.
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, s_screen.getWidth(), s_screen.getHeight());
		}
	};

	/** The display of every surface view: a valid surface whose canvas draws on the screen. */
	@Implements(SurfaceView.class)
	public static class Display extends ShadowSurfaceView {
		@Implementation
		protected SurfaceHolder getHolder() {
			return HOLDER;
		}
	}

	/** Sound pools that tell which asset each sound was loaded from. */
	@Implements(SoundPool.class)
	public static class Speaker extends ShadowSoundPool {
		static final List<Speaker> s_lstSpeakers = new CopyOnWriteArrayList<Speaker>();
		final List<String> names = new CopyOnWriteArrayList<String>();

		@Implementation
		protected int load(AssetFileDescriptor descriptor, int priority) {
			// A pool registers once, on its first load, so report can read it.
			if (!s_lstSpeakers.contains(this)) {
				s_lstSpeakers.add(this);
			}
			String name = AssetName(descriptor.getStartOffset());
			names.add(name);
			// Loading by name records playbacks under that name, which report counts with
			// getPathPlaybacks.
			return load(name, priority);
		}
	}

	private static Context s_context;

	/**
	 * An unreadable asset list fails the test.
	 */
	private static String[] SoundAssets() {
		try {
			return s_context.getAssets().list("snd");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sound asset that starts at the offset in the package. */
	static String AssetName(long offset) {
		try {
			// Opens each sound asset in turn to compare its start offset in the package.
			for (String name : SoundAssets()) {
				AssetFileDescriptor descriptor = s_context.getAssets().openFd("snd/" + name);
				if (descriptor.getStartOffset() == offset) {
					return name;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// An offset that matches no sound asset still gets a name, so the event shows which one it
		// was.
		return "offset " + offset;
	}

	public final ActivityController<CC> controller;
	public final CC activity;
	public final List<String> events = new ArrayList<String>();
	private final Map<String, Integer> m_mapSoundsPlayed = new LinkedHashMap<String, Integer>();
	private final List<MediaPlayer> m_lstPlayers = new CopyOnWriteArrayList<MediaPlayer>();
	private final List<MediaPlayer> m_lstPlaying = new ArrayList<MediaPlayer>();
	private int m_iToasts;
	private boolean m_isVibrating;

	/**
	 * Starts CC with the folder, when given, as its external storage.
	 */
	public Host(File storage) {
		// External storage is set before the activity is built, so the game finds its folders
		// there.
		if (storage != null) {
			storage.mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		}
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		s_context = org.robolectric.RuntimeEnvironment.getApplication();
		// The list is static, so pools from an earlier test are dropped.
		Speaker.s_lstSpeakers.clear();
		// Asset descriptors become snd/<name> data sources, the form report compares players
		// against.
		DataSource.setFileDescriptorTransform((fd, offset) -> "snd/" + AssetName(offset));
		// Every medium reports as 60 s long and ready without delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_lstPlayers.add(player));
		android.util.DisplayMetrics metrics = s_context.getResources().getDisplayMetrics();
		// Made before the activity is built, because HOLDER's canvas and surface read it.
		s_screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		controller = Robolectric.buildActivity(CC.class).setup();
		activity = controller.get();
		// Runs whatever the start posted and notes the first events.
		idle();
	}

	/** Ends the activity as the phone would when the user leaves it. */
	public void close() {
		// Finishes only once. The controller then takes the activity through its last lifecycle
		// steps.
		if (!activity.isFinishing()) {
			activity.finish();
		}
		controller.pause().stop().destroy();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	/** Lets real time pass, with the main looper kept idle and its clock kept in step. */
	public void waitMs(long ms) {
		// Sleeps in 10 ms steps and moves the looper's clock by the same 10 ms, so posted delays
		// come due as real time passes.
		long end = System.nanoTime() + ms * 1000000L;
		while (System.nanoTime() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller and stops waiting.
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Events are collected at each step, so short toasts and vibrations are seen.
			report();
		}
	}

	/** Waits, up to ten seconds, until the game shows a screen of the given class, and answers it. */
	public <T> T waitFor(Class<T> screen) {
		// 1000 steps of 10 ms is about ten seconds, then 300 ms more for the screen to settle. The
		// cast fails if another screen is showing.
		for (int i = 0; i < 1000 && !screen.isInstance(Game.s_instance.getCurrentScreen()); i++) {
			waitMs(10);
		}
		waitMs(300);
		return screen.cast(Game.s_instance.getCurrentScreen());
	}

	/** A field of an object, for a test to read what a screen keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) {
		try {
			// getDeclaredField finds only fields declared in the object's own class, not inherited
			// ones.
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/** Taps a board point of the default screen, column 0..8 and row 0..9 as drawn. */
	public void tapPoint(int col, int row, int boardTop) {
		// Points are 31 px apart across and 32 px down, starting 36 px in. Column 7, row 7 under a
		// top of 23 is (253, 283).
		tap(36 + col * 31, boardTop + 36 + row * 32);
	}

	/** A finger's touch down and up at a screen pixel. */
	public void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one down time, with the up 50 ms later to match the wait between them.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		activity.dispatchTouchEvent(down);
		waitMs(50);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(up);
		waitMs(50);
	}

	/** The windows on the screen, the newest first: popup windows, dialogs, then the activity's. */
	private List<View> Windows() {
		List<View> windows = new ArrayList<View>();
		// Only the latest popup window is looked at.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			windows.add(popup.getContentView().getRootView());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Shown dialogs, newest first.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				windows.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		// The activity's window is always last, so index 0 is the newest window.
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	/** The shown view named by its id or its text, in the newest window, which takes the touches. */
	public View find(String name) {
		return Find(Windows().get(0), name);
	}

	private static View Find(View view, String name) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Ids from resources match by their entry name.
		if (view.getId() > 0) {
			try {
				if (name.equals(view.getResources().getResourceEntryName(view.getId()))) {
					return view;
				}
			} catch (android.content.res.Resources.NotFoundException e) {
				// an id made in code has no name
			}
		}
		if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// A spinner matches by any of its items, so a click can choose one.
		if (view instanceof android.widget.Spinner) {
			android.widget.Spinner spinner = (android.widget.Spinner) view;
			for (int i = 0; i < spinner.getCount(); i++) {
				if (name.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
					return view;
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first, so the first match in child order wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = Find(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view named by its id or text; a row of a list through its list. */
	public boolean click(String name) {
		View view = find(name);
		if (view == null) {
			return false;
		}
		// Selects the item with that text. With duplicate texts, the last one wins.
		if (view instanceof android.widget.Spinner) {
			android.widget.Spinner spinner = (android.widget.Spinner) view;
			for (int i = 0; i < spinner.getCount(); i++) {
				if (name.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
					spinner.setSelection(i);
				}
			}
			idle();
			return true;
		}
		View row = view;
		// Walks up to the child of an adapter view that holds the view, if there is one.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// A row of a list goes through performItemClick, so the list's item listener runs.
		if (row.getParent() instanceof ListView) {
			ListView list = (ListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			// A text inside a button or layout clicks its nearest clickable ancestor, or the top
			// view if none is clickable.
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			view.performClick();
		}
		idle();
		return true;
	}

	/**
	 * Sets the named field's text, and answers false when the name is not a shown text field.
	 */
	public boolean type(String name, String text) {
		View view = find(name);
		if (!(view instanceof EditText)) {
			return false;
		}
		((EditText) view).setText(text);
		idle();
		return true;
	}

	/** A key pressed and released, sent to the newest window. */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		View window = Windows().get(0);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		// The activity's window goes through the activity so its own key handling runs. Dialogs
		// and popups take the key on their decor view.
		if (window == activity.getWindow().getDecorView()) {
			activity.dispatchKeyEvent(down);
			activity.dispatchKeyEvent(up);
		} else {
			window.dispatchKeyEvent(down);
			window.dispatchKeyEvent(up);
		}
		idle();
	}

	/** The screen as shown: the render view's frame with each window's views over it. */
	public Bitmap screen() {
		Bitmap bitmap = Bitmap.createBitmap(s_screen.getWidth(), s_screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(s_screen, 0, 0, null);
		// The activity's other views go over the frame. The render view is skipped because it is
		// the frame.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (!(child instanceof RenderView)) {
				DrawAt(canvas, child, child.getLeft(), child.getTop());
			}
		}
		List<View> windows = Windows();
		// Every window but the activity's, oldest first, so the newest is drawn on top.
		for (int i = windows.size() - 2; i >= 0; i--) {
			View window = windows.get(i);
			int x = 0, y = 0;
			if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
				x = lp.x;
				// Bottom-gravity windows sit on the screen's bottom edge. Others sit at their
				// layout offset.
				y = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
						? bitmap.getHeight() - window.getHeight() : lp.y;
			}
			DrawAt(canvas, window, x, y);
		}
		return bitmap;
	}

	/**
	 * Draws the view at its place and leaves the canvas state as it was.
	 */
	private static void DrawAt(Canvas canvas, View view, int x, int y) {
		canvas.save();
		canvas.translate(x, y);
		view.draw(canvas);
		canvas.restore();
	}

	/**
	 * Writes the current screen as a PNG. The stream closes even if compressing fails.
	 */
	public void shot(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Notes what the phone showed outside the app's windows since the last look. */
	private void report() {
		// Only the newest toast's text is noted, even if more were shown since the last look.
		if (ShadowToast.shownToastCount() > m_iToasts) {
			m_iToasts = ShadowToast.shownToastCount();
			events.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		// Drains every activity started since the last look.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			events.add("intent: " + intent.getAction() + " " + intent.getData()
					+ (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : ""));
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		boolean isVibrating = shadowOf(vibrator).isVibrating();
		// A vibration counts once, when it starts. One that starts and stops between looks is
		// missed.
		if (isVibrating && !m_isVibrating) {
			events.add("vibrate: " + shadowOf(vibrator).getMilliseconds() + " ms");
		}
		m_isVibrating = isVibrating;
		try {
			for (Speaker speaker : Speaker.s_lstSpeakers) {
				for (String name : speaker.names) {
					// Only playbacks beyond those already reported become events.
					int played = speaker.getPathPlaybacks(name).size();
					Integer reported = m_mapSoundsPlayed.get(name);
					for (int i = reported == null ? 0 : reported; i < played; i++) {
						events.add("sound: " + name);
					}
					m_mapSoundsPlayed.put(name, played);
				}
			}
		} catch (java.util.ConcurrentModificationException e) {
			// the game played a sound meanwhile: it is counted at the next look
		}
		// A player is reported when it starts, and again if it stops and starts anew.
		for (MediaPlayer player : m_lstPlayers) {
			boolean isPlaying = player.isPlaying();
			if (isPlaying && !m_lstPlaying.contains(player)) {
				m_lstPlaying.add(player);
				for (String name : SoundAssets()) {
					// Names the music by matching the player's data source to a sound asset's.
					if (DataSource.toDataSource("snd/" + name).equals(shadowOf(player).getDataSource())) {
						events.add("music: " + name);
					}
				}
			} else if (!isPlaying) {
				m_lstPlaying.remove(player);
			}
		}
	}
}
