/*
 * Tests that drive the running app through the host: they open the hidden-piece section from the
 * main menu, start a two-player game and tap board squares. play returns the live position held by
 * the screen, read by reflection, so each tap and click changes the object the assertions read.
 * The tests cover ignored moves and undo, saving, loading and deleting a replay file, resuming or
 * redealing after leaving, and the result shown when the game ends.
 */
package vn.com.rallavia.CC_Offline;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;

import vn.com.welvorio.framework.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hidden-piece game for two players. */
public class CapsizeGameTest extends HostedTest {

	/** The board's top on the default screen. */
	private static final int TOP = 28;


	/**
	 * Each test starts from the main menu and opens the section reached by btnCoUp.
	 */
	@Before
	public void setUp() {
		host.waitFor(Screen_Mainmenu.class);
		host.click("btnCoUp");
		host.waitFor(Screen_OfflineCoup.class);
	}


	/**
	 * The half-second wait gives the new screen time to deal before its position is read.
	 */
	private CapsizeChess play() {
		host.click("btnVSPLAYER");
		Screen_VSHuman_Capsize game = host.waitFor(Screen_VSHuman_Capsize.class);
		host.waitMs(500);
		return Host.field(game, "m_Pos");
	}

	/**
	 * The first tap selects a piece, the second picks its target; the wait lets the move take
	 * effect before anything is checked.
	 */
	private void move(int col, int row, int toCol, int toRow) {
		host.tapPoint(col, row, TOP);
		host.tapPoint(toCol, toRow, TOP);
		host.waitMs(2000);
	}

	@Test
	public void aHiddenPieceMovesAsItsSquaresPieceTurnsUpAndUndoTurnsItDown() {
		CapsizeChess pos = play();
		int truePiece = pos.m_RandomPos.get(7 * 9 + 1);
		// From (1,7), a knight-like jump to (2,5) is no cannon move, so the piece stays hidden
		// where it was.
		move(1, 7, 2, 5);     // not a cannon's move: ignored
		assertTrue(pos.isCapsized[7][1]);
		// A slide along row 7 to an empty square is a cannon move, and it turns the true piece up.
		move(1, 7, 4, 7);
		assertEquals(truePiece, pos.square[7][4]);
		assertFalse(pos.isCapsized[7][4]);
		assertEquals(1, pos.currSide);
		assertTrue(host.click("imgUndo"));
		host.waitMs(300);
		assertTrue(pos.isCapsized[7][1]);
		// Undo puts 6, the piece of that square, back face down, not the true piece.
		assertEquals(6, pos.square[7][1]);
		assertEquals(0, pos.square[7][4]);
		assertEquals(0, pos.currSide);
	}

