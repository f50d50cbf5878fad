/*
 * Loads asset sounds into one SoundPool, wraps each in a Sound, and ties the volume keys to the
 * pool's music stream.
 */
package vn.com.welvorio.framework;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Short sounds from the assets' snd/ folder. Nothing plays while s_isSoundOn is false.
 */
public class Audio {

	public static boolean s_isSoundOn = true;

	private final AssetManager m_Assets;
	private final SoundPool m_SoundPool;

	public Audio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		m_Assets = activity.getAssets();
		// At most 20 sounds play together; quality 0 is the default.
		m_SoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	public Sound newSound(String fileName) throws IOException {
		AssetFileDescriptor descriptor = m_Assets.openFd("snd/" + fileName);
		// SoundPool loads in the background, so the new sound may not play at once.
		return new Sound(m_SoundPool, m_SoundPool.load(descriptor, 0));
	}
}
