package vn.com.rallavia.CC_Offline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Rules of the hidden-piece game. Every piece but the generals starts face down on a standard
 * start square, shuffled within its side. A face-down piece moves as the piece that starts on its
 * square, and shows its true self on its first move. square is [row][column], row 0 at the top:
 * Black's pieces are negative and Red's positive, Red moving first from the bottom.
 */
public class CapsizeChess {

	/**
	 * A 1 marks a start square whose piece begins face down. Each half has 15 of them (8 on the
	 * back rank, 2 cannon squares, 5 soldier squares), one for each entry of HIDDEN_PIECES, so
	 * NewGame empties both shuffled lists exactly.
	 */
	public static final int[][] RANDOM_POS = {
			{ 1, 1, 1, 1, 0, 1, 1, 1, 1 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 1, 0, 0, 0, 0, 0, 1, 0 },
			{ 1, 0, 1, 0, 1, 0, 1, 0, 1 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 0, 1, 0, 1, 0, 1, 0, 1 },
			{ 0, 1, 0, 0, 0, 0, 0, 1, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 1, 1, 1, 1, 0, 1, 1, 1, 1 } };

	/**
	 * What each square shows at the start, and so how a face-down piece there moves; only the
	 * generals are ever dealt face up.
	 */
	private static final int[][] START = {
			{ -5, -4, -3, -2, -1, -2, -3, -4, -5 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, -6, 0, 0, 0, 0, 0, -6, 0 },
			{ -7, 0, -7, 0, -7, 0, -7, 0, -7 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 7, 0, 7, 0, 7, 0, 7, 0, 7 },
			{ 0, 6, 0, 0, 0, 0, 0, 6, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 5, 4, 3, 2, 1, 2, 3, 4, 5 } };

