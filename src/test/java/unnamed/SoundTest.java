/*
 * Exercises SoundPlayer in both modes against a three-row table: per-row players, play, stop, the
 * enabled switch and close, then the single player that reloads for each track.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Row 0 plays music.mid (resource 1), row 1 is flagged off, and row 2 plays tone.wav (resource
 * 0): no row's column 0 is its own position.
 */
public class SoundTest {

	static final String[] RESOURCES = { "/tone.wav", "/music.mid" };
	static final int[][] TABLE = { { 1, 0, 0 }, { 1, 0, 1 }, { 0, 3, 0 } };

	@BeforeClass
	public static void boot() {
		Host.boot();
	}

	/**
	 * enabled is static and one test turns it off partway, so each test starts with sound on.
	 */
	@Before
	public void enable() {
		SoundPlayer.enabled = true;
	}

	@Test
	public void multiPlayerLoadsEachRowAndPlaysStopsBlocksAndCloses() {
		SoundPlayer sound = new SoundPlayer(RESOURCES, TABLE, null, false);
		assertNotNull(sound.players[0]);
		assertNull(sound.players[1]);
		assertNotNull(sound.players[2]);

		sound.play(0, 1);
		assertEquals(400, sound.getState());
		sound.stop();
		assertEquals(300, sound.getState());

		// Row 1 has no player, so playing it is expected to leave currentIndex at the last row
		// played, 0.
		sound.play(1, 1);
		assertEquals(0, sound.currentIndex);
		SoundPlayer.enabled = false;
		// With sound disabled, play is expected to leave the stopped state 300 in place.
		sound.play(0, 1);
		assertEquals(300, sound.getState());

		sound.close();
		assertArrayEquals(new Object[3], sound.players);
	}

	@Test
	public void singlePlayerReloadsForAnotherTrackAndDropsItOnStop() {
		SoundPlayer sound = new SoundPlayer(RESOURCES, TABLE, null, true);
		sound.play(2, 1);
		assertEquals(2, sound.currentIndex);
		assertNotNull(sound.singlePlayer);

		sound.play(0, 1);
		assertEquals(0, sound.currentIndex);
		assertEquals(400, sound.getState());

		sound.stop();
		assertNull(sound.singlePlayer);
	}
}
