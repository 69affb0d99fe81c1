/*
 * Sends engine sound commands to CSoundManager and checks the SoundPool, MediaPlayer and vibrator
 * shadows. It also checks how audio focus and ringer mode set the total volume scale. Every media
 * source is given a one-second length with no preparation delay, so music can start.
 */
package com.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;

import com.melsaDex.Snake.GameTest;
import com.selmeria.IdealGLSurfaceView;
import com.sydelia.p520.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundTest extends GameTest {
	private CSoundManager sound;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		startGame();
		sound = IdealGLSurfaceView.soundManager;
	}

	/**
	 * A command is five ints: id, argument, operation, then the value twice.
	 */
	private static int[] command(int id, int arg, int op, int value) {
		return new int[] { id, arg, op, value, value };
	}

	@Test
	public void engineCommandsPlayAndScale() throws Exception {
		ShadowSoundPool pool = shadowOf((SoundPool) staticField(CSoundManager.class, "m_soundPool"));
		int[] play = command(R.raw.keyboard, 0, CSoundManager.SF_playSfx, 0);
		sound.ProcCommand(play, 1);
		// A second play sent straight after the first is dropped, so only one playback exists. The
		// 100 ms sleeps let the later plays through.
		sound.ProcCommand(play, 1);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.keyboard).size());
		SystemClock.sleep(100);
		// Scale values count out of 65536, so 32768 halves the volume and the second play is at
		// 0.5.
		sound.ProcCommand(command(0, 0, CSoundManager.SF_setSfxVolumeScale, 32768), 1);
		sound.ProcCommand(play, 1);
		SystemClock.sleep(100);
		// The max volume is a percentage, so 80 gives 0.8. The third play is at 0.8, not 0.4, so
		// the earlier scale is no longer applied.
		sound.ProcCommand(command(0, 80, CSoundManager.SF_SetMaxSfxVolume, 0), 1);
		sound.ProcCommand(play, 1);
		List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.keyboard);
		assertEquals(List.of(1f, 0.5f, 0.8f), List.of(plays.get(0).leftVolume, plays.get(1).leftVolume, plays.get(2).leftVolume));

		MediaPlayer player = staticField(CSoundManager.class, "m_MediaPlayer");
		// Argument 1 asks for the music to loop.
		sound.ProcCommand(command(R.raw.beijing, 1, CSoundManager.SF_playMusic, 0), 1);
		assertTrue(player.isPlaying() && player.isLooping());
		sound.ProcCommand(command(0, 0, CSoundManager.SF_setMusicVolumeScale, 32768), 1);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
		sound.ProcCommand(command(0, 80, CSoundManager.SF_SetMaxMusicVolume, 0), 1);
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.001f);

		// For vibrate, the argument is the duration in milliseconds.
		sound.ProcCommand(command(0, 200, CSoundManager.SF_vibrate, 0), 1);
		assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void focusLossAndSilentRingerMute() {
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// After a duck and then a transient loss the scale is 0, and gaining focus brings back the
		// 0.7 set here.
		sound.setTotalVolueScale(0.7f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(0f, sound.getTotalVolueScale(), 0);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(0.7f, sound.getTotalVolueScale(), 0);

		// A silent ringer mutes at the next window focus. A normal ringer then gives 1, not the
		// earlier 0.7.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		game.onWindowFocusChanged(true);
		assertEquals(0f, sound.getTotalVolueScale(), 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		game.onWindowFocusChanged(true);
		assertEquals(1f, sound.getTotalVolueScale(), 0);
	}
}
