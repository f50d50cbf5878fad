/*
 * Moves to another screen by running that screen's LoadingScript one resource per update and then
 * building the target screen and making it current. s_NextScreen and s_iCurrentStep are static, so
 * whichever initLoading ran last decides the target for every instance. Callers call initLoading,
 * which sets the target and calls init to reset the step to 0, and then setScreen. Optional wait
 * mode holds at the end until a touch on a bottom-right button. A flags list passes extra
 * parameters to the GAME, VS_HUMAN_CAPSIZE and OPTION_NEWGAME targets. A disconnect freezes update
 * and paint.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Canvas;

import java.io.File;
import java.util.ArrayList;

import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpResult;
import vn.com.welvorio.framework.RenderView;
import vn.com.welvorio.framework.Screen;
import vn.com.welvorio.framework.Timer;

public class Screen_Loading extends Screen implements Cons {
	/**
	 * Static, so a second loading screen created before this one finishes replaces the target of
	 * both.
	 */
	private static Cons.SCREEN		s_NextScreen;
	/**
	 * When true, the switch to the next screen is held after the last step until OnTouch clears
	 * it.
	 */
	private boolean					m_isWait;
	/**
	 * paint returns at once while false. The two initLoading overloads without isDraw never set it
	 * true, so a fresh instance started through them draws nothing.
	 */
	private boolean					m_isDraw;
	private static int				s_iCurrentStep;
	/**
	 * Passed only to Screen_SolveChallengingReplay.
	 */
	private String 					m_sFlag = null;
	private Timer					m_DelayTimer;
	/**
	 * Set by OnDisconnected. While true, update and paint do nothing.
	 */
	private boolean					m_isBreak;
	private FrameImage				m_fimgLoading;
	/**
	 * Positional parameters whose meaning depends on the target screen, and they are cleared once
	 * consumed.
	 */
	private ArrayList<Object> m_Flags;

	@Override
	public void init() {
		// Every initLoading overload calls init, so each new load restarts the script from step 0.
		s_iCurrentStep = 0;
		try {
			// The image is tried from the asset path first, then from Assets.pool. The image width
			// is passed as both frame dimensions.
			Pixmap imgLoading = Pixmap.newPixmap(Game.s_strAssetPath + k_strFileName[k_iIMG_LOADING],Pixmap.PixmapFormat.ARGB4444);
			if (imgLoading == null)
				imgLoading = (Pixmap) Assets.pool[k_iIMG_LOADING];
         
			if (imgLoading != null)
				m_fimgLoading = new FrameImage(imgLoading, imgLoading.getWidth(),imgLoading.getWidth());
		} catch (Exception e) {
			// On failure m_fimgLoading stays null, and DrawLoading then draws nothing.
			e.printStackTrace();
		}
	}

	public void initLoading(SCREEN iNext, boolean isWait) {
		m_isBreak = false;
		m_isWait = isWait;
		if (m_isWait) {
			// Waiting hides drawing; otherwise the previous value of m_isDraw is kept.
			m_isDraw = false;
		}
		s_NextScreen = iNext;
		init();
	}
	
	/**
	 * m_Flags is assigned after init, which does not touch it, so the list survives into update.
	 */
	public void initLoading(Cons.SCREEN iNext,ArrayList<Object>flags, boolean isWait) {
		m_isBreak = false;
		m_isWait = isWait;
		if (m_isWait)
			m_isDraw = false;
		s_NextScreen = iNext;
		init();
		m_Flags = flags;
	}

	public void initLoading(SCREEN iNext, boolean isWait, boolean isDraw) {
		m_isBreak = false;
		m_isWait = isWait;
		m_isDraw = true;
		s_NextScreen = iNext;
		init();
		
	}
	
	/**
	 * m_sFlag is set before init and is read only by the SOLVE_CHALLENGING_REPLAY case.
	 */
	public void initLoading(SCREEN iNext, String flag, boolean isWait, boolean isDraw) {
		m_isBreak = false;
		m_isWait = isWait;
		m_isDraw = true;
		s_NextScreen = iNext;
		m_sFlag = flag;
		init();
		
	}
	
	public void initLoading(Cons.SCREEN iNext,ArrayList<Object>flags, boolean isWait, boolean isDraw) {
		m_isBreak = false;
		m_isWait = isWait;
		m_isDraw = true;
		s_NextScreen = iNext;
		init();
		m_Flags = flags;
	}

	@Override
	public void OnTouch(Input.TouchEvent event) {
		// Touches count only in wait mode, after every step has run, and only on TOUCH_DOWN.
		if (m_isWait) {
			int[] aiScript = s_NextScreen.LoadingScript();
			int iTotalStep = aiScript.length;
			if (s_iCurrentStep == iTotalStep && event.type == Input.TouchEvent.TOUCH_DOWN) {
				// The button is a 60×60 square with a 20 px margin from the right and bottom
				// edges. On a 480×800 screen its origin is (400, 720).
				if (Utils.inBounds(event, Game.s_iSCREEN_W - 20 - 60,Game.s_iSCREEN_H - 20 - 60, 60, 60)) {
					m_isWait = false;
				}
			}
		}
	}

	/**
	 * Each frame loads one script entry and advances the step. With a 3-entry script the third
	 * update loads entry 2, the step reaches 3, and the switch happens in that same update. An
	 * empty script switches on the first update.
	 */
	@Override
	public void update(float deltaTime) {
		if (m_isBreak)
			return;
		int[] aiScript = s_NextScreen.LoadingScript();
		int iTotalStep = aiScript.length;
		if (s_iCurrentStep < iTotalStep) {
			Assets.LoadResource(aiScript[s_iCurrentStep]);
		}
		if (s_iCurrentStep < iTotalStep) {
			s_iCurrentStep++;
		}
		// While waiting, the step stays equal to the total, so update loads nothing more and just
		// re-checks each frame.
		if (!m_isWait)
			if (s_iCurrentStep == iTotalStep) {
				switch (s_NextScreen) {
				case SPLASH:
					Screen_Splash splashScreen = new Screen_Splash();
					splashScreen.init();
					Game.s_instance.setScreen(splashScreen);
					break;
				case GAME:
					Screen_Game gameScreen = new Screen_Game();
					gameScreen.init();
					// Without flags, a saved game is restored only when both the CCData and
					// CCReplay entries exist, and reset runs after LoadGame.
					if (m_Flags == null){
						String sLoadedGameData = Game.s_instance.LoadGame("CCData",null);
						String sLoadedGameReplayData = Game.s_instance.LoadGame("CCReplay",null);
						if((sLoadedGameData != null) && (sLoadedGameReplayData != null)){
							gameScreen.LoadGame();
						}
						gameScreen.reset();
						Game.s_instance.setScreen(gameScreen);
					}
					else{
						// Flags order is 0 = flipped, 1 = level, 2 = is_yield, 3 = optional file
						// path. Here reset runs before the file is loaded, the reverse of the
						// branch above.
						gameScreen.flipped = (Boolean) m_Flags.get(0);
						gameScreen.level = (Integer) m_Flags.get(1);
						gameScreen.is_yield = (Boolean)m_Flags.get(2);
						String sFilePath = (String)m_Flags.get(3);
						// Cleared so a later pass through this switch does not reuse the same
						// parameters.
						m_Flags=null;
						gameScreen.reset();
						if (sFilePath!=null){
							File file = new File(sFilePath);
							gameScreen.LoadGame(file);
						}
						Game.s_instance.setScreen(gameScreen);
					}
					break;
				case CREATE_CHALLENGING_REPLAY:
					Screen_CreateChallengingReplay createChallengingReplayScreen = new Screen_CreateChallengingReplay();
					createChallengingReplayScreen.init();
					Game.s_instance.setScreen(createChallengingReplayScreen);
					break;
				case SOLVE_CHALLENGING_REPLAY:
					Screen_SolveChallengingReplay solveChallengingReplayScreen = new Screen_SolveChallengingReplay(m_sFlag);
					solveChallengingReplayScreen.init();
					Game.s_instance.setScreen(solveChallengingReplayScreen);
					break;
				case VS_HUMAN:
					Screen_VSHuman VSHumanScreen = new Screen_VSHuman();
					VSHumanScreen.init();
					String sVSHumanLoadedGameData = Game.s_instance.LoadGame("CCVSHumanData",null);
					String sVSHumanLoadedGameReplayData = Game.s_instance.LoadGame("CCVSHumanReplay",null);
					if((sVSHumanLoadedGameData != null) && (sVSHumanLoadedGameReplayData != null)){
						VSHumanScreen.LoadGame();
					}
					VSHumanScreen.reset();
					Game.s_instance.setScreen(VSHumanScreen);
					
					break;
				case VS_HUMAN_CAPSIZE:
					Screen_VSHuman_Capsize VSHumanCapsizeScreen = new Screen_VSHuman_Capsize();
					VSHumanCapsizeScreen.init();
					// Only the replay entry is checked for this mode, reusing the VS_HUMAN
					// variable. A file path in flags index 0 is loaded after the stored data.
					sVSHumanLoadedGameData = Game.s_instance.LoadGame("CCVSHumanCapsizeReplay",null);
					if(sVSHumanLoadedGameData != null){
						VSHumanCapsizeScreen.LoadGame();
					}
					if (m_Flags!=null){
						String sFilePath = (String)m_Flags.get(0);
						m_Flags=null;
						if (sFilePath!=null){
							File file = new File(sFilePath);
							VSHumanCapsizeScreen.LoadGame(file);
						}
					}
					Game.s_instance.setScreen(VSHumanCapsizeScreen);
					
					break;
				case REPLAY:
					Screen_Replay replayScreen = new Screen_Replay();
					replayScreen.init();
					Game.s_instance.setScreen(replayScreen);
					break;
				case CAPSIZE_REPLAY:
					Screen_CapsizeReplay capsizeReplayScreen = new Screen_CapsizeReplay();
					capsizeReplayScreen.init();
					Game.s_instance.setScreen(capsizeReplayScreen);
					break;
				case MAINMENU:
					Screen_Mainmenu mainmenuScreen = new Screen_Mainmenu();
					mainmenuScreen.init();
					Game.s_instance.setScreen(mainmenuScreen);
					break;
				case OFFLINE_COTUONG:
					Screen_OfflineCotuong offlineCotuongScreen = new Screen_OfflineCotuong();
					offlineCotuongScreen.init();
					Game.s_instance.setScreen(offlineCotuongScreen);
					break;
				case OFFLINE_COUP:
					Screen_OfflineCoup offlineCoupScreen = new Screen_OfflineCoup();
					offlineCoupScreen.init();
					Game.s_instance.setScreen(offlineCoupScreen);
					break;
				case OFFLINE_COTHE:
					Screen_OfflineCothe offlineCotheScreen = new Screen_OfflineCothe();
					offlineCotheScreen.init();
					Game.s_instance.setScreen(offlineCotheScreen);
					break;
				case OPTION_NEWGAME:
					Screen_OptionNewGame optionnewgameScreen = new Screen_OptionNewGame();
					optionnewgameScreen.init();
					if(m_Flags != null)
						optionnewgameScreen.is_yield =(Boolean) m_Flags.get(0);
					Game.s_instance.setScreen(optionnewgameScreen);
					break;
				case ABOUT:
					Screen_About aboutScreen = new Screen_About();
					aboutScreen.init();
					Game.s_instance.setScreen(aboutScreen);
					break;
				case GAME_DESC:
					Screen_GameDesc gameDescScreen = new Screen_GameDesc();
					gameDescScreen.init();
					Game.s_instance.setScreen(gameDescScreen);
					break;
				}
				// If m_isBreak became true while the target screen was being built, this loading
				// screen is made current again in place of the one just set.
				if (m_isBreak)
					Game.s_instance.setScreen(this);
			}

	}

	@Override
	public void paint(Canvas canvas, float deltaTime) {
		if (m_isBreak || !m_isDraw)
			return;
		int[] aiScript = s_NextScreen.LoadingScript();
		int iTotalStep = aiScript.length;
		// The step is counted after its load, so step − 1 is the last entry loaded. With 4 entries
		// and step 2 the debug line reports 50.
		int iStep = s_iCurrentStep - 1;
		if ((iTotalStep > 0) && (iStep < iTotalStep))
			Utils.Debug("Loading process: "+(iStep + 1) * 100/ iTotalStep);
		
		Utils.DrawBackground();
		
		// The bar is drawn only while steps remain. It is drawn on RenderView.s_canvas rather than
		// on the canvas passed in.
		if (iStep + 1 < iTotalStep) {
			//Draw Loading
			DrawLoading(RenderView.s_canvas);
		} else {
			if (m_isWait) {
				// Once loading ends in wait mode, a 700 timer is created, and recreated each time
				// it expires.
				if (m_DelayTimer == null || m_DelayTimer.TimerExpired()) {
					m_DelayTimer = new Timer(700);
				}
			}
		}
	}
	
	private void DrawLoading(Canvas canvas) {
		if (m_fimgLoading != null) {
			m_fimgLoading.drawFrame(canvas, 0, CC.s_layout.GetLoadingFramePosX(),
					CC.s_layout.GetLoadingFramePosY(), 0, 0);
			int[] aiScript = s_NextScreen.LoadingScript();
			int iTotalStep = aiScript.length;
			// The bar frame is floor(step × 10 / total). With 4 entries and step 3 this gives
			// floor(7.5) = 7. Because paint calls this only while step < total, the index stays at
			// most 9. Index 0 is skipped because frame 0 is already drawn as the base.
			int iIndex = (int) Math.floor((s_iCurrentStep * 10.0) / iTotalStep);
			if (iIndex>0)
				m_fimgLoading.drawFrame(canvas, iIndex, CC.s_layout.GetLoadingFramePosX(),
							CC.s_layout.GetLoadingFramePosY(), 0, 0);
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
		
	}

	@Override
	public void OnDisconnected() {
		// Only freezes this screen. Recovery comes through OnPopUpEnd.
		m_isBreak = true;
	}
	
	@Override
	public void OnPopUpEnd(PopUpResult res) {
		// After the disconnect popup closes, loading restarts toward the LOGIN screen without
		// waiting.
		if (res.getCallerName()=="Disconnected") {
			Screen_Loading loadingScr = new Screen_Loading();
			loadingScr.initLoading(SCREEN.LOGIN, false);
			Game.s_instance.setScreen(loadingScr);
		}

	}

}
