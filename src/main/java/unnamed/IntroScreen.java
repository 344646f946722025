/*
 * Draws an intro sequence on a fixed 360 by 360 area, one step per paint call. While frameCounter
 * is below 24 it draws two logos on black. At 24 it adds a prompt line, a four-colour rule and two
 * soft-key boxes, and it stays there until frameCounter is raised past 24 from outside this class.
 * After that, each paint draws row sceneIndex of scenes over a centred background and advances
 * sceneIndex; past the last row it bumps GameCanvas.state instead. Images are loaded once, in the
 * constructor, from imagePaths into the matching slots of images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro screen: logos with a music on/off prompt, followed by a logo animation.
 */
public final class IntroScreen {

	/**
	 * Shared by all instances and not reset by the constructor, so a second IntroScreen starts at
	 * whatever row the first one reached.
	 */
	public static int sceneIndex = 0;
	/**
	 * Fills the seventh entry of most scenes rows. drawScene reads only the first six entries of a
	 * row, so this value, the 500 and 1000 entries and any eighth entry do not affect drawing
	 * here.
	 */
	public static int frameDuration = 40;

	public Image[] images = new Image[10];

	public static final String[] imagePaths = {
		"/logo0.png",
		"/logo1.png",
		"/logo2.png",
		"/logo3.png",
		"/logo4.png",
		"/logo5.png",
		"/lbg.png",
		"/menuLogo.png",
		"/logo51.png",
		"/logo52.png"
	};

	public int frameCounter;

	/**
	 * Horizontal centres of the three scene columns, measured from the left edge of the background
	 * image.
	 */
	public int[] columnX = {
		35, 88, 140
	};

	/**
	 * Successive scene rows step an image through offsets 16, 14, 5, 1, -3 and -2 and leave it at
	 * 2, so it moves up past its resting height and settles back down.
	 */
	public int[] slideOffsets = {
		16, 14, 5, 1, -3, -2, 2
	};

	/**
	 * Under image code 5 these values select a frame instead of shifting it: 18 draws images[8],
	 * 15 draws images[5], -2 draws images[9], and 0 draws nothing.
	 */
	public int[] logoOffsets = {
		18, 15, -2, 0
	};

