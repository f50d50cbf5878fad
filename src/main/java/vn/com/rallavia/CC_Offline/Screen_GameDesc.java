/*
 * Shows the game-description page. It reuses the About layout on top of the drawn background and
 * only swaps the title text. The body view tvAbout keeps whatever text the layout itself holds,
 * with padding and left gravity applied. Back returns to the main menu through a loading screen,
 * and dispose removes the layout.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Screen;

public class Screen_GameDesc extends Screen implements Cons{
	private View					m_aboutView;
	
	@Override
	public void init() {
		Utils.DrawBackground();
		Game.s_instance.runOnUiThread(new Runnable() {
			
		@Override
			public void run() {
				// Inflates R.layout.about, so the view ids tvAbout_title and tvAbout are shared
				// with Screen_About.
				m_aboutView = Game.s_instance.getLayoutInflater().inflate(R.layout.about,null);
				Game.s_instance.AddLayout(m_aboutView);
				TextView tv_title = (TextView)Game.s_instance.findViewById(R.id.tvAbout_title);
				tv_title.setText(Text.pool[k_iTEXT_GAME_DESCRIPTION_TITLE_ID]);
				// No text is set here, unlike Screen_About, so the body shows the layout's own
				// content.
				TextView tv_about = (TextView)Game.s_instance.findViewById(R.id.tvAbout);
				tv_about.setPadding(10, 0, 10, 0);
				tv_about.setGravity(Gravity.LEFT);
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
		// Removes the view added by AddLayout in init.
		Game.s_instance.RemoveLayout();
	}

	@Override
	public void OnKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Screen_Loading loadingScreen = new Screen_Loading();
			loadingScreen.initLoading(SCREEN.MAINMENU, false);
			Game.s_instance.setScreen(loadingScreen);
		}
	}
}
