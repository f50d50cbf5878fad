package vn.com.welvorio.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects touches on the render view, in framebuffer pixels, for the render loop to read. Keys
 * are not listened to here: they reach the screens through Game.onKeyDown.
 */
public class Input implements View.OnTouchListener {

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
	}

	public static class KeyEvent {
	}

	private final int m_iTranslateX;
	private final int m_iTranslateY;
	/**
	 * Replaced, not cleared, by getTouchEvents, so a list handed out is never written again.
	 */
	private List<TouchEvent> m_lstTouchEvents = new ArrayList<TouchEvent>();

	public Input(Context context, View view, int translateX, int translateY) {
		m_iTranslateX = translateX;
		m_iTranslateY = translateY;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A new event for each touch, so lists already handed out keep their values.
		TouchEvent touchEvent = new TouchEvent();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchEvent.type = TouchEvent.TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			touchEvent.type = TouchEvent.TOUCH_DRAGGED;
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is reported as an up so a drag always ends.
		case MotionEvent.ACTION_CANCEL:
			touchEvent.type = TouchEvent.TOUCH_UP;
			break;
		// Other actions, such as a second finger, are dropped but still consumed.
		default:
			return true;
		}
		// The framebuffer is drawn centred on the view, so the offset moves view pixels onto it.
		touchEvent.x = (int) event.getX() + m_iTranslateX;
		touchEvent.y = (int) event.getY() + m_iTranslateY;
		// Touches arrive on the UI thread while the render loop reads; both lock this object.
		synchronized (this) {
			m_lstTouchEvents.add(touchEvent);
		}
		return true;
	}

	/**
	 * The events since the previous call, oldest first.
	 */
	public synchronized List<TouchEvent> getTouchEvents() {
		// Swapping the list hands over every event without copying.
		List<TouchEvent> events = m_lstTouchEvents;
		m_lstTouchEvents = new ArrayList<TouchEvent>();
		return events;
	}

	public List<KeyEvent> getKeyEvents() {
		return new ArrayList<KeyEvent>();
	}
}