	/**
	 * Each row holds three (image code, offset) pairs, one per column, followed by a duration.
	 * Code -1 leaves the column empty, 3 and 4 force the left or right column, and 5 picks a logo
	 * frame by its offset. Row 0 draws images[2], images[0] and images[1] at x+35, x+88 and x+140,
	 * all at y+102.
	 */
	public int[][] scenes = {
		{
			2, slideOffsets[6], 0, slideOffsets[6], 1, slideOffsets[6], 500
		}, {
			2, slideOffsets[2], 0, slideOffsets[2], 1, slideOffsets[2], frameDuration
		}, {
			2, slideOffsets[1], 0, slideOffsets[1], 1, slideOffsets[1], frameDuration
		}, {
			2, slideOffsets[0], 0, slideOffsets[0], 1, slideOffsets[0], frameDuration, 2
		}, {
			-1, logoOffsets[0], -1, logoOffsets[0], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[0], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[1], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[2], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[3], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[0], -1, logoOffsets[0], frameDuration
		}, {
			-1, logoOffsets[0], 5, logoOffsets[1], 5, logoOffsets[0], frameDuration, 1
		}, {
			-1, logoOffsets[0], 5, logoOffsets[2], 5, logoOffsets[1], frameDuration
		}, {
			5, logoOffsets[0], 5, logoOffsets[3], 5, logoOffsets[2], frameDuration
		}, {
			5, logoOffsets[1], 5, logoOffsets[0], 5, logoOffsets[3], frameDuration
		}, {
			5, logoOffsets[2], 5, logoOffsets[1], 5, logoOffsets[0], frameDuration
		}, {
			5, logoOffsets[3], 5, logoOffsets[2], 5, logoOffsets[1], frameDuration
		}, {
			5, logoOffsets[0], 5, logoOffsets[3], 5, logoOffsets[2], frameDuration
		}, {
			5, logoOffsets[1], 5, logoOffsets[0], 5, logoOffsets[3], frameDuration
		}, {
			5, logoOffsets[2], 2, slideOffsets[0], 5, logoOffsets[0], frameDuration
		}, {
			5, logoOffsets[3], 2, slideOffsets[1], 5, logoOffsets[1], frameDuration
		}, {
			5, logoOffsets[0], 2, slideOffsets[2], 5, logoOffsets[2], frameDuration
		}, {
			5, logoOffsets[1], 2, slideOffsets[3], 5, logoOffsets[3], frameDuration
		}, {
			5, logoOffsets[2], 2, slideOffsets[4], 5, logoOffsets[0], frameDuration
		}, {
			5, logoOffsets[3], 2, slideOffsets[5], 5, logoOffsets[1], frameDuration
		}, {
			3, slideOffsets[0], 2, slideOffsets[6], 5, logoOffsets[2], frameDuration
		}, {
			3, slideOffsets[1], 2, slideOffsets[6], 5, logoOffsets[3], frameDuration
		}, {
			3, slideOffsets[2], 2, slideOffsets[6], 5, logoOffsets[0], frameDuration
		}, {
			3, slideOffsets[3], 2, slideOffsets[6], 5, logoOffsets[1], frameDuration
		}, {
			3, slideOffsets[4], 2, slideOffsets[6], 5, logoOffsets[2], frameDuration
		}, {
			3, slideOffsets[5], 2, slideOffsets[6], 5, logoOffsets[3], frameDuration
		}, {
			4, slideOffsets[0], 2, slideOffsets[6], 3, slideOffsets[6], frameDuration
		}, {
			4, slideOffsets[1], 2, slideOffsets[6], 3, slideOffsets[6], frameDuration
		}, {
			4, slideOffsets[2], 2, slideOffsets[6], 3, slideOffsets[6], frameDuration
		}, {
			4, slideOffsets[6], 2, slideOffsets[6], 3, slideOffsets[6], 1000
		}, {
			4, slideOffsets[6], 2, slideOffsets[6], 3, slideOffsets[6], 1000
		}, {
			4, slideOffsets[6], 2, slideOffsets[6], 3, slideOffsets[6], 1000
		}
	};

	public IntroScreen() {
		loadImages();
		frameCounter = 0;
	}

