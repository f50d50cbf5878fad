/*
 * Robolectric tests of the framework pieces the game is built on: FrameImage scripts and sprite
 * files, SaveLoadData, the touch offset in Input, loading scripts and freeing in Cons and Assets,
 * value filling in Font, and a QuickAction menu that stays open or closes on a click.
 */
package vn.com.rallavia.CC_Offline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import vn.com.welvorio.framework.ActionItem;
import vn.com.welvorio.framework.Font;
import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.QuickAction;
import vn.com.welvorio.framework.SaveLoadData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * One colour for each 10-pixel frame of the strip, top to bottom.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	@Test
	public void aPlayOnceScriptEndsOnItsLastFrameWhileALoopGoesOn() throws InterruptedException {
		// A strip 10 wide and 40 high; both constructors cut it into the same four 10 x 10 frames.
		Bitmap strip = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
		Canvas sheet = new Canvas(strip);
		for (int frame = 0; frame < 4; frame++) {
			sheet.save();
			sheet.clipRect(0, frame * 10, 10, frame * 10 + 10);
			sheet.drawColor(COLORS[frame]);
			sheet.restore();
		}
		FrameImage once = new FrameImage(new Pixmap(strip, Pixmap.PixmapFormat.ARGB8888));
		FrameImage loop = new FrameImage(new Pixmap(strip, Pixmap.PixmapFormat.ARGB8888), 10, 10);
		// Each frame shows for 200 ms; the first script plays once, the second repeats.
		once.setScript(new int[] { 0, 1, 2, 3 }, 0, 200, 1);
		loop.setScript(new int[] { 0, 1, 2, 3 }, 0, 200, 0);
		Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);

		// The first play starts the clock, so step 0 shows red.
		assertTrue(once.playScript(canvas, 0, 0));
		assertEquals(Color.RED, screen.getPixel(5, 5));
		// After about 250 ms, step = 250 / 200 = 1, which is green.
		Thread.sleep(250);
		assertTrue(once.playScript(canvas, 0, 0));
		assertEquals(Color.GREEN, screen.getPixel(5, 5));
		// After about 850 ms, step = 4, which is past the last index 3; the play-once script stays
		// on yellow and answers false.
		Thread.sleep(600);
		assertFalse(once.playScript(canvas, 0, 0));
		assertEquals(Color.YELLOW, screen.getPixel(5, 5));

		// The loop's clock starts here; 850 ms later, step 4 % 4 = 0 brings red back, and it still
		// answers true.
		loop.playScript(canvas, 0, 0);
		Thread.sleep(850);
		assertTrue(loop.playScript(canvas, 0, 0));
		assertEquals(Color.RED, screen.getPixel(5, 5));
	}

	@Test
	public void theClockSpritesGiveDigitsAndAColonOfTheirOwnWidths() throws Exception {
		// The sprite file is read through Game.s_assets, so it must be set first.
		Game.s_assets = RuntimeEnvironment.getApplication().getAssets();
		FrameImage digits = new FrameImage("img_large_size/clocknumber.sprites");
		int width = 0;
		for (char c : "00:00".toCharArray()) {
			// Frame 10 is the colon; frames 0 to 9 are the digits.
			width += digits.GetFrameWidth(c == ':' ? 10 : c - '0');
		}
		assertTrue(digits.GetFrameWidth(10) < digits.GetFrameWidth(0));
		assertTrue(width <= 81 && digits.GetFrameHeight(10) <= 26);
	}

	@Test
	public void storedValuesOutlastAndOnlyAnAbsentOneGivesTheDefault() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// With nothing stored, each Load returns the default it was given: null, then 7.
		assertNull(SaveLoadData.Load(activity, "CCData", null));
		assertEquals(7, SaveLoadData.Load(activity, "count", 7));
		// An empty string and a zero are stored values, so Load returns them, not the defaults;
		// the application context reads the same preferences file.
		SaveLoadData.Save(activity, "CCData", "");
		SaveLoadData.Save(activity, "count", 0);
		assertEquals("", SaveLoadData.Load(RuntimeEnvironment.getApplication(), "CCData", null));
		assertEquals(0, SaveLoadData.Load(activity, "count", 7));
		SaveLoadData.Clear(activity, "CCData", SaveLoadData.Type.STRING);
		assertNull(SaveLoadData.Load(activity, "CCData", null));
	}

	@Test
	public void aTouchBecomesANewFramebufferEventEachTime() {
		View view = new View(RuntimeEnvironment.getApplication());
		// Each view pixel is moved by (5, -3), so (102, 202) becomes (107, 199).
		Input input = new Input(view.getContext(), view, 5, -3);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 101, 201, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 102, 202, 0));
		List<Input.TouchEvent> events = input.getTouchEvents();
		assertEquals(3, events.size());
		assertEquals(0, events.get(0).type);
		assertEquals(2, events.get(1).type);
		assertEquals(1, events.get(2).type);
		assertEquals(107, events.get(2).x);
		assertEquals(199, events.get(2).y);
		// getTouchEvents hands over its list and starts a new one, so the next call is empty while
		// the list already returned keeps its events.
		assertTrue(input.getTouchEvents().isEmpty());
		assertEquals(105, events.get(0).x);
	}

	@Test
	public void aLoadingScriptIsStableAndFreeingEmptiesItsSlots() {
		// Game.s_iScreenSize is static and shared, so it is put back in finally.
		int size = Game.s_iScreenSize;
		try {
			Game.s_iScreenSize = Game.k_iNORMAL_SIZE;
			int[] script = Cons.SCREEN.GAME.LoadingScript();
			// Repeated calls return the very same array.
			assertSame(script, Cons.SCREEN.GAME.LoadingScript());
			assertTrue(contains(script, 18) && contains(script, 10) && !contains(script, 19));
			Game.s_iScreenSize = Game.k_iTINY_SIZE;
			assertTrue(contains(Cons.SCREEN.GAME.LoadingScript(), 19));
			assertArrayEquals(new int[] { 2, 18, 22, 29, 31 },
					Cons.SCREEN.CREATE_CHALLENGING_REPLAY.LoadingScript());
			// Slots seeded with strings show which ones FreeResource clears.
			Assets.pool[2] = "board";
			Assets.pool[15] = "title";
			// At tiny size, freeing REPLAY clears slot 3 but keeps slot 2; at normal size it
			// clears slot 2 as well; slot 15 is kept both times.
			Assets.FreeResource(Cons.SCREEN.REPLAY);
			assertNull(Assets.pool[3]);
			assertEquals("board", Assets.pool[2]);
			Game.s_iScreenSize = Game.k_iNORMAL_SIZE;
			Assets.FreeResource(Cons.SCREEN.REPLAY);
			assertNull(Assets.pool[2]);
			assertEquals("title", Assets.pool[15]);
		} finally {
			Game.s_iScreenSize = size;
			// Slot 15 was filled only by this test, so it is emptied again.
			Assets.pool[15] = null;
		}
	}

	@Test
	public void textValuesFillInOrder() {
		// Each %s takes the next value in order, and a % inside a value is kept as it is.
		assertEquals("<b>3</b> of 5% x", Font.replaceWithValue("<b>%s</b> of %s %s", new Object[] { 3, "5%", "x" }));
	}

	@Test
	public void aMenuThatStaysOpenRelabelsItsItemsInPlace() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		int[] chosen = { -1 };
		// A menu made to stay open; its listener relabels row 0 while the window is still showing.
		QuickAction sticky = new QuickAction(activity, 1, true);
		sticky.addActionItem(new ActionItem(4, "Sound: On", null));
		sticky.addActionItem(new ActionItem(7, "<b>Mode</b>", null));
		sticky.setOnActionItemClickListener((source, pos, actionId) -> {
			chosen[0] = actionId;
			source.changeActionItem(new ActionItem(4, "Sound: Off", null), 0);
		});
		sticky.show(anchor);
		// The main looper is idled so the window is shown before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) window.getContentView().findViewById(R.id.tracks);
		// Titles go through Html.fromHtml, so "<b>Mode</b>" reads as "Mode".
		assertEquals("Mode", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		rows.getChildAt(0).performClick();
		assertEquals(4, chosen[0]);
		assertTrue(window.isShowing());
		assertEquals("Sound: Off", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		// The two-argument constructor makes a menu that closes on a click.
		QuickAction plain = new QuickAction(activity, 1);
		plain.addActionItem(new ActionItem(2, "Help", null));
		plain.setOnActionItemClickListener((source, pos, actionId) -> chosen[0] = actionId);
		plain.show(anchor);
		PopupWindow closing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) closing.getContentView().findViewById(R.id.tracks)).getChildAt(0).performClick();
		assertEquals(2, chosen[0]);
		assertFalse(closing.isShowing());
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}
}
