/*
 * Shows the About page on top of the drawn game background. Building the views is posted to the
 * Android UI thread. There it inflates the about layout, sets the title, fills the about template
 * with the app's versionName and renders it as HTML. It also shows the game description
 * left-aligned. The back key goes through a loading screen to the main menu, and dispose removes
 * the added layout.
 */
package vn.com.rallavia.CC_Offline;

import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import vn.com.welvorio.framework.Font;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Screen;

public class Screen_About extends Screen implements Cons{
	private View					m_aboutView;
	
	@Override
	public void init() {
		// The background is drawn on the calling thread, while all view work below is posted with
		// runOnUiThread, because Android views must be changed on the UI thread.
		Utils.DrawBackground();
		Game.s_instance.runOnUiThread(new Runnable() {
			
		@Override
			public void run() {
				m_aboutView = Game.s_instance.getLayoutInflater().inflate(R.layout.about,null);
				Game.s_instance.AddLayout(m_aboutView);
				TextView tv_title = (TextView)Game.s_instance.findViewById(R.id.tvAbout_title);
				tv_title.setText(Text.pool[k_iTEXT_ABOUT_TITLE_ID]);
				String about = Text.pool[k_iTEXT_ABOUT_ID];
				// If the package lookup fails, the exception is swallowed and the literal text
				// "null" is shown as the version, so the screen still opens.
				String version = "null";
				try {
					PackageInfo pInfo = Game.s_instance.getPackageManager().getPackageInfo(Game.s_instance.getPackageName(), 0);
					version = pInfo.versionName;
				} catch (Exception e) {
					
				}
				TextView tv_about = (TextView)Game.s_instance.findViewById(R.id.tvAbout);
				// The version is passed as the only value to Font.replaceWithValue. The filled-in
				// string is then parsed as HTML, so tags in the pooled text render as formatting.
				tv_about.setText(Html.fromHtml(Font.replaceWithValue(about, new Object[]{version})));
				String des = Text.pool[k_iTEXT_GAME_DESCRIPTION_ID];
				TextView tv_des = (TextView)Game.s_instance.findViewById(R.id.tvDes);
				tv_des.setText(Html.fromHtml(des));
				tv_des.setPadding(10, 0, 10, 0);
				tv_des.setGravity(Gravity.LEFT);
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
		// Undoes the AddLayout done in init.
		Game.s_instance.RemoveLayout();
	}

	@Override
	public void OnKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The loading screen is started with wait off, so it switches to the menu as soon as
			// its script finishes.
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}
	}
}