	/** The pieces of a side that start face down. */
	private static final int[] HIDDEN_PIECES = { 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 7, 7, 7 };
	private static final int[][] KING_DELTA = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
	private static final int[][] ADVISOR_DELTA = { { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };

	public int[][] square = new int[10][9];
	public boolean[][] isCapsized = new boolean[10][9];
	public int currSide;
	/** The true piece of each face-down start square, keyed row * 9 + column. */
	public HashMap<Integer, Integer> m_RandomPos = new HashMap<Integer, Integer>();
	public ArrayList<Integer> m_MoveList = new ArrayList<Integer>();

	/** For each move made: the mover and what it took, each with its face-down flag. */
	private final ArrayList<int[]> m_lstUndo = new ArrayList<int[]>();

	/**
	 * Squares run 0..89, so a square fits the 8 bits that MOVE gives src; for example (4, 9) is
	 * 85.
	 */
	public static int COORD_XY(int x, int y) {
		return y * 9 + x;
	}

	public static int GET_X(int sq) {
		return sq % 9;
	}

	public static int GET_Y(int sq) {
		return sq / 9;
	}

	public static int SRC(int mv) {
		return mv & 255;
	}

	public static int DST(int mv) {
		return mv >> 8;
	}

	public static int MOVE(int src, int dst) {
		return src + (dst << 8);
	}

	public static int FLIP_HORIZONAL(int x) {
		return 8 - x;
	}

	public static int FLIP_VERTICAL(int y) {
		// Ten rows, so row 0 and row 9 swap.
		return 9 - y;
	}

	public static int SQUARE_FLIP(int sq) {
		return COORD_XY(FLIP_HORIZONAL(GET_X(sq)), FLIP_VERTICAL(GET_Y(sq)));
	}

	/**
	 * Sets out the pieces, face down but the generals, and deals each side's hidden pieces anew.
	 */
	public void NewGame() {
		List<Integer> red = new ArrayList<Integer>();
		List<Integer> black = new ArrayList<Integer>();
		for (int piece : HIDDEN_PIECES) {
			red.add(piece);
			black.add(-piece);
		}
		Collections.shuffle(red);
		Collections.shuffle(black);
		m_RandomPos.clear();
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				square[y][x] = START[y][x];
				// The face-down flags are reset here, so no flag survives from an earlier game.
				isCapsized[y][x] = RANDOM_POS[y][x] == 1;
				if (isCapsized[y][x]) {
					// Rows 0..4 are Black's half, so Black's hidden squares draw from the black
					// list and Red's from the red list.
					m_RandomPos.put(y * 9 + x, (y < 5 ? black : red).remove(0));
				}
			}
		}
		// Red moves first.
		currSide = 0;
		m_MoveList.clear();
		m_lstUndo.clear();
	}

	public boolean IsRightSide(int x, int y) {
		return currSide == 0 ? square[y][x] > 0 : square[y][x] < 0;
	}

	private static boolean IN_BOARD(int x, int y) {
		return x >= 0 && x < 9 && y >= 0 && y < 10;
	}

	private static boolean IN_FORT(int x, int y, int side) {
		return x >= 3 && x <= 5 && (side == 0 ? y >= 7 : y <= 2);
	}

	private static int SIDE(int piece) {
		return piece > 0 ? 0 : 1;
	}

	/**
	 * Whether a move of the side to move follows the pieces' rules and leaves its general safe.
	 */
	public boolean IsLegalMove(int mv) {
		int src = SRC(mv), dst = DST(mv);
		// A square of 90 or more is off the board, and indexing the arrays with it would throw.
		if (src >= 90 || dst >= 90 || !IsRightSide(GET_X(src), GET_Y(src))
				|| !Reaches(GET_X(src), GET_Y(src), GET_X(dst), GET_Y(dst))) {
			return false;
		}
		int side = currSide;
		// The move is tried and then taken back; side is kept first because MakeMove hands the
		// turn over.
		MakeMove(mv);
		boolean isSafe = !IsCheck(side);
		UndoMakeMove();
		return isSafe;
	}

	/**
	 * Whether the piece at (x, y) may go to (toX, toY) by its rules, a face-down piece as the
	 * piece of its square; the target must not hold a piece of its own side.
	 */
	private boolean Reaches(int x, int y, int toX, int toY) {
		int piece = square[y][x], target = square[toY][toX];
		int side = SIDE(piece);
		// A move onto the piece's own square would leave the board unchanged, so it is refused.
		if (piece == 0 || (target != 0 && SIDE(target) == side) || (x == toX && y == toY)) {
			return false;
		}
		int dx = toX - x, dy = toY - y;
		switch (Math.abs(piece)) {
		case Utils.GENERAL:
			return Math.abs(dx) + Math.abs(dy) == 1 && IN_FORT(toX, toY, side);
		case Utils.ADVISOR:
			// Only a face-down advisor is held to the palace; once revealed it moves one step
			// diagonally anywhere.
			return Math.abs(dx) == 1 && Math.abs(dy) == 1 && (!isCapsized[y][x] || IN_FORT(toX, toY, side));
		case Utils.ELEPHANT:
			// The elephant needs an empty middle square; no half of the board is checked.
			return Math.abs(dx) == 2 && Math.abs(dy) == 2 && square[y + dy / 2][x + dx / 2] == 0;
		case Utils.HORSE:
			// A product of 2 means one step one way and two the other.
			if (Math.abs(dx) * Math.abs(dy) != 2) {
				return false;
			}
			// The leg is the step along the longer side.
			return Math.abs(dx) == 2 ? square[y][x + dx / 2] == 0 : square[y + dy / 2][x] == 0;
		case Utils.CHARIOT:
		case Utils.CANNON:
			if (dx != 0 && dy != 0) {
				return false;
			}
			int between = 0;
			// One of dx and dy is 0, so |dx + dy| is the distance; for dy = -3 the squares at i =
			// 1 and 2 are counted.
			for (int i = 1; i < Math.abs(dx + dy); i++) {
				if (square[y + Integer.signum(dy) * i][x + Integer.signum(dx) * i] != 0) {
					between++;
				}
			}
			// A cannon needs a clear line to move, and exactly one piece between to capture.
			return Math.abs(piece) == Utils.CHARIOT ? between == 0
					: (target == 0 ? between == 0 : between == 1);
		case Utils.SOLDIER:
			int forward = side == 0 ? -1 : 1;
			// A soldier is past the river on row 4 or above for Red, or row 5 or below for Black;
			// it never steps back.
			boolean isCrossed = side == 0 ? y <= 4 : y >= 5;
			return (dx == 0 && dy == forward) || (isCrossed && dy == 0 && Math.abs(dx) == 1);
		}
		return false;
	}

	/**
	 * Plays a move; a face-down mover turns face up as its true piece. A move that does not start
	 * on a piece is ignored.
	 */
	public void MakeMove(int mv) {
		int src = SRC(mv), dst = DST(mv);
		// Neither the side nor the piece's rules are checked here; IsLegalMove does that.
		if (src >= 90 || dst >= 90 || src == dst || square[GET_Y(src)][GET_X(src)] == 0) {
			return;
		}
		int srcX = GET_X(src), srcY = GET_Y(src), dstX = GET_X(dst), dstY = GET_Y(dst);
		int piece = square[srcY][srcX];
		// The record is taken before the reveal, so a take-back puts the piece face down again.
		m_lstUndo.add(new int[] { piece, isCapsized[srcY][srcX] ? 1 : 0, square[dstY][dstX],
				isCapsized[dstY][dstX] ? 1 : 0 });
		if (isCapsized[srcY][srcX] && m_RandomPos.containsKey(src)) {
			piece = m_RandomPos.get(src);
		}
		square[dstY][dstX] = piece;
		// Whatever stood on the target is gone, face-down flag and all.
		isCapsized[dstY][dstX] = false;
		square[srcY][srcX] = 0;
		isCapsized[srcY][srcX] = false;
		currSide = 1 - currSide;
		m_MoveList.add(mv);
	}

	/**
	 * Takes back the last move exactly; nothing happens when no move was made.
	 */
	public void UndoMakeMove() {
		if (m_lstUndo.isEmpty()) {
			return;
		}
		// MakeMove adds to both lists together, so they stay the same length.
		int mv = m_MoveList.remove(m_MoveList.size() - 1);
		int[] undo = m_lstUndo.remove(m_lstUndo.size() - 1);
		int src = SRC(mv), dst = DST(mv);
		square[GET_Y(src)][GET_X(src)] = undo[0];
		isCapsized[GET_Y(src)][GET_X(src)] = undo[1] == 1;
		square[GET_Y(dst)][GET_X(dst)] = undo[2];
		isCapsized[GET_Y(dst)][GET_X(dst)] = undo[3] == 1;
		currSide = 1 - currSide;
	}

	/**
	 * Whether the side's general can be taken by the other side, or faces the other general on
	 * an open file.
	 */
	public boolean IsCheck(int side) {
		int kingX = -1, kingY = -1, oppKingX = -1, oppKingY = -1;
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				if (Math.abs(square[y][x]) == Utils.GENERAL) {
					if (SIDE(square[y][x]) == side) {
						kingX = x;
						kingY = y;
					} else {
						oppKingX = x;
						oppKingY = y;
					}
				}
			}
		}
		// A side without its general has lost it, and that counts as check.
		if (kingX < 0) {
			return true;
		}
		// With both generals on one file and nothing between them, the position counts as check.
		if (kingX == oppKingX) {
			boolean isOpen = true;
			for (int y = Math.min(kingY, oppKingY) + 1; y < Math.max(kingY, oppKingY); y++) {
				isOpen = isOpen && square[y][kingX] == 0;
			}
			if (isOpen) {
				return true;
			}
		}
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				// A face-down attacker is tested as the piece of its square, just as it would
				// move.
				if (square[y][x] != 0 && SIDE(square[y][x]) != side && Reaches(x, y, kingX, kingY)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * -1 while the game goes on, 0 when Red has won, 1 when Black has won, 2 for a draw: a side
	 * that cannot move has lost, and the game is drawn when only the generals are left or after
	 * 600 moves.
	 */
	public int GetResult() {
		boolean canMove = false, isOnlyGenerals = true;
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 9; x++) {
				// GENERAL is 1, so this holds only for empty squares and generals.
				isOnlyGenerals = isOnlyGenerals && Math.abs(square[y][x]) <= Utils.GENERAL;
				canMove = canMove || (IsRightSide(x, y) && CanMove(x, y));
			}
		}
		if (!canMove) {
			// The side to move has no legal move, so the other side wins; this is tested before
			// any draw.
			return 1 - currSide;
		}
		// The limit counts the plies of both sides.
		return isOnlyGenerals || m_MoveList.size() >= 600 ? 2 : -1;
	}

	private boolean CanMove(int x, int y) {
		for (int toY = 0; toY < 10; toY++) {
			for (int toX = 0; toX < 9; toX++) {
				// Every target on the board is tried with a trial move, so this is slow but exact.
				if (IsLegalMove(MOVE(COORD_XY(x, y), COORD_XY(toX, toY)))) {
					return true;
				}
			}
		}
		return false;
	}
}
