package custom;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * Java ME game - racing game
 */
public class RaceMidlet extends MIDlet {

	public static GameCanvas canvas;
	public static RaceMidlet instance;

	/**
	 * The constructor publishes this instance and a canvas statically, because Sprite and other
	 * classes read the canvas through RaceMidlet.canvas.
	 */
	public RaceMidlet() {
		RaceMidlet.instance = this;
		canvas = new GameCanvas(this);
	}

	public void startApp() {
		Displayable current = Display.getDisplay(this).getCurrent();

		// A null current screen means first start, so a fresh canvas replaces the one built in the
		// constructor; otherwise this is a resume.
		if (current == null) {
			canvas = new GameCanvas(this);

			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		} else {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}
}
