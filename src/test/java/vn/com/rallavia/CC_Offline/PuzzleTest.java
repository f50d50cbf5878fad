/*
 * Drives the puzzle screens through the host with taps and clicks, and checks their state by
 * reading private fields and the files written to the temporary storage. Each test starts on the
 * puzzle menu reached in setUp. The editor test builds a position from the trays, saves it, and
 * lands in the solver with that position. The solver tests open puzzle files, play moves on the
 * board, undo, restart, delete files and switch the computer to the other side.
 */
package vn.com.rallavia.CC_Offline;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Puzzles: the editor, the solver and its game modes. */
public class PuzzleTest extends HostedTest {

	/** The editor's board top and trays, and the solver's board top, on the default screen. */
	private static final int EDITOR_TOP = 28, RED_TRAY_Y = 416, BLACK_TRAY_Y = 385, SOLVER_TOP = 56;


	/**
	 * The main menu must be up before its button can be clicked, so each test waits for it and
	 * then for the puzzle menu.
	 */
	@Before
	public void setUp() {
		host.waitFor(Screen_Mainmenu.class);
		host.click("btnCoThe");
		host.waitFor(Screen_OfflineCothe.class);
	}


	/**
	 * Slots sit 31 pixels apart from x = 66, so slot 4 is tapped at x = 66 + 4 * 31 = 190.
	 */
	private void tray(int y, int slot) {
		host.tap(66 + slot * 31, y);
	}

	/**
	 * Reads the open message box and closes it; the click must succeed, so a missing box fails the
	 * test here.
	 */
	private String popup() {
		String text = ((TextView) host.find("txtInfo")).getText().toString();
		assertTrue(host.click("btnOK"));
		return text;
	}

	@Test
	public void theEditorPlacesMovesAndRemovesPiecesChecksThePositionAndSavesIt() throws Exception {
		host.click("btnVSPLAYER");
		Screen_CreateChallengingReplay editor = host.waitFor(Screen_CreateChallengingReplay.class);
		// This is the editor's own array, indexed [column][row], so later reads see each edit. An
		// empty point holds -1 and a placed piece holds its tray code: 0 for red slot 0, 7 for the
		// black general, 4 for red slot 4.
		int[][] board = Host.field(editor, "m_aBoard");
		tray(RED_TRAY_Y, 0);
		host.tapPoint(0, 9, EDITOR_TOP);   // a general outside its palace: refused
		assertEquals(-1, board[0][9]);
		host.tapPoint(4, 9, EDITOR_TOP);
		assertEquals(0, board[4][9]);
		assertTrue(host.click("imgSave"));
		// Saving with only the red general is refused; the message is read and closed so the next
		// tap reaches the board.
		assertEquals(Text.pool[136], popup());
		tray(BLACK_TRAY_Y, 0);
		host.tapPoint(4, 0, EDITOR_TOP);
		assertTrue(host.click("imgSave"));
		// Once both generals stand, saving brings a different message.
		assertEquals(Text.pool[135], popup());
		host.tapPoint(4, 0, EDITOR_TOP);
		host.tapPoint(3, 0, EDITOR_TOP);   // the black general moves over
		assertEquals(7, board[3][0]);
		assertEquals(-1, board[4][0]);
		tray(RED_TRAY_Y, 4);
		host.tapPoint(3, 8, EDITOR_TOP);
		assertEquals(4, board[3][8]);
		// Tapping the placed piece selects it, so Remove clears exactly that point.
		host.tapPoint(3, 8, EDITOR_TOP);
		assertTrue(host.click("imgRemove"));
		assertEquals(-1, board[3][8]);
		tray(RED_TRAY_Y, 4);
		host.tapPoint(3, 8, EDITOR_TOP);

		// Save, then OK with the name field left untouched; the message that follows is checked
		// and closed before a name is typed.
		assertTrue(host.click("imgSave"));
		assertTrue(host.click("btnOK"));
		assertEquals(Text.pool[86], popup());
		host.type("edtChallengingReplayName", "Mate");
		assertTrue(host.click("rdBlackMoveFirst"));
		assertTrue(host.click("btnOK"));
		assertEquals(Text.pool[42], popup());     // Black to move is already mated
		// Saved again without choosing Black first, so the written position ends with w.
		assertTrue(host.click("imgSave"));
		host.type("edtChallengingReplayName", "Mate");
		assertTrue(host.click("btnOK"));
		// Decoding as ISO-8859-1 maps each byte to one char, so the ASCII header and FEN can be
		// matched at the ends whatever bytes lie between them. The FEN puts the black general on
		// column 3 of row 0, the piece from slot 4 on column 3 of row 8, and the red general on
		// column 4 of row 9.
		byte[] saved = Files.readAllBytes(new File(storage.getRoot(), "CChess/Replays/CoThe/Mate.cth").toPath());
		assertTrue(new String(saved, "ISO-8859-1").startsWith("LVChallengingReplay"));
		assertTrue(new String(saved, "ISO-8859-1").endsWith("3k5/9/9/9/9/9/9/9/3R5/4K4 w"));
		assertEquals(Text.pool[255], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		// Closing the saved message opens the solver on the new puzzle. The solver adds 3 to
		// column and row, so COORD_XY(6, 11) is column 3, row 8.
		Screen_SolveChallengingReplay solver = host.waitFor(Screen_SolveChallengingReplay.class);
		host.waitMs(1000);
		assertEquals(8 + Utils.CHARIOT, position(solver).squares[Position.COORD_XY(6, 11)]);

		// Leaving and reopening the editor gives a new editor instance, whose board is read
		// afresh.
		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCothe.class);
		host.click("btnVSPLAYER");
		Screen_CreateChallengingReplay again = host.waitFor(Screen_CreateChallengingReplay.class);
		tray(RED_TRAY_Y, 0);
		host.tapPoint(4, 9, EDITOR_TOP);
		// Reset is given time to run before the point where a general was just placed is checked
		// for being empty.
		assertTrue(host.click("imgReset"));
		host.waitMs(300);
		assertEquals(-1, ((int[][]) Host.field(again, "m_aBoard"))[4][9]);
	}

