package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing utility with anchor-based alignment.
 */
public final class TextRenderer {

	static {
		byte[] steps = {
			0, 1, 2, 3, 4, 3, 2, 1
		};
	}

	public static void drawAligned(String text, Graphics g, int x, int y, int color, int anchor) {
		switch (anchor) {
		// The anchor values match Graphics constants combined: 3 is HCENTER|VCENTER, 17
		// HCENTER|TOP, 24 RIGHT|TOP, 33 HCENTER|BOTTOM, 36 LEFT|BOTTOM, 40 RIGHT|BOTTOM.
		case 3: // center both
			x -= getTextWidth(text) / 2;
			y -= getTextHeight() / 2;
			break;

		case 17: // center horizontal
			x -= getTextWidth(text) / 2;
			break;

		case 24: // right
			x -= getTextWidth(text);
			break;

		case 33: // center horizontal, bottom
			x -= getTextWidth(text) / 2;
			// Bottom anchors move y up by font height plus 2 before drawing as top-left; any
			// other anchor draws unchanged.
			y -= getTextHeight();
			break;

		case 36: // bottom left
			y -= getTextHeight();
			break;

		case 40: // bottom right
			x -= getTextWidth(text);
			y -= getTextHeight();
			break;
		}

		g.setColor(color);
		// 20 is TOP|LEFT; all alignment was already applied to x and y.
		g.drawString(text, x, y, 20);
	}

	private static int getTextWidth(String text) {
		int width = GameCanvas.font.stringWidth(text);
		return width;
	}

	private static int getTextHeight() {
		int height = GameCanvas.font.getHeight() + 2;
		return height;
	}

}
