/*
 * Unit tests of the hidden-piece rules in CapsizeChess: the deal, a face-down piece that moves as
 * the piece of its square, revealed pieces moving by their own rules, and check and the result.
 * square is indexed [row][column] on a 10 x 9 board. Red pieces are positive and hold rows 5 to 9;
 * Black pieces are negative. m_RandomPos maps row * 9 + column to the true piece dealt there.
 */
package vn.com.rallavia.CC_Offline;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CapsizeChessTest {

	/**
	 * Takes column then row for each end, the order COORD_XY is given.
	 */
	private static int mv(int x, int y, int toX, int toY) {
		return CapsizeChess.MOVE(CapsizeChess.COORD_XY(x, y), CapsizeChess.COORD_XY(toX, toY));
	}

	/**
	 * A dealt game with every square emptied and every piece turned face up, so a test places only
	 * the pieces it needs; the side to move stays as NewGame left it.
	 */
	private static CapsizeChess empty() {
		CapsizeChess game = new CapsizeChess();
		game.NewGame();
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				game.square[y][x] = 0;
				game.isCapsized[y][x] = false;
			}
		}
		return game;
	}

	@Test
	public void theDealKeepsEachSidesPiecesFaceDownOnTheirSquares() {
		CapsizeChess game = new CapsizeChess();
		game.NewGame();
		List<Integer> red = new ArrayList<Integer>(), black = new ArrayList<Integer>();
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				// A square is face down exactly where RANDOM_POS marks it with 1.
				assertEquals(CapsizeChess.RANDOM_POS[y][x] == 1, game.isCapsized[y][x]);
				if (game.isCapsized[y][x]) {
					(y < 5 ? black : red).add(game.m_RandomPos.get(y * 9 + x));
				}
			}
		}
		assertEquals(30, game.m_RandomPos.size());
		Collections.sort(red);
		// Black is sorted in reverse, so its negative values line up with the negated red list.
		Collections.sort(black, Collections.reverseOrder());
		List<Integer> expected = new ArrayList<Integer>();
		// Each side hides two each of pieces 2 to 6 and five of piece 7; the generals, 1 and -1,
		// are dealt face up on their own squares.
		for (int piece : new int[] { 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 7, 7, 7 }) {
			expected.add(piece);
		}
		assertEquals(expected, red);
		for (int i = 0; i < expected.size(); i++) {
			expected.set(i, -expected.get(i));
		}
		assertEquals(expected, black);
		assertEquals(1, game.square[9][4]);
		assertEquals(-1, game.square[0][4]);
		assertEquals(0, game.currSide);
	}

	@Test
	public void aHiddenPieceMovesAsItsSquaresPieceAndIsRevealedAndUndone() {
		CapsizeChess game = new CapsizeChess();
		game.NewGame();
		// Red's left cannon square: it moves as a cannon, whatever it really is.
		int key = 7 * 9 + 1;
		assertTrue(game.IsRightSide(1, 7));
		assertTrue(game.IsLegalMove(mv(1, 7, 1, 4)));
		assertFalse(game.IsLegalMove(mv(1, 7, 2, 5)));
		assertTrue(game.IsLegalMove(mv(1, 7, 1, 0)));  // a capture over the screen at row 3
		int[][] square = copy(game.square);
		// After the capture, the true piece from m_RandomPos stands face up on the target square.
		game.MakeMove(mv(1, 7, 1, 0));
		assertEquals((int) game.m_RandomPos.get(key), game.square[0][1]);
		assertFalse(game.isCapsized[0][1]);
		assertEquals(0, game.square[7][1]);
		assertEquals(1, game.currSide);
		assertEquals(1, game.m_MoveList.size());
		// Undo restores the board and both face-down flags, the captured piece's included. A
		// second undo with no moves left changes nothing.
		game.UndoMakeMove();
		assertArrayEquals(square, game.square);
		assertTrue(game.isCapsized[7][1]);
		assertTrue(game.isCapsized[0][1]);
		assertEquals(0, game.currSide);
		assertEquals(0, game.m_MoveList.size());
		game.UndoMakeMove();
		assertEquals(0, game.currSide);
	}

	@Test
	public void revealedPiecesMoveByTheirOwnRules() {
		CapsizeChess game = empty();
		game.square[9][4] = 1;
		game.square[0][3] = -1;
		game.square[5][0] = 2;     // a revealed advisor, far from its palace
		game.square[6][6] = 3;     // a revealed elephant
		game.square[4][8] = 7;     // a soldier over the river
		// The advisor steps one square diagonally even outside its palace.
		assertTrue(game.IsLegalMove(mv(0, 5, 1, 4)));
		assertTrue(game.IsLegalMove(mv(6, 6, 4, 4)));   // an elephant may cross
		game.square[5][5] = -7;
		assertFalse(game.IsLegalMove(mv(6, 6, 4, 4)));  // not over its eye
		// Past the river a soldier may step sideways, from column 8 to 7, but not back toward row
		// 5.
		assertTrue(game.IsLegalMove(mv(8, 4, 7, 4)));
		assertFalse(game.IsLegalMove(mv(8, 4, 8, 5)));
		assertFalse(game.IsLegalMove(mv(4, 9, 4, 8)) && game.IsCheck(0));
	}

	@Test
	public void checkAndTheFinishedGamesResult() {
		CapsizeChess game = empty();
		game.square[9][4] = 1;
		game.square[0][3] = -1;
		game.square[8][0] = 5;
		// -1 means the game goes on.
		assertEquals(-1, game.GetResult());
		// Moving to column 3 would leave both generals on one column with nothing between them.
		assertFalse(game.IsLegalMove(mv(4, 9, 3, 9)));  // the generals would face each other
		// Piece 5 slides from row 8 to row 0 along column 0 and attacks the black general along
		// row 0.
		game.MakeMove(mv(0, 8, 0, 0));
		assertTrue(game.IsCheck(1));
		assertEquals(-1, game.GetResult());              // Black can still step aside
		// A second piece 5 on row 1 covers the general's only other step, so Black has no legal
		// move and the result is 0.
		game.square[1][0] = 5;
		assertTrue(game.IsCheck(1));
		assertEquals(0, game.GetResult());               // no move left: Red has won

		CapsizeChess bare = empty();
		bare.square[9][4] = 1;
		bare.square[0][3] = -1;
		// With only the two generals left, the result is 2.
		assertEquals(2, bare.GetResult());
	}

	/**
	 * Each row is cloned, so the snapshot does not change when the game writes to its own rows.
	 */
	private static int[][] copy(int[][] square) {
		int[][] copy = new int[square.length][];
		for (int i = 0; i < square.length; i++) {
			copy[i] = square[i].clone();
		}
		return copy;
	}
}
