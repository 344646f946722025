package unnamed;

import custom.RaceMidlet;

import org.microemu.app.Headless;

/**
 * Boots the real MIDlet once, headless in MicroEmulator, for all test classes.
 */
final class Host {

	static synchronized GameCanvas boot() {
		// Boots only once; synchronized so two test classes starting together do not boot twice.
		if (RaceMidlet.instance == null) {
			Headless.main(new String[] {
				"--usesystemclassloader", "--resizableDevice", "360", "360", "custom.RaceMidlet"
			});
		}

		return RaceMidlet.canvas;
	}
}
