/*
 * Plays Chinese chess against the computer through the real menus under the Host, then checks the
 * live Position kept by the screen's search, the strings stored through LoadGame, the replay files
 * written to the test's external storage, and the events the Host reports. Each test starts where
 * setUp leaves it, on the new-game options screen. Moves go through move, which taps two board
 * points and then waits until the computer has answered and the player is to move again.
 */
package vn.com.rallavia.CC_Offline;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import vn.com.welvorio.framework.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chinese chess against the computer, played through the menus. */
public class GameTest extends HostedTest {

	/** The board's top on the default screen, above the clock. */
	private static final int TOP = 23;


	@Before
	public void setUp() {
		host.waitFor(Screen_Mainmenu.class);
		host.click("btnCoTuong");
		host.waitFor(Screen_OfflineCotuong.class);
		host.click("btnVSCOM");
		host.waitFor(Screen_OptionNewGame.class);
	}


	/**
	 * Shifts a drawn column 0..8 and row 0..9 by 3 into Position's coordinates, e.g. sq(4, 7) is
	 * COORD_XY(7, 10).
	 */
	private static int sq(int col, int row) {
		return Position.COORD_XY(col + 3, row + 3);
	}

	/**
	 * Waiting for the player matters when the computer moves first, because its opening move must
	 * be on the board before a test reads it.
	 */
	private Screen_Game play() {
		host.click("btnPlay");
		Screen_Game game = host.waitFor(Screen_Game.class);
		waitForPlayer(game);
		return game;
	}

	/** Red's cannon to the centre, then the computer's answer. */
	private void moveCannon(Screen_Game game) {
		move(game, 7, 7, 4, 7);
	}

	/** A move of Red's, then the computer's answer. */
	private void move(Screen_Game game, int fromCol, int fromRow, int toCol, int toRow) {
		// tapPoint turns a point into pixels 36 + col * 31 and TOP + 36 + row * 32, so (7, 7) is
		// tapped at (253, 283).
		host.tapPoint(fromCol, fromRow, TOP);
		host.tapPoint(toCol, toRow, TOP);
		// The pause lets the move and the computer's search start before waitForPlayer polls the
		// phase, so the wait does not end while the player still appears to be on move.
		host.waitMs(500);
		waitForPlayer(game);
	}

	private void undo() {
		assertTrue(host.click("imgUndo"));
		host.waitMs(300);
	}

	@Test
	public void theComputerMovingFirstOpensAsRedOnATurnedBoardAtTheChosenLevel() {
		// From the assertions that follow, these two options give a turned board at level 3, with
		// the computer on side 1 having already played move 1.
		assertTrue(host.click(Text.pool[50]));
		assertTrue(host.click(Text.pool[54]));
		Screen_Game game = play();
		assertTrue(game.flipped);
		assertEquals(3, game.level);
		Position pos = position(game);
		assertEquals(1, pos.sdPlayer);
		assertEquals(1, pos.moveNum);
		// The clone keeps a snapshot, because pos is the live position and its squares change as
		// the game goes on.
		byte[] opened = pos.squares.clone();
		undo();   // no move of the player's to take back
		assertArrayEquals(opened, pos.squares);
	}

