package vn.com.rallavia.CC_Offline;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PositionTest {

	/** The square of a column 0..8 and a row 0..9 as the board is drawn, row 0 at Black's back rank. */
	private static int sq(int col, int row) {
		return Position.COORD_XY(col + 3, row + 3);
	}

	private static int mv(int col, int row, int toCol, int toRow) {
		return Position.MOVE(sq(col, row), sq(toCol, toRow));
	}

	private static Position fen(String fen) {
		Position pos = new Position();
		pos.fromFen(fen);
		return pos;
	}

	@Test
	public void fenPlacesPiecesAndSideAndIgnoresTheRest() {
		Position pos = fen(Position.STARTUP_FEN[0]);
		// A side of w gives sdPlayer 0, and b gives 1.
		assertEquals(0, pos.sdPlayer);
		// Black's pieces are 16 plus their type and Red's are 8 plus. Row 0 is Black's back rank.
		assertEquals(16 + Utils.CHARIOT, pos.squares[sq(0, 0)]);
		assertEquals(8 + Utils.GENERAL, pos.squares[sq(4, 9)]);
		assertEquals(16 + Utils.CANNON, pos.squares[sq(7, 2)]);
		assertEquals(8 + Utils.SOLDIER, pos.squares[sq(8, 6)]);
		assertEquals(0, pos.squares[sq(4, 4)]);
		// Anything after the side to move is ignored, here two chars above 127.
		Position black = fen("3k5/9/9/9/9/9/9/9/9/4K4 b" + (char) 0xAA + (char) 0xA7);
		assertEquals(1, black.sdPlayer);
		assertEquals(16 + Utils.GENERAL, black.squares[sq(3, 0)]);
	}

	@Test
	public void piecesMoveByTheirRules() {
		Position pos = fen(Position.STARTUP_FEN[0]);
		assertTrue(pos.legalMove(mv(7, 7, 4, 7)));   // cannon slides
		assertTrue(pos.legalMove(mv(7, 7, 7, 0)));   // cannon takes over a screen
		assertFalse(pos.legalMove(mv(7, 7, 7, 2)));  // but not without one
		assertTrue(pos.legalMove(mv(1, 9, 2, 7)));   // horse
		assertFalse(pos.legalMove(mv(1, 9, 3, 8)));  // its leg is blocked by the elephant
		assertTrue(pos.legalMove(mv(2, 9, 4, 7)));   // elephant
		assertTrue(pos.legalMove(mv(3, 9, 4, 8)));   // advisor in the palace
		assertFalse(pos.legalMove(mv(3, 9, 2, 8)));  // not out of it
		assertTrue(pos.legalMove(mv(4, 9, 4, 8)));   // general
		assertTrue(pos.legalMove(mv(0, 6, 0, 5)));   // soldier forward
		assertFalse(pos.legalMove(mv(0, 6, 1, 6)));  // not sideways before the river
		assertFalse(pos.legalMove(mv(0, 9, 0, 6)));  // chariot onto its own soldier
		assertFalse(pos.legalMove(mv(0, 0, 0, 1)));  // Black's piece on Red's turn

		Position crossed = fen("4k4/9/9/9/2P6/2B6/9/9/9/4K4 w");
		assertTrue(crossed.legalMove(mv(2, 4, 3, 4)));   // a soldier over the river goes sideways
		assertFalse(crossed.legalMove(mv(2, 4, 2, 5)));  // never back
		assertTrue(crossed.legalMove(mv(2, 5, 0, 7)));
		assertFalse(crossed.legalMove(mv(2, 5, 4, 3)));  // an elephant stays home
		Position eye = fen("4k4/9/9/9/9/9/9/2B6/3P5/4K4 w");
		assertFalse(eye.legalMove(mv(2, 7, 4, 9)));      // nor jumps its eye
	}

	@Test
	public void makeMoveRefusesMovesThatLeaveTheGeneralOpenAndUndoPutsBackCaptures() {
		Position facing = fen("4k4/9/9/9/9/9/9/9/4R4/4K4 w");
		byte[] before = facing.squares.clone();
		assertFalse(facing.makeMove(mv(4, 8, 3, 8)));  // the generals would face each other
		// A refused move leaves both the board and the side to move as they were.
		assertArrayEquals(before, facing.squares);
		assertEquals(0, facing.sdPlayer);
		// Move 0 is refused too.
		assertFalse(facing.makeMove(0));

		Position pos = fen(Position.STARTUP_FEN[0]);
		assertTrue(pos.makeMove(mv(7, 7, 7, 0)));
		assertEquals(8 + Utils.CANNON, pos.squares[sq(7, 0)]);
		assertEquals(1, pos.sdPlayer);
		assertEquals(1, pos.moveNum);
		pos.undoMakeMove();
		assertEquals(16 + Utils.HORSE, pos.squares[sq(7, 0)]);
		assertEquals(8 + Utils.CANNON, pos.squares[sq(7, 7)]);
		assertEquals(0, pos.sdPlayer);
		assertEquals(0, pos.moveNum);
		// An undo with no move left changes nothing.
		pos.undoMakeMove();
		assertEquals(16 + Utils.HORSE, pos.squares[sq(7, 0)]);
	}

	@Test
	public void checkMateAndStalemate() {
		Position mate = fen("3k5/9/9/9/9/9/9/9/4R4/4K4 w");
		assertFalse(mate.inCheck());
		// The chariot reaches column 3, the Black general's file, with nothing between them.
		assertTrue(mate.makeMove(mv(4, 8, 3, 8)));
		assertTrue(mate.inCheck());
		assertTrue(mate.isMate());
		// Black, not in check, has no move: that loses too.
		Position stalemate = fen("3k5/R8/9/9/9/9/9/9/4R4/5K3 b");
		assertFalse(stalemate.inCheck());
		assertTrue(stalemate.isMate());
		assertFalse(fen(Position.STARTUP_FEN[0]).isMate());
		assertFalse(fen("4k4/9/9/9/9/9/9/9/4C4/3K5 b").inCheck());
		assertTrue(fen("4k4/9/9/9/9/9/9/4R4/4C4/3K5 b").inCheck());  // a cannon over a screen
		assertTrue(fen("4k4/9/3N5/9/9/9/9/9/9/3K5 b").inCheck());    // a horse
		assertFalse(fen("4k4/3p5/3N5/9/9/9/9/9/9/3K5 b").inCheck()); // with its leg blocked
	}

	@Test
	public void perpetualCheckLosesAndOtherRepetitionDraws() {
		// Red's chariot checks back and forth while Black's general steps aside and back.
		Position pos = fen("4k4/R8/9/9/9/9/9/9/9/3K5 w");
		int[] cycle = { mv(0, 1, 0, 0), mv(4, 0, 4, 1), mv(0, 0, 0, 1), mv(4, 1, 4, 0) };
		int status = 0;
		// At most three rounds of the four-move cycle, stopping at the first repetition found.
		for (int round = 0; round < 3 && status == 0; round++) {
			for (int m : cycle) {
				assertTrue(pos.makeMove(m));
				status = pos.repStatus(3);
			}
		}
		assertTrue(status > 0);
		// Red, the checking side, is to move: it has lost.
		assertEquals(0, pos.sdPlayer);
		// Seen from the side to move, the value is below -9800, a loss.
		assertTrue(pos.repValue(status) < -9800);

		Position quiet = fen("4k4/9/9/9/9/9/9/9/R8/3K5 w");
		int[] shuffle = { mv(0, 8, 1, 8), mv(4, 0, 5, 0), mv(1, 8, 0, 8), mv(5, 0, 4, 0) };
		status = 0;
		for (int round = 0; round < 3 && status == 0; round++) {
			for (int m : shuffle) {
				assertTrue(quiet.makeMove(m));
				status = quiet.repStatus(3);
			}
		}
		assertTrue(status > 0);
		int value = quiet.repValue(status);
		// A repetition without checks is a draw, so its value stays within ±9800.
		assertTrue(value > -9800 && value < 9800);
	}
}
