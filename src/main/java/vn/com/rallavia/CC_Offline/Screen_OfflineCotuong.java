/*
 * Builds a menu screen from the offline_cotuong layout with three buttons: one opens the new-game
 * options, one starts a player-versus-player game, and one opens the replay screen. Before
 * starting, the player button reads the saved keys CCVSHumanData and CCVSHumanReplay through
 * LoadGame. If both exist, it shows a dialog tagged continue_vshuman_game, and OnPopUpEnd later
 * acts on the answer by matching that tag. Every route out builds a Screen_Loading for a target
 * SCREEN and passes it to Game.setScreen. init adds the layout and dispose removes it.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.PopUpIcon;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.SaveLoadData;
import vn.com.welvorio.framework.Screen;

public class Screen_OfflineCotuong extends Screen implements Cons {
	
	private View m_CotuongOptionView;

	
	@Override
	public void init() {
		 
		Utils.DrawBackground();

		// The work is posted with runOnUiThread, so m_CotuongOptionView is set after init has
		// returned; the lookups follow AddLayout because they search through Game.
		Game.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ///////////////VIEW/////////////
				m_CotuongOptionView = Game.s_instance.getLayoutInflater()
						.inflate(R.layout.offline_cotuong, null);
				Game.s_instance.AddLayout(m_CotuongOptionView);

				TextView title = (TextView) Game.s_instance
						.findViewById(R.id.lblTitle);
				title.setText(Text.pool[k_iTEXT_CHESS_TUONG_ID]);
				

				// Button
				final Button btnVSCOM = (Button) Game.s_instance.findViewById(R.id.btnVSCOM);
				btnVSCOM.setText(Text.pool[k_iTEXT_VSCOM_ID]);

				btnVSCOM.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Screen_Loading loadingScr = new Screen_Loading();
						loadingScr.initLoading(SCREEN.OPTION_NEWGAME, false);
						Game.s_instance.setScreen(loadingScr);

					}
				});
				
				final Button btnVSPLAYER = (Button) Game.s_instance
						.findViewById(R.id.btnVSPLAYER);
				btnVSPLAYER.setText(Text.pool[k_iTEXT_VSPLAYER_ID]);

				btnVSPLAYER.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						String data = Game.s_instance.LoadGame("CCVSHumanData",
								null);
						String replay = Game.s_instance.LoadGame(
								"CCVSHumanReplay", null);

						// The prompt needs both saved strings; for example, with data stored but
						// replay null, the tap goes straight to a VS_HUMAN load and nothing is
						// cleared.
						if (data != null && replay != null) {
							Game.s_instance.ShowPopUp(
									Text.pool[k_iTEXT_CONTINUE_GAME_ID],
									Text.pool[k_iTEXT_ASK_CONTINUE_CAPSIZEGAME_ID],
									PopUpType.DIALOG,
									PopUpTitle.DIALOG, "continue_vshuman_game");
						} else {
							Screen_Loading loadingScr = new Screen_Loading();
							loadingScr.initLoading(SCREEN.VS_HUMAN, false, true);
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
						loadingScr.initLoading(SCREEN.REPLAY, false, true);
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

	

	
	public void OnKeyDown(int keyCode, KeyEvent event) {

		// Other keys are ignored; back returns to the main menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}
	}

	/**
	 * Popup results are routed by caller name, with each tag in its own if; after the super call,
	 * other tags or icons change nothing.
	 */
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		super.OnPopUpEnd(res);

		if (res != null && res.getCallerName() == "continue_game") {
			// OK loads GAME, while CANCEL loads OPTION_NEWGAME through the overload that takes an
			// argument list, here holding the single value true.
			if (res.getChosenIcon() == PopUpIcon.OK) {
				Screen_Loading loadingScr = new Screen_Loading();
				loadingScr.initLoading(SCREEN.GAME, false, true);
				Game.s_instance.setScreen(loadingScr);
			} else if (res.getChosenIcon() == PopUpIcon.CANCEL) {
				Screen_Loading loadingScr = new Screen_Loading();
				ArrayList<Object> arg = new ArrayList<Object>();
				arg.add(true);
				loadingScr.initLoading(SCREEN.OPTION_NEWGAME, arg, false);
				Game.s_instance.setScreen(loadingScr);
			}
		}
		
		if (res != null && res.getCallerName() == "continue_vshuman_game") {
			// Both answers lead to VS_HUMAN; CANCEL first clears the two keys that the player
			// button checks before it prompts.
			if (res.getChosenIcon() == PopUpIcon.OK) {
				Screen_Loading loadingScr = new Screen_Loading();
				loadingScr.initLoading(SCREEN.VS_HUMAN, false, true);
				Game.s_instance.setScreen(loadingScr);
			} else if (res.getChosenIcon() == PopUpIcon.CANCEL) {
				Game.s_instance.Clear("CCVSHumanData", SaveLoadData.Type.STRING);
				Game.s_instance.Clear("CCVSHumanReplay", SaveLoadData.Type.STRING);

				Screen_Loading loadingScr = new Screen_Loading();
				loadingScr.initLoading(SCREEN.VS_HUMAN, false, true);
				Game.s_instance.setScreen(loadingScr);

			}
		}
	}
}