	private void loadImages() {
		try {
			// Slots that are already filled are kept. An IOException on one path ends the loop,
			// leaving that slot and all later slots null.
			for (int i = 0; i < images.length; i++) {
				if (images[i] == null) {
					images[i] = Image.createImage(imagePaths[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void releaseImages() {
		images = null;
	}

	public final void paint(Graphics g) {
		if (frameCounter < 25) {
			// intro phase: logos on black
			g.setColor(0);
			g.fillRect(0, 0, 360, 360);

			g.drawImage(images[7], 180, 180, Graphics.BOTTOM | Graphics.HCENTER);

			g.drawImage(images[2], 180, 200, Graphics.TOP | Graphics.HCENTER);

			// Frames 0 to 23 count up and return. At 24 the counter stops rising, so the prompt is
			// redrawn on every later call.
			if (frameCounter != 24) {
				frameCounter++;
				return;
			}

			// music selection prompt
			g.setFont(GameCanvas.font);
			g.setColor(0xffffff);

			// With a font height of 20, the prompt top lands at 305 and the rule below it covers
			// rows 330 to 333, just above the soft keys that start at row 334.
			int i = 360 - 2 * GameCanvas.font.getHeight() - 15;
			// (360 - width) >> 1 centres the text, because the shift binds more loosely than the
			// subtraction.
			g.drawString("是否开启音乐", 360 - GameCanvas.font.stringWidth("是否开启音乐") >> 1, i, Graphics.TOP | Graphics.LEFT);

			i += GameCanvas.font.getHeight() + 5;
			g.setColor(0xb9cdcd);
			g.drawLine(0, i, 360, i);
			g.setColor(0x0588c0);
			g.drawLine(0, i + 1, 360, i + 1);
			g.setColor(0x11405f);
			g.drawLine(0, i + 2, 360, i + 2);
			g.setColor(0x0b2233);
			g.drawLine(0, i + 3, 360, i + 3);

			drawSoftKeys(g, "是", "否");
			return;
		}

		// After the prompt, each paint draws one scene and advances; past the last row the global
		// game state moves on.
		if (sceneIndex >= scenes.length) {
			GameCanvas.state++;
		} else {
			drawScene(g);
		}

		sceneIndex++;
	}

	/**
	 * Each key is three nested squares of side h+6, h+4 and h+2, inset by 0, 1 and 2 pixels, with
	 * the label 3 pixels in. The right key mirrors the left from x = 360-h-6, and a null label
	 * leaves its key out.
	 */
	private static void drawSoftKeys(Graphics g, String left, String right) {
		int h = GameCanvas.font.getHeight();

		g.setClip(0, 0, 360, 360);
		g.setColor(0xffffff);
		g.setFont(GameCanvas.font);

		if (left != null) {
			g.setColor(0xb9cdcc);
			g.fillRoundRect(0, 360 - h - 6, h + 6, h + 6, 2, 2);

			g.setColor(0x0e6390);
			g.fillRoundRect(1, 360 - h - 5, h + 4, h + 4, 1, 1);

			g.setColor(0x12334b);
			g.fillRect(2, 360 - h - 4, h + 2, h + 2);

			g.setColor(0xffffff);
			g.drawString(left, 3, 360 - h - 3, Graphics.TOP | Graphics.LEFT);
		}

		if (right != null) {
			g.setColor(0xb9cdcc);
			g.fillRoundRect(360 - h - 6, 360 - h - 6, h + 6, h + 6, 2, 2);

			g.setColor(0x0e6390);
			g.fillRoundRect(360 - h - 5, 360 - h - 5, h + 4, h + 4, 1, 1);

			g.setColor(0x12334b);
			g.fillRect(360 - h - 4, 360 - h - 4, h + 2, h + 2);

			g.setColor(0xffffff);
			g.drawString(right, 360 - h - 3, 360 - h - 3, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawScene(Graphics g) {
		// Centres the background: a 240-pixel-wide image gives x = (360 - 240) >> 1 = 60. Every
		// column position is then taken relative to x and y.
		int x = 360 - images[6].getWidth() >> 1;
		int y = 360 - images[6].getHeight() >> 1;

		g.setClip(0, 0, 360, 360);

		g.setColor(0);
		g.fillRect(0, 0, 360, 360);

		g.drawImage(images[6], x, y, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < 3; i++) {
			if (scenes[sceneIndex][i * 2] != -1) {
				int rx = columnX[i];

				if (scenes[sceneIndex][i * 2] == 3) {
					rx = columnX[0];
				} else if (scenes[sceneIndex][i * 2] == 4) {
					rx = columnX[2];
				}

				if (scenes[sceneIndex][i * 2] == 5) {
					// The second and third columns draw the logo frames one pixel further left
					// than the first column.
					int[] dx = {
						0, -1, -1
					};

					if (scenes[sceneIndex][i * 2 + 1] == logoOffsets[0]) {
						g.drawImage(images[8], x + rx + dx[i], y + 73, Graphics.TOP | Graphics.HCENTER);
					} else if (scenes[sceneIndex][i * 2 + 1] == logoOffsets[1]) {
						// The code here is 5, so images[5] is drawn at the bare 100-pixel baseline
						// and the offset is ignored.
						g.drawImage(images[scenes[sceneIndex][i * 2]], x + rx, y + 100, Graphics.HCENTER | Graphics.VCENTER);
					} else if (scenes[sceneIndex][i * 2 + 1] == logoOffsets[2]) {
						g.drawImage(images[9], x + rx + dx[i], y + 72, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					// Offsets are added below a 100-pixel baseline, drawn centred.
					g.drawImage(images[scenes[sceneIndex][i * 2]], x + rx, y + scenes[sceneIndex][i * 2 + 1] + 100, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

}
