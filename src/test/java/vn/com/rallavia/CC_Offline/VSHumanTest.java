/*
 * Plays two-player Chinese chess through the host and checks the screen's position after each tap.
 * Each test starts on the chess menu from setUp and opens the game with play(). Moves are two taps
 * on board points followed by a wait. Replay files to load are built by write, which ReplayTest
 * also uses, and saved state is checked through Game.s_instance's load calls.
 */
package vn.com.rallavia.CC_Offline;

import android.text.Html;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import vn.com.welvorio.framework.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chinese chess for two players on one device. */
public class VSHumanTest extends HostedTest {

	/** The board's top on the default screen. */
	private static final int TOP = 28;


	@Before
	public void setUp() {
		host.waitFor(Screen_Mainmenu.class);
		host.click("btnCoTuong");
		host.waitFor(Screen_OfflineCotuong.class);
	}


	/**
	 * Converts a board column and row to the position's square index, which adds 3 to each: sq(1,
	 * 7) is COORD_XY(4, 10).
	 */
	private static int sq(int col, int row) {
		return Position.COORD_XY(col + 3, row + 3);
	}

	/**
	 * Opens the two-player game and gives it time to draw before the first tap.
	 */
	private Screen_VSHuman play() {
		host.click("btnVSPLAYER");
		Screen_VSHuman game = host.waitFor(Screen_VSHuman.class);
		host.waitMs(500);
		return game;
	}

	/**
	 * Taps the piece, then its target; the wait lets the move finish before the board is read.
	 */
	private void move(int col, int row, int toCol, int toRow) {
		host.tapPoint(col, row, TOP);
		host.tapPoint(toCol, toRow, TOP);
		host.waitMs(1200);
	}

