/*
 * Checks the main menu under the Host: the splash leading to it, the options that are toggled in
 * place and stored as a three-digit CCOptions string then applied again on a new start, the about
 * screen, the exit question, the three game buttons and the link to another game. The options set
 * static flags, so an @After sets them back after each test.
 */
package vn.com.rallavia.CC_Offline;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainMenuTest extends HostedTest {

	@After
	public void restoreTheOptions() {
		Audio.s_isSoundOn = true;
		Screen.s_isVibrate = true;
	}

	private String options() {
		return Game.s_instance.LoadGame("CCOptions", null);
	}

	@Test
	public void theSplashLeadsToTheMainMenuAndTheFirstStartStoresTheOptions() {
		assertTrue(Game.s_instance.getCurrentScreen() instanceof Screen_Loading
				|| Game.s_instance.getCurrentScreen() instanceof Screen_Splash);
		host.waitFor(Screen_Mainmenu.class);
		// The first start stores 100, and the first digit becomes 0 when the language changes.
		assertEquals("100", options());
		assertEquals(Text.pool[84], ((TextView) host.find("btnCoTuong")).getText().toString());
		assertTrue(host.events.contains("music: msc_mainmenu.mp3"));
	}

	@Test
	public void theOptionsToggleInPlaceAreStoredAndApplyAtTheNextStart() {
		host.waitFor(Screen_Mainmenu.class);
		assertTrue(host.click("imgOption"));
		assertTrue(host.click(Text.pool[64] + ": " + Text.pool[67]));
		assertEquals(0, Text.GetCurrLanguage());
		assertEquals("000", options());
		// The item is relabelled in the menu that stays open, and the game buttons follow.
		assertNotNull(host.find(Text.pool[64] + ": " + Text.pool[66]));
		assertEquals(Text.pool[85], ((Button) host.activity.findViewById(R.id.btnCoUp)).getText().toString());
		assertTrue(host.click(Text.pool[65] + ": " + Text.pool[71]));
		// Turning sound off also stops the intro music that is playing; vibration then sets the
		// last digit, giving 011.
		assertFalse(Audio.s_isSoundOn);
		assertFalse(Screen_Mainmenu.m_SoundIntro.isPlaying());
		assertTrue(host.click(Text.pool[234] + ": " + Text.pool[71]));
		assertFalse(Screen.s_isVibrate);
		assertEquals("011", options());

		host.close();
		// The statics are set against the stored options, so the checks after the restart show
		// that the stored values were applied, and that no menu music started.
		Audio.s_isSoundOn = true;
		Text.SetCurrLanguage(1);
		host = new Host(storage.getRoot());
		host.waitFor(Screen_Mainmenu.class);
		assertEquals(0, Text.GetCurrLanguage());
		assertFalse(Audio.s_isSoundOn);
		assertFalse(Screen.s_isVibrate);
		assertFalse(host.events.contains("music: msc_mainmenu.mp3"));
	}

	@Test
	public void aboutShowsTheVersionAndBackReturns() {
		host.waitFor(Screen_Mainmenu.class);
		assertTrue(host.click("imgAbout"));
		host.waitFor(Screen_About.class);
		String about = ((TextView) host.find("tvAbout")).getText().toString();
		assertTrue(about, about.contains("1.0"));
		assertEquals(Text.pool[68], ((TextView) host.find("tvAbout_title")).getText().toString());
		host.key("BACK");
		host.waitFor(Screen_Mainmenu.class);
	}

	@Test
	public void exitAsksAndCancelStays() {
		host.waitFor(Screen_Mainmenu.class);
		// BACK and the exit button open the same question; until it is answered the main menu
		// stays current.
		host.key("BACK");
		assertEquals(Text.pool[69], ((TextView) host.find("txtTitle")).getText().toString());
		assertTrue(host.click("btnCancel"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.click("imgExit"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Game.s_instance.getCurrentScreen() instanceof Screen_Mainmenu);
	}

	@Test
	public void theGameButtonsOpenTheirMenusAndBackReturns() {
		host.waitFor(Screen_Mainmenu.class);
		// The three arrays are matched by index: each button's menu and the pool index of its
		// title.
		String[] buttons = { "btnCoTuong", "btnCoUp", "btnCoThe" };
		Class<?>[] menus = { Screen_OfflineCotuong.class, Screen_OfflineCoup.class, Screen_OfflineCothe.class };
		int[] titles = { 84, 85, 129 };
		for (int i = 0; i < 3; i++) {
			assertTrue(host.click(buttons[i]));
			host.waitFor(menus[i]);
			assertEquals(Text.pool[titles[i]], ((TextView) host.find("lblTitle")).getText().toString());
			host.key("BACK");
			host.waitFor(Screen_Mainmenu.class);
		}
	}

	@Test
	public void anotherGameNotInstalledOpensItsStorePage() {
		host.waitFor(Screen_Mainmenu.class);
		// Host records each started activity as its action and data, so a view intent for the
		// other game's store page shows up here.
		assertTrue(host.click("imgCaro"));
		assertTrue(host.events.contains(
				"intent: " + Intent.ACTION_VIEW + " market://details?id=com.example.game.caro"));
	}
}
