package vn.com.welvorio.framework;

/**
 * Expires once the given time has passed since it was made.
 */
public class Timer {

	private final long m_lEndTime;

	public Timer(int milliseconds) {
		// Timer() is expired at once, since its end time is now.
		m_lEndTime = System.currentTimeMillis() + milliseconds;
	}

	public Timer() {
		this(0);
	}

	public boolean TimerExpired() {
		return System.currentTimeMillis() >= m_lEndTime;
	}
}
