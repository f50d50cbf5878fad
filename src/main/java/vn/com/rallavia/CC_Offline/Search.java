package vn.com.rallavia.CC_Offline;

import java.util.Arrays;

/**
 * The computer's move search: iterative deepening alpha-beta with a capture search at the leaves,
 * on a copy of pos, so pos is never touched.
 */
public class Search {

	/** Set to end a running search early; the search itself never clears it. */
	public static volatile boolean end_thread;

	/** The longest a search may take, counted from the start time it is given. */
	private static final int TIME_LIMIT = 1000;
	private static final int MAX_DISTANCE = 64;

	public Position pos;
	public int mvResult;

	private Position m_Board;
	private long m_lDeadline;
	private boolean m_isStopped;
	private int m_iDistance;
	private int m_iNodes;
	/**
	 * A move fits 16 bits, so every move has a slot.
	 */
	private final int[] m_aiHistory = new int[65536];

	/**
	 * Leaves in mvResult a legal move for the side to move, the best found by searching up to
	 * depth plies, or 0 when there is none.
	 */
	public void searchMain(int depth, long startTimeMillis) {
		m_Board = pos.copy();
		m_lDeadline = startTimeMillis + TIME_LIMIT;
		m_isStopped = false;
		m_iDistance = 0;
		Arrays.fill(m_aiHistory, 0);
		mvResult = 0;

		int[] mvs = new int[128];
		int n = 0;
		int[] all = new int[128];
		// Moves that leave one's own general attacked are dropped, so mvResult is always legal.
		int count = m_Board.generateMoves(all, false);
		for (int i = 0; i < count; i++) {
			if (m_Board.doMove(all[i])) {
				m_Board.undoMakeMove();
				mvs[n++] = all[i];
			}
		}
		if (n == 0) {
			return;
		}
		// This is kept if even the first iteration is stopped.
		mvResult = mvs[0];
		for (int d = 1; d <= Math.max(depth, 1); d++) {
			int best = -Position.MATE_VALUE, mvBest = 0;
			for (int i = 0; i < n; i++) {
				// Passing best as alpha means later moves only need to beat it.
				int vl = value(mvs[i], best, Position.MATE_VALUE, d - 1);
				// A stopped iteration is discarded, and mvResult keeps the last complete answer.
				if (m_isStopped) {
					return;
				}
				if (vl > best) {
					best = vl;
					mvBest = mvs[i];
				}
			}
			mvResult = mvBest;
			// The best move is tried first in the next, deeper iteration.
			for (int i = 0; mvs[0] != mvBest; i++) {
				if (mvs[i] == mvBest) {
					mvs[i] = mvs[0];
					mvs[0] = mvBest;
				}
			}
			// A forced result has been found, so searching deeper changes nothing.
			if (best > Position.WIN_VALUE || best < -Position.WIN_VALUE) {
				return;
			}
		}
	}

	/** The worth of a move for the side making it, searched to the given depth in its window. */
	private int value(int mv, int alpha, int beta, int depth) {
		// Taking the general wins at once; subtracting the distance makes a quicker win score
		// higher.
		if ((m_Board.squares[Position.DST(mv)] & 7) == Utils.GENERAL) {
			return Position.MATE_VALUE - m_iDistance - 1;
		}
		if (!m_Board.doMove(mv)) {
			return -Position.MATE_VALUE;
		}
		m_iDistance++;
		int vl = -search(-beta, -alpha, depth);
		m_Board.undoMakeMove();
		m_iDistance--;
		return vl;
	}

	private int search(int alpha, int beta, int depth) {
		// The clock is read only every 1024 nodes.
		if (end_thread || ((++m_iNodes & 1023) == 0 && System.currentTimeMillis() > m_lDeadline)) {
			m_isStopped = true;
		}
		if (m_isStopped) {
			return 0;
		}
		// A single repetition is enough to score the position.
		int rep = m_Board.repStatus(1);
		if (rep > 0) {
			return m_Board.repValue(rep);
		}
		boolean inCheck = m_Board.inCheck();
		if (inCheck) {
			// A side in check is searched one ply deeper.
			depth++;
		}
		boolean capturesOnly = depth <= 0 && !inCheck;
		// The distance makes a mate further away score less badly.
		int best = -Position.MATE_VALUE + m_iDistance;
		if (capturesOnly || m_iDistance >= MAX_DISTANCE) {
			// Without check at depth 0, standing pat is an option, so the position's score is a
			// lower bound.
			best = m_Board.evaluate();
			if (best >= beta || m_iDistance >= MAX_DISTANCE) {
				return best;
			}
			alpha = Math.max(alpha, best);
		}
		int[] mvs = new int[128];
		int n = m_Board.generateMoves(mvs, capturesOnly);
		sort(mvs, n);
		for (int i = 0; i < n; i++) {
			int vl = value(mvs[i], alpha, beta, depth - 1);
			if (m_isStopped) {
				return 0;
			}
			if (vl > best) {
				best = vl;
				if (vl >= beta) {
					// Cut-offs at deeper plies weigh more: depth 3 adds 9.
					m_aiHistory[mvs[i]] += depth > 0 ? depth * depth : 0;
					return vl;
				}
				alpha = Math.max(alpha, vl);
			}
		}
		return best;
	}

	/** Captures of the most valuable pieces first, then the moves that cut off most before. */
	private void sort(int[] mvs, int n) {
		int[] keys = new int[n];
		for (int i = 0; i < n; i++) {
			int captured = m_Board.squares[Position.DST(mvs[i])] & 7;
			int mover = m_Board.squares[Position.SRC(mvs[i])] & 7;
			// For example, a soldier taking a chariot gets (1 << 24) + 6 * 256 - 1.
			keys[i] = captured == 0 ? m_aiHistory[mvs[i]]
					: (1 << 24) + (CAPTURE_ORDER[captured] << 8) - CAPTURE_ORDER[mover];
		}
		// Insertion sort, highest key first; equal keys keep their order.
		for (int i = 1; i < n; i++) {
			int mv = mvs[i], key = keys[i], j = i - 1;
			for (; j >= 0 && keys[j] < key; j--) {
				mvs[j + 1] = mvs[j];
				keys[j + 1] = keys[j];
			}
			mvs[j + 1] = mv;
			keys[j + 1] = key;
		}
	}

	private static final int[] CAPTURE_ORDER = { 0, 9, 2, 2, 4, 6, 5, 1 };
}
