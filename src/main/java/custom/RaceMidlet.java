package custom;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * Java ME game - racing game
 */
public class RaceMidlet extends MIDlet {

	public static GameCanvas m_vm;
	public static RaceMidlet rm;

	/**
	 * The constructor publishes this instance and a canvas statically, because Sprite and other
	 * classes read the canvas through RaceMidlet.m_vm.
	 */
	public RaceMidlet() {
		RaceMidlet.rm = this;
		m_vm = new GameCanvas(this);
	}

	public void startApp() {
		Displayable current = Display.getDisplay(this).getCurrent();

		// A null current screen means first start, so a fresh canvas replaces the one built in the
		// constructor; otherwise this is a resume.
		if (current == null) {
			m_vm = new GameCanvas(this);

			Display.getDisplay(this).setCurrent(m_vm);
			m_vm.start();
		} else {
			m_vm.showNotify();
		}
	}

	public void pauseApp() {
		m_vm.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}
}
