package vn.com.rallavia.CC_Offline;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.Game;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private Host host;

	@Before
	public void setUp() {
		Audio.s_isSoundOn = true;
		host = new Host(storage.getRoot());
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void startShowsTheMainMenuAfterTheSplash() {
		host.waitMs(4000);
		assertTrue(Game.s_instance.getCurrentScreen() instanceof Screen_Mainmenu);
	}
}
