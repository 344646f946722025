package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing utility with anchor-based alignment.
 */
public final class TextRenderer {

	public static void drawAligned(String text, Graphics g, int x, int y, int color, int anchor) {
		switch (anchor) {
		case Graphics.HCENTER | Graphics.VCENTER:
			x -= getTextWidth(text) / 2;
			y -= getTextHeight() / 2;
			break;

		case Graphics.TOP | Graphics.HCENTER:
			x -= getTextWidth(text) / 2;
			break;

		case Graphics.TOP | Graphics.RIGHT:
			x -= getTextWidth(text);
			break;

		case Graphics.BOTTOM | Graphics.HCENTER:
			x -= getTextWidth(text) / 2;
			// Bottom anchors move y up by font height plus 2 before drawing as top-left; any
			// other anchor draws unchanged.
			y -= getTextHeight();
			break;

		case Graphics.BOTTOM | Graphics.LEFT:
			y -= getTextHeight();
			break;

		case Graphics.BOTTOM | Graphics.RIGHT:
			x -= getTextWidth(text);
			y -= getTextHeight();
			break;
		}

		g.setColor(color);
		// All alignment was already applied to x and y.
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private static int getTextWidth(String text) {
		return GameCanvas.font.stringWidth(text);
	}

	private static int getTextHeight() {
		return GameCanvas.font.getHeight() + 2;
	}

}
