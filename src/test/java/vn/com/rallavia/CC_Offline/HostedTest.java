package vn.com.rallavia.CC_Offline;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.framework.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tests that start the game under the host, with a folder of their own as external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	protected Host host;

	@Before
	public void startTheGame() {
		// The flag is static and outlives a test, so it is set before the host to start every game
		// with sound on.
		Audio.s_isSoundOn = true;
		host = new Host(storage.getRoot());
	}

	@After
	public void leaveTheGame() {
		host.close();
	}

	/** The position that a game screen plays on, kept by its search. */
	static Position position(Object screen) {
		Search search = Host.field(screen, "search");
		return search.pos;
	}

	/** Waits, up to ten seconds, until a game screen waits for the player's move. */
	void waitForPlayer(Object screen) {
		// 100 checks 100 ms apart is about ten seconds. Phase 1 is the player's turn.
		for (int i = 0; i < 100 && (int) Host.field(screen, "phase") != 1; i++) {
			host.waitMs(100);
		}
		// The extra 300 ms lets the screen finish what follows the turn change.
		host.waitMs(300);
		assertEquals(1, (int) Host.field(screen, "phase"));
	}

	/** In a replay browser three folders deep, Up three times reaches the storage's top, where no Up is left. */
	void climbToTheTop() {
		for (int i = 0; i < 3; i++) {
			assertTrue(host.click("Up"));
		}
		assertNull(host.find("Up"));
	}
}
