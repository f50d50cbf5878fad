/*
 * Builds a menu screen from the offline_coup layout, titles it with the challenging-replay text,
 * and labels its two buttons for creating and solving a challenging replay. Each button, the back
 * key and the popup handler leave the screen the same way: a new Screen_Loading is set up for a
 * target SCREEN and handed to Game.setScreen. The view tree is added in init and removed in
 * dispose, so those two calls must stay paired.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;

public class Screen_OfflineCothe extends Screen implements Cons {
	
	private View m_CoupOptionView;

	
	@Override
	public void init() {
		 
		Utils.DrawBackground();

		// Inflation, lookups and listener setup are posted with runOnUiThread, so m_CoupOptionView
		// is assigned some time after init returns.
		Game.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ///////////////VIEW/////////////
				m_CoupOptionView = Game.s_instance.getLayoutInflater()
						.inflate(R.layout.offline_coup, null);
				Game.s_instance.AddLayout(m_CoupOptionView);

				// These lookups search through Game rather than through the inflated view, so they
				// only find these IDs after AddLayout has run.
				TextView title = (TextView) Game.s_instance
						.findViewById(R.id.lblTitle);
				title.setText(Text.pool[k_iTEXT_CHALLENGING_REPLAY_ID]);
				

				// Button
				final Button btnVSPLAYER = (Button) Game.s_instance.findViewById(R.id.btnVSPLAYER);
				btnVSPLAYER.setText(Text.pool[k_iTEXT_CREATE_CHALLENGING_REPLAY_ID]);

				btnVSPLAYER.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(SCREEN.CREATE_CHALLENGING_REPLAY, false, true);
					    Game.s_instance.setScreen(loadingScr);

					}
				});
				
				
				final Button btnWatchReplay = (Button) Game.s_instance
						.findViewById(R.id.btnWatchReplay);
				btnWatchReplay.setText(Text.pool[k_iTEXT_SOLVE_CHALLENGING_REPLAY_ID]);

				btnWatchReplay.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(SCREEN.SOLVE_CHALLENGING_REPLAY, false, true);
						Game.s_instance.setScreen(loadingScr);
						
					}
				});
				
			}
		});

	}

	@Override
	public void update(float deltaTime) {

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

	

	
	/**
	 * Back goes to the main menu through the two-argument initLoading, while the button paths pass
	 * a third flag set to true.
	 */
	public void OnKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}
	}
	
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		super.OnPopUpEnd(res);

		// OK and CANCEL both load VS_HUMAN_CAPSIZE, but CANCEL first clears the stored
		// CCVSHumanCapsizeReplay string; any other icon does nothing.
		if (res != null && res.getCallerName() == "continue_vshuman_capsize_game") {
			if (res.getChosenIcon() == PopUpIcon.OK ) {
				Screen_Loading loadingScr = new Screen_Loading();
				loadingScr.initLoading(SCREEN.VS_HUMAN_CAPSIZE, false, true);
				Game.s_instance.setScreen(loadingScr);
			} else if (res.getChosenIcon() == PopUpIcon.CANCEL) {
				Game.s_instance.Clear("CCVSHumanCapsizeReplay", SaveLoadData.Type.STRING);

				Screen_Loading loadingScr = new Screen_Loading();
				loadingScr.initLoading(SCREEN.VS_HUMAN_CAPSIZE, false, true);
				Game.s_instance.setScreen(loadingScr);

			}
		}
	}
}
