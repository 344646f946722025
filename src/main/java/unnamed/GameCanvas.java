package unnamed;

import custom.RaceMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and loop: one repaint a frame, then a wait of that frame's duration.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static Font font = Resources.defaultFont;
	/**
	 * 0 while the intro runs; IntroScreen moves it on after its last scene.
	 */
	public static int state;
	public static int playMode;
	public static int trackIndex;

	public SpriteSheet[] spriteSheets;

	private RaceMidlet midlet;
	IntroScreen intro;
	SoundPlayer music;
	private boolean paused;

	public GameCanvas(RaceMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public void start() {
		intro = new IntroScreen();
		music = new SoundPlayer(new String[] {
			"/music.mid"
		}, new int[][] {
			{
				0, 0, 0
			}
		}, null, false);
		// The loop runs on its own thread and ends only when interrupted while waiting or
		// sleeping.
		new Thread(this).start();
	}

	public void run() {
		try {
			while (true) {
				// A pause blocks here until showNotify clears the flag and notifies; the while
				// re-checks the flag after each wake.
				synchronized (this) {
					while (paused) {
						wait();
					}
				}

				repaint();
				// Waits for the paint to finish, so frameTime reads the scene index that this
				// paint left.
				serviceRepaints();
				Thread.sleep(frameTime());
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A scene is held for the duration in column 6 of its row, the one just drawn; all other
	 * frames for IntroScreen.frameDuration.
	 */
	private int frameTime() {
		// Copied once, since paint may drop the intro between the check and the use.
		IntroScreen s = intro;

		// sceneIndex counts rows drawn: at 1, row 0's duration applies.
		if (s != null && IntroScreen.sceneIndex > 0 && IntroScreen.sceneIndex <= s.scenes.length) {
			return s.scenes[IntroScreen.sceneIndex - 1][6];
		}

		return IntroScreen.frameDuration;
	}

	protected void paint(Graphics g) {
		if (intro == null) {
			return;
		}

		if (state == 0) {
			intro.paint(g);
		}

		// The intro's last paint moves the state on.
		if (state != 0) {
			// The images go as soon as the intro ends; later paints return early.
			intro.releaseImages();
			intro = null;
		}
	}

	/**
	 * At the music prompt (frame 24) the left soft key turns music on and the right one turns it
	 * off; either answer lets the intro go on.
	 */
	protected void keyPressed(int keyCode) {
		IntroScreen s = intro;

		if (s == null || s.frameCounter != 24) {
			return;
		}

		if (keyCode == -6) {
			SoundPlayer.enabled = true;
			music.play(0, -1);
		} else if (keyCode == -7) {
			SoundPlayer.enabled = false;
		} else {
			return;
		}

		s.frameCounter = 25;
	}

	public synchronized void hideNotify() {
		paused = true;

		if (music != null) {
			music.stop();
		}
	}

	/**
	 * Resumes the loop, and the music if it was turned on and played.
	 */
	public synchronized void showNotify() {
		paused = false;
		// Wakes the loop waiting in run; notify needs this monitor, which synchronized holds.
		notify();

		if (music != null && music.currentIndex != -1) {
			music.play(0, -1);
		}
	}
}