	@Test
	public void aTapSelectsAndMovesTheComputerAnswersAndUndoTakesBothBackInThisGameOnly() {
		Screen_Game game = play();
		Position pos = position(game);
		byte[] start = pos.squares.clone();
		// The first tap selects the cannon; a second tap on a square it cannot reach leaves the
		// board as it was.
		host.tapPoint(7, 7, TOP);
		host.tapPoint(6, 6, TOP);   // not a cannon's move: ignored
		assertArrayEquals(start, pos.squares);
		moveCannon(game);
		// 8 plus a piece type is a Red piece, as in PositionTest; after the computer's answer Red
		// is on move again at move 2.
		assertEquals(8 + Utils.CANNON, pos.squares[sq(4, 7)]);
		assertEquals(0, pos.sdPlayer);
		assertEquals(2, pos.moveNum);
		assertTrue(host.events.contains("vibrate: 300 ms"));
		undo();
		assertArrayEquals(start, pos.squares);

		moveCannon(game);
		move(game, 1, 9, 2, 7);
		// The chosen menu item puts the board back at the start, and an undo straight after it
		// changes nothing, so the moves of the game before are not kept for undo.
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[61]));
		host.waitMs(500);
		waitForPlayer(game);
		assertArrayEquals(start, pos.squares);
		undo();
		assertArrayEquals(start, pos.squares);
		moveCannon(game);
		undo();
		assertArrayEquals(start, pos.squares);
	}

	@Test
	public void resigningCountsALossKeptInTheTotalsAndTheAchievementsResetIt() {
		Screen_Game game = play();
		assertTrue(host.click("imgMenu"));
		// After resigning, the result dialog takes time to show, hence the wait.
		assertTrue(host.click(Text.pool[89]));
		host.waitMs(1500);
		String result = ((TextView) host.find("txtResult")).getText().toString();
		assertTrue(result, result.startsWith(Text.pool[2]));
		assertTrue(result, result.contains("lost 1"));
		assertTrue(host.click("btnOK"));
		// BACK asks before leaving the game, and the second OK confirms.
		host.key("BACK");
		host.click("btnOK");
		host.waitFor(Screen_OfflineCotuong.class);
		// The third dash-separated field of the stored totals goes from 0 to 1 after one
		// resignation, and Reset sets it back to 0 while the last field stays 1600.
		assertEquals("0-0-1-1600", Game.s_instance.LoadGame("CChessPlayInfo", null));

		host.click("btnVSCOM");
		host.waitFor(Screen_OptionNewGame.class);
		assertTrue(host.click("btnAchievements"));
		String row = ((TextView) host.find("tv_level")).getText().toString();
		assertTrue(row, row.contains("lost 1"));
		assertTrue(host.click("btnReset"));
		assertTrue(host.click("btnOK"));
		assertEquals("0-0-0-1600", Game.s_instance.LoadGame("CChessPlayInfo", null));
		assertTrue(host.click("btnLeaderboard"));
		// Host notes toasts as events, so a failed sign-in shows up here without any window to
		// search.
		assertTrue(host.events.contains("toast: " + host.activity.getString(R.string.sign_in_failed)));
	}

	@Test
	public void aGameIsSavedLoadedBackOverTheGameInPlayAndDeletedAndAWonPuzzleStaysWon() throws Exception {
		VSHumanTest.write(new File(storage.getRoot(), "CChess/Replays/CoTuong/mate.ctu"), "LVClassicReplay",
				"Mate", "CR_in one", "4k4/R8/9/9/9/8R/9/9/9/3K5 w".getBytes("US-ASCII"));
		Screen_Game game = play();
		moveCannon(game);
		byte[] played = position(game).squares.clone();
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[38]));
		// An empty name is refused with a message, and OK brings the name dialog back.
		host.type("edtChallengingReplayName", "");
		assertTrue(host.click("btnOK"));
		assertEquals(Text.pool[86], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		assertNotNull(host.find("edtChallengingReplayName"));
		host.type("edtChallengingReplayName", "Opening");
		host.type("editLongDesc", "central cannon");
		assertTrue(host.click("btnOK"));
		File file = new File(storage.getRoot(), "CChess/Replays/CoTuong/Opening.ctu");
		byte[] saved = Files.readAllBytes(file.toPath());
		assertEquals("LVClassicReplay", new String(saved, 0, 15, "US-ASCII"));
		// The cannon's from and to squares sit fourth and third from the end of the file; masking
		// with 255 reads each signed byte as 0..255.
		assertEquals(sq(7, 7), saved[saved.length - 4] & 255);
		assertEquals(sq(4, 7), saved[saved.length - 3] & 255);
		assertTrue(host.click("btnOK"));

		// A later move is played so that loading the saved game can be seen to replace it.
		move(game, 1, 9, 2, 7);
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		assertTrue(host.click("Opening.ctu"));
		// The browser's load button carries the same text as the menu item.
		assertTrue(host.click(Text.pool[117]));
		host.waitMs(1000);
		assertEquals("Opening - central cannon", ((TextView) host.find("txtInfo")).getText().toString());
		assertArrayEquals(played, position(game).squares);
		assertTrue(host.click("btnOK"));

		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		assertTrue(host.click("Opening.ctu"));
		// This choice deletes the selected replay: its file goes and it drops out of the list.
		assertTrue(host.click(Text.pool[5]));
		assertFalse(file.exists());
		assertNull(host.find("Opening.ctu"));

		// The browser opened three folders deep, so after climbing to the top the clicks walk back
		// down to the puzzle written at the start.
		climbToTheTop();
		for (String name : new String[] { "CChess", "Replays", "CoTuong", "mate.ctu", Text.pool[117], "btnOK" }) {
			assertTrue(name, host.click(name));
		}
		host.waitMs(500);
		// In the puzzle, Red's chariot on column 8 moves to Black's back rank and mates with the
		// other chariot covering row 1.
		host.tapPoint(8, 5, TOP);
		host.tapPoint(8, 0, TOP);
		host.waitMs(1500);
		assertEquals(1, (int) Host.field(game, "win"));
		assertTrue(host.click("btnOK"));
		assertTrue(host.click("imgMenu"));
		// Resigning after the win leaves lose at 0.
		assertTrue(host.click(Text.pool[89]));
		host.waitMs(1000);
		assertEquals(0, (int) Host.field(game, "lose"));
	}

	@Test
	public void leavingAGameKeepsItAndTheNextPlayContinuesItAtItsLevel() {
		assertTrue(host.click(Text.pool[54]));
		Screen_Game game = play();
		moveCannon(game);
		byte[] played = position(game).squares.clone();
		// Leaving a game stores it under CCData and CCReplay, and resuming removes CCData.
		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCotuong.class);
		assertNotNull(Game.s_instance.LoadGame("CCData", null));
		assertNotNull(Game.s_instance.LoadGame("CCReplay", null));

		host.click("btnVSCOM");
		host.waitFor(Screen_OptionNewGame.class);
		host.click("btnPlay");
		// Play now asks first whether to continue the stored game; the resumed game must still
		// report level 3.
		assertEquals(Text.pool[47], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		Screen_Game resumed = host.waitFor(Screen_Game.class);
		waitForPlayer(resumed);
		assertArrayEquals(played, position(resumed).squares);
		assertEquals(3, resumed.level);
		assertNull(Game.s_instance.LoadGame("CCData", null));
	}

	@Test
	public void helpAndTheSettingsShowInGame() {
		Screen_Game game = play();
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[95]));
		assertEquals(Text.pool[95], ((TextView) host.find("txtOnlineHelpTitle")).getText().toString());
		assertTrue(host.click("btnOK"));
		assertTrue(host.click("imgMenu"));
		// The settings menu has the same vibration item as the main menu; it flips the third digit
		// of the options from the default 100 to 101 and closes the menu.
		assertTrue(host.click(Text.pool[238]));
		assertTrue(host.click(Text.pool[234] + ": " + Text.pool[71]));
		assertEquals("101", Game.s_instance.LoadGame("CCOptions", null));
		assertFalse(ShadowDialog.getShownDialogs().isEmpty() && ShadowDialog.getLatestDialog().isShowing());
		// With vibration off, the same move that vibrated in the second test reports no vibration.
		moveCannon(game);
		assertFalse(host.events.contains("vibrate: 300 ms"));
	}
}
