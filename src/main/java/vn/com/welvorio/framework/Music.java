package vn.com.welvorio.framework;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Music played from an asset. The descriptor stays open for later players of the same file.
 */
public class Music {

	private final MediaPlayer m_MediaPlayer = new MediaPlayer();
	private boolean m_isPrepared;

	public Music(AssetFileDescriptor descriptor) throws IOException {
		m_MediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
				descriptor.getLength());
		// Prepared at once, so the first play can start without waiting.
		m_MediaPlayer.prepare();
		m_isPrepared = true;
	}

	/**
	 * Starts the music from where it is, or again after it was stopped; nothing plays while
	 * sound is off.
	 */
	public synchronized void play() {
		// Skipping a playing player keeps play from restarting it.
		if (!Audio.s_isSoundOn || m_MediaPlayer.isPlaying()) {
			return;
		}
		try {
			if (!m_isPrepared) {
				// A stopped MediaPlayer must be prepared again before start; the flag tracks that.
				m_MediaPlayer.prepare();
				m_isPrepared = true;
			}
			m_MediaPlayer.start();
		} catch (Exception e) {
			// A failure is only printed, and play returns normally.
			e.printStackTrace();
		}
	}

	public synchronized void stop() {
		m_MediaPlayer.stop();
		m_isPrepared = false;
	}

	public boolean isPlaying() {
		return m_MediaPlayer.isPlaying();
	}
}
