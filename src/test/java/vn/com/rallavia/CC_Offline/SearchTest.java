/*
 * Runs the search directly on positions set from a FEN string or the start, without the host. It
 * checks the chosen move and that the position is restored afterwards.
 */
package vn.com.rallavia.CC_Offline;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest {

	@Test
	public void findsMateInOneAndLeavesThePositionAsItWas() {
		Search search = new Search();
		search.pos = new Position();
		search.pos.fromFen("3k5/9/9/9/9/9/9/9/4R4/4K4 w - - 0 1");
		// The copy shows searchMain undoes every move it tries.
		byte[] before = search.pos.squares.clone();
		search.searchMain(3, System.currentTimeMillis());
		assertArrayEquals(before, search.pos.squares);
		assertEquals(0, search.pos.sdPlayer);
		assertEquals(0, search.pos.moveNum);
		assertTrue(search.pos.makeMove(search.mvResult));
		assertTrue(search.pos.isMate());
	}

	@Test
	public void answersWithALegalMoveForBlackAndStopsWhenAsked() {
		Search search = new Search();
		search.pos = new Position();
		search.pos.fromFen(Position.STARTUP_FEN[0]);
		// COORD_XY(10, 10) to (7, 10) moves a red cannon to the centre, so Black searches.
		search.pos.makeMove(Position.MOVE(Position.COORD_XY(10, 10), Position.COORD_XY(7, 10)));
		search.searchMain(3, System.currentTimeMillis());
		assertTrue(search.pos.legalMove(search.mvResult));
		assertTrue(search.pos.makeMove(search.mvResult));

		// The stop flag is static, so it is reset in finally; even a stopped search must leave a
		// legal mvResult.
		Search.end_thread = true;
		try {
			search.searchMain(9, System.currentTimeMillis());
			assertTrue(Search.end_thread);
			assertTrue(search.pos.legalMove(search.mvResult));
		} finally {
			Search.end_thread = false;
		}
	}
}
