package vn.com.rallavia.CC_Offline;

import vn.com.welvorio.framework.Game;

/**
 * Screens, menus and game modes shared by the screens, over the resource names of Res.
 */
public interface Cons extends Res {

	int[] NO_RESOURCES = {};
	/**
	 * Slots from Res. Each zoom list has the same length, entry for entry, and uses the zoom image
	 * where one exists.
	 */
	int[] GAME_RESOURCES = { 2, 6, 8, 9, 10, 11, 18, 20, 22, 26, 28, 29, 30, 31 };
	int[] GAME_RESOURCES_ZOOM = { 3, 7, 8, 9, 10, 12, 19, 21, 23, 26, 28, 29, 30, 31 };

	/**
	 * Each screen with the resource slots that Screen_Loading fills for it, one a frame, and that
	 * Assets.FreeResource frees when it is disposed. Tiny screens read the zoom images.
	 */
	enum SCREEN {
		SPLASH(NO_RESOURCES, NO_RESOURCES),
		LOGIN(NO_RESOURCES, NO_RESOURCES),
		MAINMENU(new int[] { 15, 24, 27 }, new int[] { 15, 24, 27 }),
		OFFLINE_COTUONG(NO_RESOURCES, NO_RESOURCES),
		OFFLINE_COUP(NO_RESOURCES, NO_RESOURCES),
		OFFLINE_COTHE(NO_RESOURCES, NO_RESOURCES),
		OPTION_NEWGAME(NO_RESOURCES, NO_RESOURCES),
		ABOUT(NO_RESOURCES, NO_RESOURCES),
		GAME_DESC(NO_RESOURCES, NO_RESOURCES),
		GAME(GAME_RESOURCES, GAME_RESOURCES_ZOOM),
		SOLVE_CHALLENGING_REPLAY(GAME_RESOURCES, GAME_RESOURCES_ZOOM),
		VS_HUMAN(new int[] { 2, 6, 11, 18, 20, 22, 26, 28, 29, 30, 31 },
				new int[] { 3, 7, 12, 19, 21, 23, 26, 28, 29, 30, 31 }),
		VS_HUMAN_CAPSIZE(new int[] { 2, 4, 6, 11, 13, 18, 20, 22, 26, 28, 29, 30, 31 },
				new int[] { 3, 5, 7, 12, 14, 19, 21, 23, 26, 28, 29, 30, 31 }),
		REPLAY(new int[] { 2, 18 }, new int[] { 3, 19 }),
		CAPSIZE_REPLAY(new int[] { 2, 4, 13, 18 }, new int[] { 3, 5, 14, 19 }),
		CREATE_CHALLENGING_REPLAY(new int[] { 2, 18, 22, 29, 31 }, new int[] { 2, 18, 22, 29, 31 });

		private final int[] m_aiScript;
		private final int[] m_aiScriptZoom;

		SCREEN(int[] script, int[] scriptZoom) {
			m_aiScript = script;
			m_aiScriptZoom = scriptZoom;
		}

		public int[] LoadingScript() {
			// The screen size picks which list is loaded, and Assets.FreeResource must free that
			// same list.
			return Game.s_iScreenSize == Game.k_iTINY_SIZE ? m_aiScriptZoom : m_aiScript;
		}
	}

	/**
	 * The order matches the mode texts of the puzzle solver, which are indexed by ordinal.
	 */
	enum GameMode {
		/**
		 * Reordering this changes which mode text each mode shows.
		 */
		PLAYER_COM, PLAYER_PLAYER, COM_PLAYER, COM_COM
	}

	/**
	 * Menu items; the ordinal is the item's action id.
	 */
	enum PauseMenu {
		/**
		 * Inserting or reordering items changes the ids that menu handlers receive.
		 */
		STATISTICS, HELP, AGAIN, SAVE_GAME, LOAD, YIELD, CHOOSE_OPPONENT, GOMAINMENU, END_GAME,
		GO_SOLVE, GO_CREATE, TOUCH_SUPPORT
	}

	enum OptionGameMenu {
		LANGUAGE, SOUND, VIBRATE
	}

	enum Reason {
		RUN_OUT_OF_MOVE_TIME, RUN_OUT_OF_GAME_TIME, GO_OUT_OF_GAME, REQUEST_LOSE
	}
}
