/*
 * Paints TextLayout and TextRenderer output onto images and scans the pixels. It checks that
 * colour tags are removed and drawn in their colours, that lines break at bars, newlines and the
 * width, and that drawAligned with these arguments keeps the text above y 40 and left of x 50.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

	static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	@BeforeClass
	public static void boot() {
		Host.boot();
	}

	/** Draws the layout's lines onto white and returns the pixels. */
	static int[] draw(TextLayout text, int width) {
		Image image = Image.createImage(width, 40);
		Graphics g = image.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, 40);
		text.drawText(g, 0, 0, 0, text.lineCount, 0, 0, width, 40);
		int[] rgb = new int[width * 40];
		image.getRGB(rgb, 0, width, 0, 0, width, 40);
		return rgb;
	}

	/** Whether text in this colour is drawn between columns from and to. */
	static boolean inks(int[] rgb, int width, int from, int to, int colour) {
		for (int i = 0; i < rgb.length; i++) {
			// i % width is the pixel's column, and the alpha byte is masked off before comparing.
			if (i % width >= from && i % width < to && (rgb[i] & 0xffffff) == colour) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void colourTagsAreStrippedAndDrawnInTheirColours() {
		TextLayout text = new TextLayout();
		text.defaultColor = BLUE;
		text.setText("<c 0xff0000>MM</c>MM<c 0x00ff00>MM</c>");
		assertEquals("MMMMMM", text.text);
		text.layout(300);
		// Each tagged run is two Ms wide, so red, blue and green should fall in columns 0 to w, w
		// to 2w and 2w to 3w.
		int w = Resources.defaultFont.stringWidth("MM");
		int[] rgb = draw(text, 300);
		assertTrue(inks(rgb, 300, 0, w, RED));
		assertTrue(inks(rgb, 300, w, 2 * w, BLUE));
		assertTrue(inks(rgb, 300, 2 * w, 3 * w, GREEN));

		// Reused with one coloured run: the text after it is drawn in the default colour.
		text.setText("<c 0xff0000>MM</c>MMMM");
		text.layout(300);
		rgb = draw(text, 300);
		assertTrue(inks(rgb, 300, 0, w, RED));
		assertTrue(inks(rgb, 300, 2 * w, 3 * w, BLUE));
	}

	@Test
	public void layoutBreaksAtBarsNewlinesAndWidth() {
		TextLayout text = new TextLayout();
		text.setText("ab|cd\nef");
		text.layout(300);
		assertEquals(3, text.lineCount);

		text.setText("MMMMMMMMMM");
		int w = Resources.defaultFont.stringWidth("MMMM");
		// If every M has the same width, four fit in w + 1 but five do not, so ten Ms break into
		// lines of 4, 4 and 2.
		assertTrue(text.layout(w + 1) <= w);
		assertEquals(3, text.lineCount);
	}

	@Test
	public void bottomAnchorPutsTheTextAboveY() {
		Image image = Image.createImage(100, 100);
		Graphics g = image.getGraphics();
		TextRenderer.drawAligned("Mg", g, 50, 40, RED, 40);
		int[] rgb = new int[10000];
		image.getRGB(rgb, 0, 100, 0, 0, 100, 100);
		int top = 100, bottom = -1;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == RED) {
				top = Math.min(top, i / 100);
				bottom = Math.max(bottom, i / 100);
				assertTrue(i % 100 < 50);
			}
		}
		// Red rows must end above row 40 and start no more than a font height plus 2 above it.
		assertTrue(bottom >= 0 && bottom < 40 && top >= 40 - GameCanvas.font.getHeight() - 2);
	}
}
