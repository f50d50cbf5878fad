package vn.com.rallavia.CC_Offline;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.framework.Audio;

/** Tests that start the game under the host, with a folder of their own as external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	protected Host host;

	@Before
	public void startTheGame() {
		Audio.s_isSoundOn = true;
		host = new Host(storage.getRoot());
	}

	@After
	public void leaveTheGame() {
		host.close();
	}
}
