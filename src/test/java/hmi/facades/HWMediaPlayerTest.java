/*
 * Checks HWMediaPlayer on top of Robolectric's ShadowMediaPlayer. setUp registers a 1000 ms voice
 * file and a listener that writes begin and finish into events, so the order of callbacks can be
 * compared as a list. Playback moves forward only as the main looper is idled, which runs the
 * shadow player's timed callbacks. The boolean given to play selects the slave player when true
 * and the master when false.
 */
package hmi.facades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's sound output: plays a voice file on the master or slave player and reports begin and end. */
@RunWith(RobolectricTestRunner.class)
public class HWMediaPlayerTest {

	private static final String VOICE = "/sdcard/navione/voice/turn_left.wav";

	private final List<String> events = new ArrayList<String>();
	private HWMediaPlayer player;

	@Before
	public void setUp() {
		// The shadow player only accepts data sources registered here; MediaInfo(1000, 0) sets a
		// 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(1000, 0));
		player = new HWMediaPlayer();
		player.setOnPlaySoundListener(new HWMediaPlayer.HWOnPlaySoundListenerInterface() {
			public void OnPlaySoundBegin() {
				events.add("begin");
			}

			public void OnPlaySoundFinish() {
				events.add("finish");
			}
		});
	}

	/** A voice file plays to its end on the master player; begin and finish are reported. */
	@Test
	public void playsVoiceFileToItsEnd() {
		assertEquals(HWMediaPlayer.eMediaPlayStatus_Succeed, player.play(VOICE, false));
		// Idling runs the pending prepare and start callbacks, after which the master reports
		// playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPalying());
		assertTrue(player.getMasterMediaPlayer().isPlaying());
		assertFalse(player.getSlaveMediaPlayer().isPlaying());

		// 1500 ms goes past the 1000 ms duration, so completion fires and finish is recorded after
		// begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(player.isPalying());
		assertEquals(Arrays.asList("begin", "finish"), events);
	}

	/** A paused voice goes on playing on resume. */
	@Test
	public void resumeAfterPausePlaysOn() {
		player.play(VOICE, false);
		shadowOf(Looper.getMainLooper()).idle();
		player.pause();
		assertFalse(player.isPalying());
		player.resume();
		assertTrue(player.getMasterMediaPlayer().isPlaying());
	}

	/** Sound off refuses; stop ends a sound; repeated unknown errors switch to the AudioTrack path. */
	@Test
	public void soundOffStopAndErrors() {
		// State 0 turns sound off: play then fails and starts neither player.
		player.setMediaPlayState(0);
		assertEquals(HWMediaPlayer.eMediaPlayStatus_Failed, player.play(VOICE, false));
		assertFalse(player.isPalying());

		player.setMediaPlayState(1);
		assertEquals(HWMediaPlayer.eMediaPlayStatus_Succeed, player.play(VOICE, true));
		assertTrue(player.getSlaveMediaPlayer().isPlaying());
		assertEquals(0, player.stop());
		assertFalse(player.isPalying());

		ShadowMediaPlayer master = shadowOf(player.getMasterMediaPlayer());
		player.play(VOICE, false);
		// Errors are raised directly on the master player. Two unknown errors still leave the
		// memory-buffer path off, and the third turns it on.
		master.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		master.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(player.isPlayMemoryBuf());
		master.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(player.isPlayMemoryBuf());
	}
}
