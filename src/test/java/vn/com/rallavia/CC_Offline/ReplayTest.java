/*
 * Checks the replay screens of the chess game and the hidden-piece game against files written
 * straight into the temporary storage with VSHumanTest.write. Each test opens the replay folder
 * from its game's menu and deletes a spare file. It then opens a game and steps it with the move
 * buttons while reading the screen's private position. At the end it hands the replay over to a
 * live game.
 */
package vn.com.rallavia.CC_Offline;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Watching saved games: Chinese chess and the hidden-piece game. */
public class ReplayTest extends HostedTest {


	@Before
	public void setUp() {
		host.waitFor(Screen_Mainmenu.class);
	}


	/**
	 * Converts a board column and row to the position's square index, which adds 3 to each: sq(4,
	 * 7) is COORD_XY(7, 10).
	 */
	private static int sq(int col, int row) {
		return Position.COORD_XY(col + 3, row + 3);
	}

	/**
	 * Packs one byte per square, from-square then to-square for each move; the cast keeps the low
	 * eight bits.
	 */
	private static byte[] moves(int... squares) {
		byte[] bytes = new byte[squares.length];
		for (int i = 0; i < squares.length; i++) {
			bytes[i] = (byte) squares[i];
		}
		return bytes;
	}

	private String moveIndex() {
		return ((TextView) host.find("txtMoveIndex")).getText().toString();
	}

	/** Up to the storage's top and down again to the replay folder. */
	private void climbAndComeBack(String folder) {
		climbToTheTop();
		for (String name : new String[] { "CChess", "Replays", folder }) {
			assertTrue(name, host.click(name));
		}
	}

	/**
	 * Selects a file, chooses the open action, and waits for the screen to load it.
	 */
	private void open(String file) {
		assertTrue(host.click(file));
		assertTrue(host.click(Text.pool[117]));
		host.waitMs(800);
	}

