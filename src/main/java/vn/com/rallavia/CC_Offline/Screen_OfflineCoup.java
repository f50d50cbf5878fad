/*
 * Builds a menu screen from the offline_coup layout, titled with the chess-up text, with a
 * player-versus-player button and a replay button that loads CAPSIZE_REPLAY. The player button
 * checks one saved key, CCVSHumanCapsizeReplay. If that key exists, it asks through a dialog
 * tagged continue_vshuman_capsize_game; otherwise it loads VS_HUMAN_CAPSIZE at once. OnPopUpEnd
 * matches that tag and leads to the same screen either way. The layout is added in init and
 * removed in dispose.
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
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;

public class Screen_OfflineCoup extends Screen implements Cons {
	
	private View m_CoupOptionView;

	
	@Override
	public void init() {
		 
		Utils.DrawBackground();

		// runOnUiThread defers this block, so m_CoupOptionView stays null until the UI thread runs
		// it; the lookups follow AddLayout because they search through Game.
		Game.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ///////////////VIEW/////////////
				m_CoupOptionView = Game.s_instance.getLayoutInflater()
						.inflate(R.layout.offline_coup, null);
				Game.s_instance.AddLayout(m_CoupOptionView);

				TextView title = (TextView) Game.s_instance
						.findViewById(R.id.lblTitle);
				title.setText(Text.pool[k_iTEXT_CHESS_UP_ID]);
				

				// Button
				final Button btnVSPLAYER = (Button) Game.s_instance.findViewById(R.id.btnVSPLAYER);
				btnVSPLAYER.setText(Text.pool[k_iTEXT_VSPLAYER_ID]);

				btnVSPLAYER.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						String replay = Game.s_instance.LoadGame(
								"CCVSHumanCapsizeReplay", null);

						// A non-null stored replay is the only trigger for the prompt; when there
						// is none, the game screen loads directly.
						if (replay != null) {
							Game.s_instance.ShowPopUp(
									Text.pool[k_iTEXT_CONTINUE_GAME_ID],
									Text.pool[k_iTEXT_ASK_CONTINUE_CAPSIZEGAME_ID],
									PopUpType.DIALOG,
									PopUpTitle.DIALOG, "continue_vshuman_capsize_game");
						} else {
							Screen_Loading loadingScr = new Screen_Loading();
							loadingScr.initLoading(SCREEN.VS_HUMAN_CAPSIZE, false, true);
							Game.s_instance.setScreen(loadingScr);

						}

					}
				});
				final Button btnWatchReplay = (Button) Game.s_instance
						.findViewById(R.id.btnWatchReplay);
				btnWatchReplay.setText(Text.pool[k_iTEXT_WATCH_REPLAY_ID]);

				btnWatchReplay.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(SCREEN.CAPSIZE_REPLAY, false, true);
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
	 * Only the back key acts, returning to MAINMENU through the two-argument initLoading.
	 */
	public void OnKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}
	}

	/**
	 * Runs after the dialog closes; super is called first, and other tags or icons do nothing.
	 */
	public void OnPopUpEnd(PopUpResult res) {
		super.OnPopUpEnd(res);

		if (res != null && res.getCallerName() == "continue_vshuman_capsize_game") {
			// OK keeps the saved replay and CANCEL clears it first; both then load
			// VS_HUMAN_CAPSIZE with the same flags.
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