	@Test
	public void aGameIsSavedLoadedWithItsHiddenPiecesAndDeleted() {
		CapsizeChess pos = play();
		move(1, 7, 4, 7);
		// Copied here because m_RandomPos is replaced when a new game is dealt.
		HashMap<Integer, Integer> dealt = new HashMap<Integer, Integer>(pos.m_RandomPos);
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[38]));
		// An empty name is refused with the message Text.pool[86]; OK closes it so a real name can
		// be typed.
		host.type("edtChallengingReplayName", "");
		assertTrue(host.click("btnOK"));
		assertEquals(Text.pool[86], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		host.type("edtChallengingReplayName", "Deal");
		assertTrue(host.click("btnOK"));
		// The replay is written as Deal.cup under CChess/Replays/CoUp in the storage root.
		assertTrue(new File(storage.getRoot(), "CChess/Replays/CoUp/Deal.cup").exists());
		assertTrue(host.click("btnOK"));

		assertTrue(host.click("imgMenu"));
		// Text.pool[61] starts over, leaving no moves in the current game.
		assertTrue(host.click(Text.pool[61]));
		host.waitMs(1000);
		assertEquals(0, pos.m_MoveList.size());
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		// Text.pool[117] opens the replay list; picking Deal.cup and pressing it again loads the
		// file.
		assertTrue(host.click("Deal.cup"));
		assertTrue(host.click(Text.pool[117]));
		host.waitMs(1500);
		CapsizeChess loaded = Host.field(Game.s_instance.getCurrentScreen(), "m_Pos");
		// The loaded game keeps the saved deal and its one move, with the true piece face up at
		// (4,7).
		assertEquals(dealt, loaded.m_RandomPos);
		assertEquals(1, loaded.m_MoveList.size());
		assertEquals((int) dealt.get(7 * 9 + 1), loaded.square[7][4]);

		// After closing the message, the replay list is reopened and Deal.cup is chosen;
		// Text.pool[5] then removes it, so it is no longer listed.
		for (String name : new String[] { "btnOK", "imgMenu", Text.pool[117], "Deal.cup", Text.pool[5] }) {
			assertTrue(name, host.click(name));
		}
		assertNull(host.find("Deal.cup"));
		climbToTheTop();
	}

	@Test
	public void leavingKeepsTheDealOkContinuesAndCancelDealsAfresh() {
		CapsizeChess pos = play();
		move(1, 7, 4, 7);
		HashMap<Integer, Integer> dealt = new HashMap<Integer, Integer>(pos.m_RandomPos);
		// Leaving with BACK and OK stores the game under CCVSHumanCapsizeReplay.
		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCoup.class);
		assertNotNull(Game.s_instance.LoadGame("CCVSHumanCapsizeReplay", null));

		host.click("btnVSPLAYER");
		// OK on the prompt resumes the stored game with the same deal, the revealed piece and
		// Black to move.
		assertTrue(host.click("btnOK"));
		Screen_VSHuman_Capsize resumed = host.waitFor(Screen_VSHuman_Capsize.class);
		CapsizeChess again = Host.field(resumed, "m_Pos");
		assertEquals(dealt, again.m_RandomPos);
		assertEquals((int) dealt.get(7 * 9 + 1), again.square[7][4]);
		assertEquals(1, again.currSide);

		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCoup.class);
		host.click("btnVSPLAYER");
		// Cancel deals a new game with no moves and drops the stored one.
		assertTrue(host.click("btnCancel"));
		Screen_VSHuman_Capsize fresh = host.waitFor(Screen_VSHuman_Capsize.class);
		CapsizeChess dealtAgain = Host.field(fresh, "m_Pos");
		assertEquals(0, dealtAgain.m_MoveList.size());
		assertTrue(dealtAgain.isCapsized[7][1]);
		assertNull(Game.s_instance.LoadGame("CCVSHumanCapsizeReplay", null));
	}

	@Test
	public void theResultShowsWhoWonAndClearsOnlyThisGamesSave() {
		CapsizeChess pos = play();
		// The board is cleared to the position of the unit test: Red's piece 5 on row 1 covers the
		// black general's escape, and the move from (0,8) to (0,0) checks along row 0 with no way
		// out.
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				pos.square[y][x] = 0;
				pos.isCapsized[y][x] = false;
			}
		}
		pos.square[9][4] = 1;
		pos.square[0][3] = -1;
		pos.square[8][0] = 5;
		pos.square[1][8] = 5;
		// Saves under another key are seeded, so the test can show the result clears only this
		// game's save.
		Game.s_instance.SaveGame("CCReplay", "13107|");
		Game.s_instance.SaveGame("CCVSHumanCapsizeReplay", "1|");
		move(0, 8, 0, 0);
		host.waitMs(1000);
		assertEquals(Text.pool[1], ((TextView) host.find("txtResult")).getText().toString());
		assertNotEquals(-1, pos.GetResult());
		assertEquals("13107|", Game.s_instance.LoadGame("CCReplay", null));
		assertNull(Game.s_instance.LoadGame("CCVSHumanCapsizeReplay", null));
	}
}
