/*
 * Drives the real intro through the booted canvas: it waits for the music prompt, answers it with
 * soft keys, and checks scene timing, the pause and the hand-over to state 1. It then builds a
 * fresh canvas to check that music started with the left key stops on hideNotify and plays again
 * on showNotify.
 */
package unnamed;

import static org.junit.Assert.*;

import custom.RaceMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs a_ before b_. b_ undoes what a_ leaves behind, state 1 and a released intro, by
 * resetting those statics and building a new canvas.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroTest {

	/**
	 * Polls every 50 ms for up to about 5 s, then asserts the exact frame, so overshooting it
	 * fails as well.
	 */
	static void waitFor(IntroScreen intro, int frame) throws InterruptedException {
		for (int i = 0; i < 100 && intro.frameCounter < frame; i++) {
			Thread.sleep(50);
		}
		assertEquals(frame, intro.frameCounter);
	}

	@Test
	public void a_startPromptNoPauseAndScenes() throws Exception {
		GameCanvas canvas = Host.boot();
		assertSame(canvas, Display.getDisplay(RaceMidlet.instance).getCurrent());
		IntroScreen intro = canvas.intro;

		// The prompt holds until a soft key answers; other keys change nothing.
		waitFor(intro, 24);
		canvas.keyPressed(Canvas.KEY_NUM5);
		Thread.sleep(200);
		assertEquals(24, intro.frameCounter);

		canvas.keyPressed(-7);
		assertFalse(SoundPlayer.enabled);

		// The first row is drawn first, and held 500 ms.
		Thread.sleep(300);
		assertEquals(1, IntroScreen.sceneIndex);

		// 700 ms after the answer the first row's 500 ms are over, so a later scene is showing;
		// while paused, the test expects sceneIndex to hold still for 300 ms.
		Thread.sleep(400);
		RaceMidlet.instance.pauseApp();
		Thread.sleep(100);
		int scene = IntroScreen.sceneIndex;
		assertTrue(scene > 1);
		Thread.sleep(300);
		assertEquals(scene, IntroScreen.sceneIndex);

		RaceMidlet.instance.startApp();
		for (int i = 0; i < 200 && GameCanvas.state == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(IntroScreen.sceneIndex > scene);
		assertEquals(1, GameCanvas.state);
		Thread.sleep(100);
		assertNull(intro.images);
		assertNull(canvas.intro);
	}

	@Test
	public void b_yesPlaysMusicAgainAfterPause() throws Exception {
		Host.boot();
		// A first start again: a fresh canvas, shown and started as RaceMidlet.startApp does.
		GameCanvas.state = 0;
		IntroScreen.sceneIndex = 0;
		GameCanvas canvas = RaceMidlet.canvas = new GameCanvas(RaceMidlet.instance);
		Display.getDisplay(RaceMidlet.instance).setCurrent(canvas);
		canvas.start();

		waitFor(canvas.intro, 24);
		canvas.keyPressed(-6);
		assertTrue(SoundPlayer.enabled);
		assertEquals(400, canvas.music.getState());

		canvas.hideNotify();
		assertEquals(300, canvas.music.getState());
		canvas.showNotify();
		assertEquals(400, canvas.music.getState());
	}
}