	/** A replay file: header, name, details and the rest, as the game writes them. */
	static void write(File file, String header, String name, String details, byte[] rest) throws Exception {
		// Writes the header in ASCII, then the name and the details, each in UTF-16LE followed by
		// the !@#):> separator, then the rest unchanged as move bytes or a FEN string. Missing
		// folders are made first.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header.getBytes("US-ASCII"));
		for (String text : new String[] { name, details }) {
			out.write(text.getBytes("UTF-16LE"));
			out.write("!@#):>".getBytes("US-ASCII"));
		}
		out.write(rest);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), out.toByteArray());
	}

	@Test
	public void thePlayersTakeTurnsUndoPutsBackATakenPieceAndALoadedGameReplacesThem() throws Exception {
		write(new File(storage.getRoot(), "CChess/Replays/CoTuong/game.ctu"), "LVClassicReplay", "Left", "cannon",
				new byte[] { (byte) sq(1, 7), (byte) sq(4, 7), (byte) sq(1, 0), (byte) sq(2, 2) });
		Screen_VSHuman game = play();
		Position pos = position(game);
		// Red's cannon on column 7 goes to the centre.
		move(7, 7, 4, 7);
		assertEquals(8 + Utils.CANNON, pos.squares[sq(4, 7)]);
		move(0, 9, 0, 7);                      // Red again: not its turn
		assertEquals(8 + Utils.CHARIOT, pos.squares[sq(0, 9)]);
		move(7, 0, 6, 2);
		assertEquals(16 + Utils.HORSE, pos.squares[sq(6, 2)]);
		move(1, 7, 1, 0);                      // the other cannon takes Black's horse
		assertEquals(8 + Utils.CANNON, pos.squares[sq(1, 0)]);
		// Undo takes back only the capture: the horse returns, the cannon is back on column 1, and
		// side 0 is to move.
		assertTrue(host.click("imgUndo"));
		host.waitMs(300);
		assertEquals(16 + Utils.HORSE, pos.squares[sq(1, 0)]);
		assertEquals(8 + Utils.CANNON, pos.squares[sq(1, 7)]);
		assertEquals(0, pos.sdPlayer);

		// Opens game.ctu from the menu; its two moves replace the game on the board.
		for (String name : new String[] { "imgMenu", Text.pool[117], "game.ctu", Text.pool[117], "btnOK" }) {
			assertTrue(name, host.click(name));
		}
		// Read again, since loading may put a new Position in the screen.
		pos = position(game);
		assertEquals(0, pos.squares[sq(1, 7)]);
		assertEquals(8 + Utils.CANNON, pos.squares[sq(4, 7)]);
		assertEquals(8 + Utils.CANNON, pos.squares[sq(7, 7)]);
		assertEquals(16 + Utils.HORSE, pos.squares[sq(2, 2)]);
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		climbToTheTop();
	}

	@Test
	public void aLoadedPositionPlaysOnToTheResultWhichKeepsTheGameAgainstTheComputer() throws Exception {
		write(new File(storage.getRoot(), "CChess/Replays/CoTuong/mate.ctu"), "LVClassicReplay", "Mate",
				"CR_one move", "3k5/9/9/9/9/9/9/9/4R4/4K4 w".getBytes("US-ASCII"));
		// A computer-game save is set beforehand; after the two-player result it must be
		// unchanged, and no two-player save may be left.
		Game.s_instance.SaveGame("CCReplay", "13107|");
		Screen_VSHuman game = play();
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[117]));
		assertTrue(host.click("mate.ctu"));
		assertTrue(host.click(Text.pool[117]));
		host.waitMs(500);
		assertEquals("Mate - one move", ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		// The chariot slides to column 3, the black general's column, and mates.
		move(4, 8, 3, 8);
		host.waitMs(1000);
		assertEquals(Text.pool[1], ((TextView) host.find("txtResult")).getText().toString());
		assertTrue(position(game).isMate());
		assertEquals("13107|", Game.s_instance.LoadGame("CCReplay", null));
		assertNull(Game.s_instance.LoadGame("CCVSHumanReplay", null));

		assertTrue(host.click("btnSave"));
		// An empty name is refused with a message; after OK, a real name saves Won.ctu in the
		// chess replay folder.
		host.type("edtChallengingReplayName", "");
		assertTrue(host.click("btnOK"));
		assertEquals(Text.pool[86], ((TextView) host.find("txtInfo")).getText().toString());
		assertTrue(host.click("btnOK"));
		host.type("edtChallengingReplayName", "Won");
		assertTrue(host.click("btnOK"));
		assertTrue(new File(storage.getRoot(), "CChess/Replays/CoTuong/Won.ctu").exists());
	}

	@Test
	public void leavingKeepsTheGameOkContinuesItAndCancelStartsAfresh() {
		Screen_VSHuman game = play();
		move(7, 7, 4, 7);
		move(7, 0, 6, 2);
		byte[] played = position(game).squares.clone();
		// BACK and OK leave the game, which stores it as CCVSHumanReplay.
		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCotuong.class);
		assertNotNull(Game.s_instance.LoadGame("CCVSHumanReplay", null));

		// Opening the game again asks whether to continue; OK restores the same squares, with side
		// 0 to move after the two moves.
		host.click("btnVSPLAYER");
		assertEquals(Text.pool[45], ((TextView) host.find("txtTitle")).getText().toString());
		assertTrue(host.click("btnOK"));
		Screen_VSHuman resumed = host.waitFor(Screen_VSHuman.class);
		assertArrayEquals(played, position(resumed).squares);
		assertEquals(0, position(resumed).sdPlayer);

		host.key("BACK");
		assertTrue(host.click("btnOK"));
		host.waitFor(Screen_OfflineCotuong.class);
		host.click("btnVSPLAYER");
		// Cancel starts the setup afresh and drops the stored game.
		assertTrue(host.click("btnCancel"));
		Screen_VSHuman fresh = host.waitFor(Screen_VSHuman.class);
		assertEquals(8 + Utils.CANNON, position(fresh).squares[sq(7, 7)]);
		assertNull(Game.s_instance.LoadGame("CCVSHumanReplay", null));
	}

	@Test
	public void helpAndTheSettingsShow() {
		play();
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[95]));
		// The help view holds the HTML parsed to text, so the expected text goes through
		// Html.fromHtml too.
		assertEquals(Html.fromHtml(Text.pool[98]).toString(),
				((TextView) host.find("txtVSHumanHelp")).getText().toString());
		assertTrue(host.click("btnOK"));
		assertTrue(host.click("imgMenu"));
		assertTrue(host.click(Text.pool[238]));
		// This option sets language 0 and stores 000 under CCOptions; language 1 is set back at
		// the end because the language is held statically.
		assertTrue(host.click(Text.pool[64] + ": " + Text.pool[67]));
		assertEquals(0, Text.GetCurrLanguage());
		assertEquals("000", Game.s_instance.LoadGame("CCOptions", null));
		Text.SetCurrLanguage(1);
	}
}
