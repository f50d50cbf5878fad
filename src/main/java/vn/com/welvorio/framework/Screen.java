/*
 * Base for screens driven by the render loop, which calls update and paint each pass and passes
 * the newest touch to OnTouch; the other hooks default to doing nothing.
 */
package vn.com.welvorio.framework;

import android.graphics.Canvas;
import android.view.KeyEvent;

public abstract class Screen {
	public static boolean s_isTouchVisualAssist;
	public static boolean s_isVibrate;

	public Input.TouchEvent m_TouchEvent;

	public interface State {
	};

	public State m_State;

	public abstract void init();

	public abstract void paint(Canvas canvas, float deltaTime);

	public abstract void dispose();

	public abstract void pause();

	public abstract void resume();

	public abstract void update(float deltaTime);

	public void OnPopUpEnd(PopUpResult res) {
	}

	public void OnTouch(Input.TouchEvent event) {
		// The event stays stored until the next touch replaces it; nothing here clears it.
		m_TouchEvent = event;
	}

	public void OnKeyDown(int keyCode, KeyEvent event) {
	}

	public void OnDisconnected() {
	}

	public void OnReconnect() {
	}
	public void OnResume() {
	}
}
