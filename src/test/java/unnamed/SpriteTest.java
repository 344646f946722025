/*
 * Builds a sprite sheet file in memory, loads it into a SpriteSheet, draws sprites onto a black 12
 * x 3 image and compares every pixel with the colours that parts.png or swap.plt give the frame.
 * It also checks Sprite's timing, hiding and palette swap, and Resources.loadPalettedImage.
 */
package unnamed;

import static org.junit.Assert.*;

import custom.RaceMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprite sheets, sprites and the palette swap, over parts.png: a 4 x 4 paletted image whose pixel
 * (x, y) has palette entry 4y + x. Every sprite uses its frame at (1, 0), 3 wide and 2 high.
 */
public class SpriteTest {

	static SpriteSheet sheet = new SpriteSheet();

	@BeforeClass
	public static void load() throws Exception {
		Host.boot();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[6]);
		out.write(1);
		out.writeUTF("parts.png");
		shorts(out, 1, 1, 0, 3, 2);
		// Sprite 0: a plain part at x 0, a mirrored one at 4, a rotated one at 8 and a -1 part.
		out.writeShort(2);
		out.write(4);
		shorts(out, 0, 0, 0, 0, 0, 0, 0, 1, 4, 0, 0, 0, 4, 8, 0, 0xffff, 0, 0, 0, 0);
		out.write(new byte[16]);
		// Sprite 1: the mirrored part alone.
		out.write(1);
		shorts(out, 0, 0, 1, 0, 0);
		out.write(new byte[16]);
		// Sequence 0: sprite 0 for 2 ticks, then sprite 1 for 1.
		out.writeShort(1);
		out.write(2);
		shorts(out, 0, 2, 1, 1);
		out.write(new byte[7]);
		sheet.load(new ByteArrayInputStream(bytes.toByteArray()));
	}

	static void shorts(DataOutputStream out, int... values) throws IOException {
		for (int v : values) {
			out.writeShort(v);
		}
	}

	/** The frame's pixel (fx, fy), in parts.png's own colours or swap.plt's. */
	static int frame(int fx, int fy, boolean swapped) {
		// Palette entry of frame pixel (fx, fy), which lies at image pixel (fx + 1, fy); for
		// example frame(0, 0, false) gives entry 1, so red 24, green 239, blue 100.
		int i = 4 * fy + fx + 1;
		return swapped ? 50 << 16 | (10 * i + 5) << 8 | 200 : (16 * i + 8) << 16 | (255 - 16 * i) << 8 | 100;
	}

	static int[] draw(SpriteSheet drawn, int sprite, boolean[] visible, String[] palettes, Sprite animated) {
		// 12 columns hold the three parts at x 0, 4 and 8 with a gap between them, and 3 rows fit
		// the rotated part, which is 2 wide and 3 high. The black fill makes any undrawn pixel
		// read 0 once alpha is masked off.
		Image image = Image.createImage(12, 3);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 12, 3);
		if (animated == null) {
			drawn.drawSprite(g, 0, 0, false, false, sprite, visible, palettes);
		} else {
			animated.paint(g, 0, 0, false, false);
		}
		int[] rgb = new int[36];
		image.getRGB(rgb, 0, 12, 0, 0, 12, 3);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	static void assertParts(int[] rgb, boolean swapped) {
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				// The plain part shows the frame as is, the mirrored one reverses its columns, and
				// the rotated one puts frame(y, 1 - x) at column 8 + x; pixels a part does not
				// reach stay black.
				assertEquals(y < 2 ? frame(x, y, swapped) : 0, rgb[y * 12 + x]);
				assertEquals(y < 2 ? frame(2 - x, y, swapped) : 0, rgb[y * 12 + 4 + x]);
				assertEquals(x < 2 ? frame(y, 1 - x, swapped) : 0, rgb[y * 12 + 8 + x]);
			}
			assertEquals(0, rgb[y * 12 + 3]);
		}
	}

	@Test
	public void drawsPlainMirroredAndRotatedPartsButNoHiddenOrMinusOnePart() {
		assertParts(draw(sheet, 0, new boolean[] { true }, new String[] { "" }, null), false);
		for (int pixel : draw(sheet, 0, new boolean[] { false }, new String[] { "" }, null)) {
			assertEquals(0, pixel);
		}
	}

	@Test
	public void spriteStepsByDurationsWrapsHidesAndSwapsPalettes() {
		// Sprite(0) is expected to draw from canvas sheet 0, so the loaded sheet is installed
		// there first.
		RaceMidlet.canvas.spriteSheets = new SpriteSheet[] { sheet };
		Sprite sprite = new Sprite(0);
		sprite.setSequence(0, true);
		int[] frames = new int[4];
		for (int i = 0; i < 4; i++) {
			frames[i] = sprite.frame;
			sprite.advance();
		}
		// Sprite 0 lasts two ticks and sprite 1 one, then the sequence wraps; after the fourth
		// advance it is on sprite 0 again, so the swapped draw below shows every part.
		assertArrayEquals(new int[] { 0, 0, 1, 0 }, frames);

		sprite.setPalette(0, "swap");
		assertParts(draw(sheet, 0, null, null, sprite), true);
		sprite.setFlag(0, false);
		for (int pixel : draw(sheet, 0, null, null, sprite)) {
			assertEquals(0, pixel);
		}
	}

	@Test
	public void loadPalettedImageTakesThePaletteFileAndFailsWithoutIt() throws Exception {
		Image image = Resources.loadPalettedImage("/parts.png", "/swap.plt");
		int[] rgb = new int[16];
		image.getRGB(rgb, 0, 4, 0, 0, 4, 4);
		// Entry 0 is pixel (0, 0), which frame(-1, 0) names, and entry 15 is pixel (3, 3), which
		// frame(2, 3) names.
		assertEquals(frame(-1, 0, true), rgb[0] & 0xffffff);
		assertEquals(frame(2, 3, true), rgb[15] & 0xffffff);

		try {
			Resources.loadPalettedImage("/parts.png", "/none.plt");
			fail();
		} catch (IOException expected) {
		}
	}
}
