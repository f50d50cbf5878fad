package vn.com.rallavia.CC_Offline;

import java.util.Arrays;
import java.util.Random;

/**
 * A Chinese chess position with its rules. The board is a 16x16 array holding the 9x10 board at
 * files 3..11 and ranks 3..12; rank 3 is Black's back rank. A piece is SIDE_TAG(side) plus its
 * type, 1 general to 7 soldier as in Utils. A move is src + (dst << 8).
 */
public class Position {

	/**
	 * The standard start position with Red, 'w', to move.
	 */
	public static final String[] STARTUP_FEN = {
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1" };

	static final int MATE_VALUE = 10000;
	/** A side that checks on every move of a repetition loses by this much. */
	static final int BAN_VALUE = MATE_VALUE - 100;
	static final int WIN_VALUE = MATE_VALUE - 200;

	/**
	 * On the 16-wide board, ±16 is one rank and ±1 is one file.
	 */
	private static final int[] KING_DELTA = { -16, -1, 1, 16 };
	private static final int[] ADVISOR_DELTA = { -17, -15, 15, 17 };
	/** The horse's targets past each leg of KING_DELTA. */
	private static final int[][] KNIGHT_DELTA = { { -33, -31 }, { -18, 14 }, { -14, 18 }, { 31, 33 } };
	private static final String FEN_PIECES = "KABNRCP";

	/**
	 * Black's tag is 16 and a type is at most 7, so piece codes stay below 24.
	 */
	private static final long[][] ZOBRIST = new long[24][256];
	private static final long ZOBRIST_SIDE;
	/** Value of each type on each square, seen from Red. */
	private static final int[][] PIECE_VALUE = new int[8][256];

	static {
		// The fixed seed gives the same keys on every run, so hashes can be reproduced.
		Random random = new Random(20140101L);
		for (long[] keys : ZOBRIST) {
			for (int sq = 0; sq < 256; sq++) {
				keys[sq] = random.nextLong();
			}
		}
		ZOBRIST_SIDE = random.nextLong();
		// Indexed by type: general 0, advisor 20, elephant 20, horse 40, chariot 90, cannon 45,
		// soldier 10.
		int[] base = { 0, 0, 20, 20, 40, 90, 45, 10 };
		for (int sq = 0; sq < 256; sq++) {
			if (!IN_BOARD(sq)) {
				continue;
			}
			// File 7 is the middle file, so centre is 4 there and 0 on files 3 and 11.
			int centre = 4 - Math.abs(FILE_X(sq) - 7);
			// Ranks are counted from Red's back rank 12: 0 at home, 9 on Black's back rank, and 5
			// or more past the river.
			int advance = 12 - RANK_Y(sq);
			for (int type = Utils.GENERAL; type <= Utils.SOLDIER; type++) {
				PIECE_VALUE[type][sq] = base[type];
			}
			PIECE_VALUE[Utils.HORSE][sq] += centre + Math.min(advance, 6);
			PIECE_VALUE[Utils.CHARIOT][sq] += centre / 2 + (advance >= 5 ? 2 : 0);
			PIECE_VALUE[Utils.CANNON][sq] += centre / 2;
			if (advance >= 5) {
				// Past the river a soldier may also move sideways, and is worth more near the
				// palace than on the far edge.
				PIECE_VALUE[Utils.SOLDIER][sq] += 10 + centre * 2 - (advance == 9 ? 8 : 0);
			}
		}
	}

	public byte[] squares = new byte[256];
	public int sdPlayer;
	/** Moves made since the board was set up, or since setIrrev. */
	public int moveNum;

	private final int[] m_aiValue = new int[2];
	private final int[] m_aiKing = new int[2];
	private long m_lZobrist;
	private int[] m_aiMoves = new int[256];
	private int[] m_aiCaptured = new int[256];
	private long[] m_alKeys = new long[256];
	private boolean[] m_aisCheck = new boolean[256];

	public static boolean IN_BOARD(int sq) {
		int x = sq & 15, y = sq >> 4;
		return sq >= 0 && sq < 256 && x >= 3 && x <= 11 && y >= 3 && y <= 12;
	}

	static boolean IN_FORT(int sq) {
		int x = FILE_X(sq), y = RANK_Y(sq);
		// Covers both palaces and ignores the side; moves are generated only from inside one's own
		// palace.
		return x >= 6 && x <= 8 && ((y >= 3 && y <= 5) || (y >= 10 && y <= 12));
	}

	public static int COORD_XY(int x, int y) {
		return x + (y << 4);
	}

	public static int FILE_X(int sq) {
		return sq & 15;
	}

	public static int RANK_Y(int sq) {
		return sq >> 4;
	}

	/** The half turn of the board. */
	public static int SQUARE_FLIP(int sq) {
		// File x becomes 14 - x and rank y becomes 15 - y; for example, file 3 rank 12 becomes
		// file 11 rank 3.
		return 254 - sq;
	}

	public static int SIDE_TAG(int sd) {
		// Red's tag is 8 and Black's is 16, so one bit tells the side and every Red piece is below
		// 16.
		return 8 + (sd << 3);
	}

	static int OPP_SIDE_TAG(int sd) {
		return 16 - (sd << 3);
	}

	public static int SRC(int mv) {
		return mv & 255;
	}

	public static int DST(int mv) {
		// The mask keeps stray high bits out of the square.
		return (mv >> 8) & 255;
	}

	public static int MOVE(int src, int dst) {
		return src + (dst << 8);
	}

	/** One step towards the other side: Red moves up the board. */
	static int FORWARD(int sd) {
		return sd == 0 ? -16 : 16;
	}

	/** Ranks 3..7 have bit 7 clear and ranks 8..12 have it set: the river lies between. */
	static boolean SAME_HALF(int sqSrc, int sqDst) {
		// Ranks 8..12 have bit 0x80 set, so two squares share a half when that bit matches.
		return ((sqSrc ^ sqDst) & 0x80) == 0;
	}

	static boolean AWAY_HALF(int sq, int sd) {
		// Red's away half is ranks 3..7, with the bit clear.
		return (sq & 0x80) == (sd == 0 ? 0 : 0x80);
	}

	public void clearBoard() {
		Arrays.fill(squares, (byte) 0);
		sdPlayer = 0;
		m_aiValue[0] = m_aiValue[1] = 0;
		m_aiKing[0] = m_aiKing[1] = 0;
		m_lZobrist = 0;
		moveNum = 0;
	}

	/**
	 * Forgets the moves made so far: they can no longer be undone or repeated.
	 */
	public void setIrrev() {
		moveNum = 0;
	}

	/**
	 * Reads the placement and the side to move of a FEN; the fields after the side are ignored.
	 */
	public void fromFen(String fen) {
		clearBoard();
		// The board starts at file 3, rank 3.
		int x = 3, y = 3, index = 0;
		for (; index < fen.length() && fen.charAt(index) != ' '; index++) {
			char c = fen.charAt(index);
			if (c == '/') {
				x = 3;
				y++;
			} else if (c >= '1' && c <= '9') {
				x += c - '0';
			} else {
				// 'e' and 'h' are read as elephant and horse; an unknown letter gives type 0, is
				// skipped, and still uses up a file.
				int type = FEN_PIECES.indexOf(Character.toUpperCase(c == 'e' || c == 'E' ? 'B'
						: c == 'h' || c == 'H' ? 'N' : c)) + 1;
				int sq = COORD_XY(x, y);
				if (type > 0 && IN_BOARD(sq)) {
					addPiece(sq, (Character.isUpperCase(c) ? SIDE_TAG(0) : SIDE_TAG(1)) + type);
				}
				x++;
			}
		}
		// The side field starts one character after the space that ends the placement.
		if (index + 1 < fen.length() && fen.charAt(index + 1) == 'b') {
			changeSide();
		}
	}

	public void changeSide() {
		sdPlayer = 1 - sdPlayer;
		m_lZobrist ^= ZOBRIST_SIDE;
	}

	/**
	 * Puts the piece on the square, in place of whatever stood there.
	 */
	public void addPiece(int sq, int pc) {
		// The old piece is removed first so that value, hash and general square stay in step.
		if (squares[sq] != 0) {
			delPiece(sq);
		}
		if (pc == 0) {
			return;
		}
		squares[sq] = (byte) pc;
		int sd = pc < 16 ? 0 : 1;
		// PIECE_VALUE is seen from Red, so a Black piece is looked up on the flipped square.
		m_aiValue[sd] += PIECE_VALUE[pc & 7][sd == 0 ? sq : SQUARE_FLIP(sq)];
		m_lZobrist ^= ZOBRIST[pc][sq];
		if ((pc & 7) == Utils.GENERAL) {
			m_aiKing[sd] = sq;
		}
	}

	private void delPiece(int sq) {
		int pc = squares[sq];
		squares[sq] = 0;
		int sd = pc < 16 ? 0 : 1;
		m_aiValue[sd] -= PIECE_VALUE[pc & 7][sd == 0 ? sq : SQUARE_FLIP(sq)];
		m_lZobrist ^= ZOBRIST[pc][sq];
		// The general square is cleared only if it still points here.
		if ((pc & 7) == Utils.GENERAL && m_aiKing[sd] == sq) {
			m_aiKing[sd] = 0;
		}
	}

	/** Moves a piece and answers what it took. */
	private int movePiece(int mv) {
		int sqSrc = SRC(mv), sqDst = DST(mv);
		int pcCaptured = squares[sqDst];
		int pc = squares[sqSrc];
		// addPiece on the target drops any captured piece from value and hash.
		delPiece(sqSrc);
		addPiece(sqDst, pc);
		return pcCaptured;
	}

	private void undoMovePiece(int mv, int pcCaptured) {
		int sqSrc = SRC(mv), sqDst = DST(mv);
		// The mover goes back to its source before the target is cleared; a capture of 0 leaves
		// the target empty.
		addPiece(sqSrc, squares[sqDst]);
		delPiece(sqDst);
		addPiece(sqDst, pcCaptured);
	}

	/**
	 * Plays a legal move of the side to move. A move that breaks the rules, or leaves the mover's
	 * general attacked, is refused and the position stays as it was.
	 */
	public boolean makeMove(int mv) {
		return legalMove(mv) && doMove(mv);
	}

	/** Plays a move that follows the pieces' rules, unless it leaves the mover's general attacked. */
	boolean doMove(int mv) {
		// The key from before the move is kept, so repStatus can match earlier positions.
		long key = m_lZobrist;
		int pcCaptured = movePiece(mv);
		// sdPlayer is still the mover here, so this refuses a move that leaves its own general
		// attacked.
		if (checked(sdPlayer)) {
			undoMovePiece(mv, pcCaptured);
			return false;
		}
		changeSide();
		// All four arrays grow together, because they share one index.
		if (moveNum == m_aiMoves.length) {
			int size = moveNum * 2;
			m_aiMoves = Arrays.copyOf(m_aiMoves, size);
			m_aiCaptured = Arrays.copyOf(m_aiCaptured, size);
			m_alKeys = Arrays.copyOf(m_alKeys, size);
			m_aisCheck = Arrays.copyOf(m_aisCheck, size);
		}
		m_aiMoves[moveNum] = mv;
		m_aiCaptured[moveNum] = pcCaptured;
		m_alKeys[moveNum] = key;
		// After changeSide, this records whether the move gave check.
		m_aisCheck[moveNum] = checked(sdPlayer);
		moveNum++;
		return true;
	}

	/**
	 * Takes back the last move, putting back what it took; nothing happens when no move is kept.
	 */
	public void undoMakeMove() {
		if (moveNum == 0) {
			return;
		}
		moveNum--;
		changeSide();
		undoMovePiece(m_aiMoves[moveNum], m_aiCaptured[moveNum]);
	}

	/**
	 * The moves of the side to move that follow the pieces' rules, captures only if asked; some
	 * may still leave its own general attacked.
	 */
	int generateMoves(int[] mvs, boolean capturesOnly) {
		int self = SIDE_TAG(sdPlayer), opp = OPP_SIDE_TAG(sdPlayer);
		int n = 0;
		for (int sqSrc = 0; sqSrc < 256; sqSrc++) {
			int pc = squares[sqSrc];
			// The tags are separate bits, so an empty square or an enemy piece is skipped.
			if ((pc & self) == 0) {
				continue;
			}
			switch (pc - self) {
			case Utils.GENERAL:
			case Utils.ADVISOR:
				for (int delta : (pc - self == Utils.GENERAL ? KING_DELTA : ADVISOR_DELTA)) {
					int sqDst = sqSrc + delta;
					// Palace squares are always on the board, so no IN_BOARD test is needed.
					if (IN_FORT(sqDst) && canGo(squares[sqDst], self, opp, capturesOnly)) {
						mvs[n++] = MOVE(sqSrc, sqDst);
					}
				}
				break;
			case Utils.ELEPHANT:
				for (int delta : ADVISOR_DELTA) {
					int sqDst = sqSrc + delta * 2;
					// SAME_HALF keeps the elephant on its own side; src + delta is the eye that
					// must be empty.
					if (IN_BOARD(sqDst) && SAME_HALF(sqSrc, sqDst) && squares[sqSrc + delta] == 0
							&& canGo(squares[sqDst], self, opp, capturesOnly)) {
						mvs[n++] = MOVE(sqSrc, sqDst);
					}
				}
				break;
			case Utils.HORSE:
				for (int i = 0; i < 4; i++) {
					// A blocked leg rules out both targets past it. A square off the board is 0
					// and counts as empty, and IN_BOARD on the target decides.
					if (squares[sqSrc + KING_DELTA[i]] != 0) {
						continue;
					}
					for (int delta : KNIGHT_DELTA[i]) {
						int sqDst = sqSrc + delta;
						if (IN_BOARD(sqDst) && canGo(squares[sqDst], self, opp, capturesOnly)) {
							mvs[n++] = MOVE(sqSrc, sqDst);
						}
					}
				}
				break;
			case Utils.CHARIOT:
			case Utils.CANNON:
				for (int delta : KING_DELTA) {
					int sqDst = sqSrc + delta;
					while (IN_BOARD(sqDst) && squares[sqDst] == 0) {
						if (!capturesOnly) {
							mvs[n++] = MOVE(sqSrc, sqDst);
						}
						sqDst += delta;
					}
					if (pc - self == Utils.CANNON) {
						// The cannon takes the first piece past a screen.
						sqDst += delta;
						while (IN_BOARD(sqDst) && squares[sqDst] == 0) {
							sqDst += delta;
						}
					}
					// After the empty run this is the first piece for a chariot, or the piece past
					// the screen for a cannon.
					if (IN_BOARD(sqDst) && (squares[sqDst] & opp) != 0) {
						mvs[n++] = MOVE(sqSrc, sqDst);
					}
				}
				break;
			case Utils.SOLDIER:
				int sqDst = sqSrc + FORWARD(sdPlayer);
				if (IN_BOARD(sqDst) && canGo(squares[sqDst], self, opp, capturesOnly)) {
					mvs[n++] = MOVE(sqSrc, sqDst);
				}
				// Sideways steps are allowed only once past the river.
				if (AWAY_HALF(sqSrc, sdPlayer)) {
					for (int delta = -1; delta <= 1; delta += 2) {
						sqDst = sqSrc + delta;
						if (IN_BOARD(sqDst) && canGo(squares[sqDst], self, opp, capturesOnly)) {
							mvs[n++] = MOVE(sqSrc, sqDst);
						}
					}
				}
				break;
			}
		}
		return n;
	}

	private static boolean canGo(int pcDst, int self, int opp, boolean capturesOnly) {
		// Without capturesOnly, empty squares and enemy squares are allowed; with it, only enemy
		// squares.
		return capturesOnly ? (pcDst & opp) != 0 : (pcDst & self) == 0;
	}

	/**
	 * Whether the move follows the pieces' rules for the side to move.
	 */
	public boolean legalMove(int mv) {
		int sqSrc = SRC(mv);
		if (!IN_BOARD(sqSrc) || (squares[sqSrc] & SIDE_TAG(sdPlayer)) == 0) {
			return false;
		}
		int[] mvs = new int[128];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			if (mvs[i] == mv) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the general of the side is attacked, or faces the other general on an open file.
	 * A side without its general counts as attacked.
	 */
	boolean checked(int sd) {
		int sqKing = m_aiKing[sd];
		if (sqKing == 0) {
			return true;
		}
		int opp = OPP_SIDE_TAG(sd);
		int oppSd = 1 - sd;
		// An enemy soldier directly in front attacks by stepping forward; for Red's general that
		// is one rank up.
		if (squares[sqKing - FORWARD(oppSd)] == opp + Utils.SOLDIER) {
			return true;
		}
		for (int delta = -1; delta <= 1; delta += 2) {
			// An enemy soldier beside the general attacks only if it is past the river from its
			// own side.
			if (squares[sqKing + delta] == opp + Utils.SOLDIER && AWAY_HALF(sqKing + delta, oppSd)) {
				return true;
			}
		}
		for (int i = 0; i < 4; i++) {
			for (int delta : KNIGHT_DELTA[i]) {
				// A horse attacks from king - delta, and its leg is counted from the horse's side.
				int sqHorse = sqKing - delta;
				if (IN_BOARD(sqHorse) && squares[sqHorse] == opp + Utils.HORSE
						&& squares[sqHorse + KING_DELTA[i]] == 0) {
					return true;
				}
			}
		}
		for (int delta : KING_DELTA) {
			int sq = sqKing + delta;
			while (IN_BOARD(sq) && squares[sq] == 0) {
				sq += delta;
			}
			if (!IN_BOARD(sq)) {
				continue;
			}
			int pc = squares[sq];
			// An enemy general on the same file with nothing between counts as an attack.
			if (pc == opp + Utils.CHARIOT || (pc == opp + Utils.GENERAL && (delta == 16 || delta == -16))) {
				return true;
			}
			// Past the first piece, that piece is a screen for an enemy cannon.
			sq += delta;
			while (IN_BOARD(sq) && squares[sq] == 0) {
				sq += delta;
			}
			if (IN_BOARD(sq) && squares[sq] == opp + Utils.CANNON) {
				return true;
			}
		}
		return false;
	}

	public boolean inCheck() {
		return checked(sdPlayer);
	}

	/**
	 * Whether the side to move has no legal move, which loses the game.
	 */
	public boolean isMate() {
		int[] mvs = new int[128];
		int n = generateMoves(mvs, false);
		for (int i = 0; i < n; i++) {
			if (doMove(mvs[i])) {
				undoMakeMove();
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks back over the moves since the last capture for the current position with the same
	 * side to move. With recur or more of them it answers 1, plus 2 when the side to move checked
	 * on each of its moves in between and 4 when the other side did; otherwise 0.
	 */
	public int repStatus(int recur) {
		boolean isSelfSide = false, isPerpCheck = true, isOppPerpCheck = true;
		// The walk stops at the first capture. The last move was the other side's, so positions
		// with the same side to move come every second step.
		for (int index = moveNum - 1; index >= 0 && m_aiCaptured[index] == 0; index--) {
			if (isSelfSide) {
				isPerpCheck = isPerpCheck && m_aisCheck[index];
				if (m_alKeys[index] == m_lZobrist) {
					recur--;
					if (recur == 0) {
						return 1 + (isPerpCheck ? 2 : 0) + (isOppPerpCheck ? 4 : 0);
					}
				}
			} else {
				isOppPerpCheck = isOppPerpCheck && m_aisCheck[index];
			}
			isSelfSide = !isSelfSide;
		}
		return 0;
	}

	/**
	 * The worth of a repetition for the side to move: the side that checked throughout loses,
	 * anything else is a draw.
	 */
	public int repValue(int status) {
		// If both sides checked throughout, the two terms cancel and the result is a draw.
		return ((status & 2) == 0 ? 0 : -BAN_VALUE) + ((status & 4) == 0 ? 0 : BAN_VALUE);
	}

	/** The material and placement balance for the side to move. */
	int evaluate() {
		// The 3 is a small fixed edge for the side to move.
		return m_aiValue[sdPlayer] - m_aiValue[1 - sdPlayer] + 3;
	}

	/** A copy with the same board, side and kept moves. */
	Position copy() {
		Position pos = new Position();
		// The arrays are cloned, so a search on the copy leaves this position untouched.
		pos.squares = squares.clone();
		pos.sdPlayer = sdPlayer;
		pos.moveNum = moveNum;
		System.arraycopy(m_aiValue, 0, pos.m_aiValue, 0, 2);
		System.arraycopy(m_aiKing, 0, pos.m_aiKing, 0, 2);
		pos.m_lZobrist = m_lZobrist;
		pos.m_aiMoves = m_aiMoves.clone();
		pos.m_aiCaptured = m_aiCaptured.clone();
		pos.m_alKeys = m_alKeys.clone();
		pos.m_aisCheck = m_aisCheck.clone();
		return pos;
	}
}