	@Test
	public void theBundledPuzzlesAreListedSolvedAgainstTheComputerAndDeleted() {
		// The static flag is set before the solver screen opens; the check below then expects
		// Puzzle 1.cth in the puzzle folder.
		Screen_SolveChallengingReplay.isfirst = true;
		host.click("btnWatchReplay");
		Screen_SolveChallengingReplay solver = host.waitFor(Screen_SolveChallengingReplay.class);
		host.waitMs(1000);
		assertTrue(new File(storage.getRoot(), "CChess/Replays/CoThe/Puzzle 1.cth").exists());
		// Selecting a file and choosing the delete action removes both the file and its list
		// entry.
		assertTrue(host.click("Puzzle 2.cth"));
		assertTrue(host.click(Text.pool[5]));
		assertFalse(new File(storage.getRoot(), "CChess/Replays/CoThe/Puzzle 2.cth").exists());
		assertNull(host.find("Puzzle 2.cth"));
		assertTrue(host.click("Puzzle 1.cth"));
		assertTrue(host.click(Text.pool[138]));
		host.waitMs(1000);
		assertEquals("Puzzle 1 - Red to move mates in one", popup());
		waitForPlayer(solver);
		// The later check reads this same reference after the restart, so it expects the solver to
		// reset this Position rather than replace it.
		Position pos = position(solver);

		// The chariot at column 4, row 8 moves to row 5 and the computer answers, leaving two
		// moves in the list; one undo takes back both.
		host.tapPoint(4, 8, SOLVER_TOP);
		host.tapPoint(4, 5, SOLVER_TOP);
		host.waitMs(500);
		waitForPlayer(solver);
		assertEquals(2, ((ArrayList<?>) Host.field(solver, "m_MoveList")).size());
		assertTrue(host.click("imgUndo"));
		host.waitMs(500);
		assertEquals(0, ((ArrayList<?>) Host.field(solver, "m_MoveList")).size());
		assertTrue(host.click("imgMenu"));
		// Restarting from the menu puts the chariot back on COORD_XY(7, 11), which is column 4 of
		// row 8.
		assertTrue(host.click(Text.pool[61]));
		host.waitMs(1500);
		waitForPlayer(solver);
		assertEquals(8 + Utils.CHARIOT, pos.squares[Position.COORD_XY(7, 11)]);

		// Sliding the chariot to column 3 ends the game with the result text and starts the
		// end-game music, which is recorded in the host's events.
		host.tapPoint(4, 8, SOLVER_TOP);
		host.tapPoint(3, 8, SOLVER_TOP);
		host.waitMs(2000);
		assertEquals(Text.pool[1], ((TextView) host.find("txtResult")).getText().toString());
		assertTrue(host.events.contains("music: msc_endgame.mp3"));
	}

	@Test
	public void aGameModeChangeRestartsThePuzzleWithTheComputerOnItsSide() {
		// mkdirs returns true only when the folder did not exist, so the solver starts with an
		// empty folder and is still expected to list Puzzle 1.cth.
		assertTrue(new File(storage.getRoot(), "CChess/Replays/CoThe").mkdirs());
		host.click("btnWatchReplay");
		Screen_SolveChallengingReplay solver = host.waitFor(Screen_SolveChallengingReplay.class);
		host.waitMs(1000);
		assertTrue(host.click("Puzzle 1.cth"));
		assertTrue(host.click(Text.pool[138]));
		host.waitMs(1000);
		popup();
		waitForPlayer(solver);
		assertTrue(host.click("imgGameMode"));
		assertTrue(host.click(Text.pool[258]));
		host.waitMs(3000);
		// The computer plays Red, mates at once on the turned board, and the game is over.
		assertTrue(solver.flipped);
		assertEquals(Text.pool[1], ((TextView) host.find("txtResult")).getText().toString());
		assertTrue(position(solver).isMate());
		// The player line joins the mode's text and the puzzle's name with " : ".
		assertEquals(Text.pool[258] + " : Puzzle 1", ((TextView) host.activity.findViewById(R.id.txtPlayer))
				.getText().toString());

		// Closes the result, then opens the file browser from the menu; each name is passed to
		// assertTrue so a failed click is reported by name.
		for (String name : new String[] { "btnOK", "imgMenu", Text.pool[117] }) {
			assertTrue(name, host.click(name));
		}
		climbToTheTop();
		// Goes down from the storage's top to the same puzzle and starts it again; the fresh start
		// has an empty move list.
		for (String name : new String[] { "CChess", "Replays", "CoThe", "Puzzle 1.cth", Text.pool[138] }) {
			assertTrue(name, host.click(name));
		}
		host.waitMs(1000);
		popup();
		assertEquals(0, ((ArrayList<?>) Host.field(solver, "m_MoveList")).size());
	}
}
