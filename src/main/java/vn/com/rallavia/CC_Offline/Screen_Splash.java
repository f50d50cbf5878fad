package vn.com.rallavia.CC_Offline;

import android.graphics.Canvas;
import android.view.View;

import vn.com.welvorio.framework.Audio;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Screen;
import vn.com.welvorio.framework.Timer;

public class Screen_Splash extends Screen implements Cons{

	private Timer m_Timer;
	private String str_options;

	@Override
	public void init() {

		// The splash stays up until this timer expires. update() then moves on to the main menu.
		m_Timer = new Timer(3000);

		Game.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View m_SplashView = Game.s_instance.getLayoutInflater()
						.inflate(R.layout.splash, null);
				Game.s_instance.AddLayout(m_SplashView);
			}
		});

		// The stored options are three characters. Index 0 is the language, index 1 is sound and
		// index 2 is vibration. A '1' selects English and turns sound or vibration off.
		str_options = Game.s_instance.LoadGame("CCOptions", null);
		Utils.Debug("" + str_options);
		if (str_options != null) {
			if (str_options.charAt(2) == '1') {
				s_isVibrate = false;
			} else {
				s_isVibrate = true;
			}

			if (str_options.charAt(1) == '1') {
				Audio.s_isSoundOn = false;
			} else {
				Audio.s_isSoundOn = true;
			}

			if (str_options.charAt(0) == '1') {
				Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
			} else {
				Text.SetCurrLanguage(Text.k_iVN_LANGUAGE);
			}
		} else {
			// On first launch "100" is saved, which means English with sound and vibration on.
			// Only the language is applied here.
			Game.s_instance.SaveGame("CCOptions", "100");
			Text.SetCurrLanguage(Text.k_iEN_LANGUAGE);
		}

	}

	@Override
	public void OnTouch(Input.TouchEvent touchEvent) {

	}

	@Override
	public void update(float deltaTime) {
		if (m_Timer.TimerExpired()) {
			// The timer is cleared once it fires, so the screen change happens only once.
			m_Timer = null;
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}

	}

	@Override
	public void paint(Canvas canvas, float deltaTime) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {	
		Game.s_instance.RemoveLayout();
	}
}