	@Test
	public void aSavedGameStepsBackAndForthAndPlaysOnAgainstTheComputer() throws Exception {
		// The three moves are: the red cannon from column 7 to the centre, Black's horse from
		// column 7 to row 2, then the cannon takes the soldier at column 4, row 3.
		VSHumanTest.write(new File(storage.getRoot(), "CChess/Replays/CoTuong/game.ctu"), "LVClassicReplay",
				"Cannon game!", "three moves",
				moves(sq(7, 7), sq(4, 7), sq(7, 0), sq(6, 2), sq(4, 7), sq(4, 3)));
		// A hidden-piece header in the chess folder; the replay screen refuses it with a message.
		VSHumanTest.write(new File(storage.getRoot(), "CChess/Replays/CoTuong/other.ctu"), "LVCapsizeReplay",
				"x", "y", new byte[0]);
		// With details starting CR_, the rest is read as a FEN position, as the board checks after
		// opening show.
		VSHumanTest.write(new File(storage.getRoot(), "CChess/Replays/CoTuong/puzzle.ctu"), "LVClassicReplay",
				"Puzzle", "CR_mate", "3k5/9/9/9/9/9/9/9/4R4/4K4 w".getBytes("US-ASCII"));
		host.click("btnCoTuong");
		host.waitFor(Screen_OfflineCotuong.class);
		host.click("btnWatchReplay");
		Screen_Replay replay = host.waitFor(Screen_Replay.class);

		open("puzzle.ctu");
		assertTrue(host.click("btnOK"));
		Position puzzle = Host.field(replay, "m_Pos");
		assertEquals(8 + Utils.CHARIOT, puzzle.squares[sq(4, 8)]);
		assertEquals(16 + Utils.GENERAL, puzzle.squares[sq(3, 0)]);
		// An empty corner shows the board came from the FEN rather than from the starting setup.
		assertEquals(0, puzzle.squares[sq(0, 0)]);

		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		open("other.ctu");
		assertEquals(Text.pool[30], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));

		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		assertTrue(host.click("other.ctu"));
		assertTrue(host.click(Text.pool[5]));
		assertNull(host.find("other.ctu"));
		climbAndComeBack("CoTuong");
		open("game.ctu");
		assertEquals("Cannon game! - three moves", ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		assertEquals("Cannon game!", ((TextView) host.find("txtPlayer")).getText().toString());
		Position pos = Host.field(replay, "m_Pos");
		// Copied because pos itself changes as the replay steps.
		byte[] start = pos.squares.clone();
		assertTrue(host.click("imgLastMove"));
		host.waitMs(500);
		// After the last move the index is 3 and the cannon is on the soldier's point. One step
		// back restores the soldier, and the first move restores the copied start.
		assertEquals("3", moveIndex());
		assertEquals(8 + Utils.CANNON, pos.squares[sq(4, 3)]);
		assertTrue(host.click("imgPreMove"));
		host.waitMs(500);
		assertEquals("2", moveIndex());
		assertEquals(16 + Utils.SOLDIER, pos.squares[sq(4, 3)]);
		assertTrue(host.click("imgFirstMove"));
		host.waitMs(500);
		assertEquals("0", moveIndex());
		assertArrayEquals(start, pos.squares);
		assertTrue(host.click("imgNextMove"));
		host.waitMs(1000);
		assertEquals("1", moveIndex());
		assertEquals(8 + Utils.CANNON, pos.squares[sq(4, 7)]);

		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[45]));
		// The menu action opens a computer game from the replay; after the wait, the cannon has
		// left column 7 and side 0 is to move again.
		Screen_Game game = host.waitFor(Screen_Game.class);
		host.waitMs(3000);
		Search search = Host.field(game, "search");
		// The file's three moves are played, then the computer answers for Black.
		assertEquals(0, search.pos.squares[sq(7, 7)]);
		assertEquals(0, search.pos.sdPlayer);
	}

	@Test
	public void aHiddenPieceGameStepsWithPiecesTurningUpAndDeletesItsFile() throws Exception {
		// Fills thirty values, one for each point marked 1 in RANDOM_POS, read row by row.
		int[] hidden = new int[30];
		int index = 0;
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				if (CapsizeChess.RANDOM_POS[y][x] == 1) {
					// Every hidden piece is really a chariot of its side.
					hidden[index++] = y < 5 ? -5 : 5;
				}
			}
		}
		// Each value is written low byte first: -5 becomes 0xFB then 0xFF, and 5 becomes 0x05 then
		// 0x00.
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		for (int value : hidden) {
			rest.write(value & 255);
			rest.write((value >> 8) & 255);
		}
		// One move follows the values, from column 1 to column 4 of row 7, also low byte first;
		// write keeps only the low eight bits of move >> 8.
		int move = CapsizeChess.MOVE(CapsizeChess.COORD_XY(1, 7), CapsizeChess.COORD_XY(4, 7));
		rest.write(move & 255);
		rest.write(move >> 8);
		File file = new File(storage.getRoot(), "CChess/Replays/CoUp/hidden.cup");
		VSHumanTest.write(file, "LVCapsizeReplay", "Hidden", "", rest.toByteArray());
		// Thirty zero values and no move, written only to be deleted.
		VSHumanTest.write(new File(storage.getRoot(), "CChess/Replays/CoUp/spare.cup"), "LVCapsizeReplay",
				"Spare", "", new byte[60]);
		host.click("btnCoUp");
		host.waitFor(Screen_OfflineCoup.class);
		host.click("btnWatchReplay");
		Screen_CapsizeReplay replay = host.waitFor(Screen_CapsizeReplay.class);

		assertTrue(host.click("spare.cup"));
		assertTrue(host.click(Text.pool[5]));
		assertFalse(new File(storage.getRoot(), "CChess/Replays/CoUp/spare.cup").exists());
		assertNull(host.find("spare.cup"));

		open("hidden.cup");
		assertEquals("Hidden", ((TextView) host.find("txtPlayer")).getText().toString());
		CapsizeChess pos = Host.field(replay, "m_Pos");
		// The arrays are indexed [row][column]. The piece at column 1 of row 7 starts hidden and
		// shows as 5 once moved to column 4. Stepping back puts 6 on its old point, hidden again.
		assertTrue(pos.isCapsized[7][1]);
		assertTrue(host.click("imgNextMove"));
		host.waitMs(2500);
		assertEquals("1", moveIndex());
		assertEquals(5, pos.square[7][4]);
		assertFalse(pos.isCapsized[7][4]);
		assertTrue(host.click("imgPreMove"));
		host.waitMs(500);
		assertEquals(6, pos.square[7][1]);
		assertTrue(pos.isCapsized[7][1]);

		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		// Climbing to the storage's top and back checks that the replay folder is found again.
		climbAndComeBack("CoUp");
		open("hidden.cup");
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[45]));
		Screen_VSHuman_Capsize game = host.waitFor(Screen_VSHuman_Capsize.class);
		// The continued two-player game holds the replayed move, with side 1 to move.
		CapsizeChess played = Host.field(game, "m_Pos");
		assertEquals(5, played.square[7][4]);
		assertEquals(1, played.currSide);
	}
}
