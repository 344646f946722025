/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry here serves: only the call that
 * SpriteSheet makes. Its DirectGraphics draws through MIDP 2.0 Graphics.drawRegion, each Nokia
 * manipulation mapped to the javax.microedition.lcdui.game.Sprite transform that shows it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform(manipulation), x, y, anchor);
			}
		};
	}

	private static int transform(int manipulation) {
		switch (manipulation) {
		case 8192:
			return Sprite.TRANS_MIRROR;
		case 16384:
			return Sprite.TRANS_MIRROR_ROT180;
		case 90:
			return Sprite.TRANS_ROT270;
		case 180:
			return Sprite.TRANS_ROT180;
		case 270:
			return Sprite.TRANS_ROT90;
		case 16474:
			return Sprite.TRANS_MIRROR_ROT270;
		case 16654:
			return Sprite.TRANS_MIRROR_ROT90;
		// Other combinations, such as 8192 with 90, draw untransformed here, unlike Nokia's.
		default:
			return Sprite.TRANS_NONE;
		}
	}
}
