/*
 * Game subclass that picks the layout matching the current screen size in init and starts the app
 * on a loading screen set up for the splash screen.
 */
package vn.com.rallavia.CC_Offline;

import android.util.Log;

import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Screen;

public class CC extends Game implements Cons {
	

	/**
	 * Static, so one layout serves the whole process; it is null until init runs.
	 */
	static Layout s_layout;
	public CC() {

	}

	@Override
	public void init() {
		// Only the six screen sizes set a layout; any other value leaves s_layout null and the log
		// line below throws.
		switch (s_iScreenSize) {
		case k_iTINY_SIZE:
			s_layout=new Layout_TinyScreen();
			break;
		case k_iSMALL_SIZE:
			s_layout=new Layout_SmallScreen();
			break;
		case k_iNORMAL_SIZE:
			s_layout=new Layout_NormalScreen();
			break;
		case k_iLARGE_SIZE:
			s_layout=new Layout_LargeScreen();
			break;
		case k_iHD_SIZE:
            s_layout=new Layout_HDScreen();
            break;
		case k_ifullHD_SIZE:
            s_layout=new Layout_fullHDScreen();
            break;
		}
		Log.d("s_layout",s_layout.getClass().getName());
		
	}

	@Override
	public Screen getStartScreen() {
		// The loading screen is initialised before it is returned, so it is ready to run as the
		// first screen.
		Screen_Loading loadingScreen = new Screen_Loading();
		loadingScreen.initLoading(SCREEN.SPLASH, false);
		return loadingScreen;
	}

	/**
	 * Both sign-in callbacks are empty, so sign-in results change nothing here.
	 */
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {
	}


}
