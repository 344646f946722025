package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources {

	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * Images and palette files lie at the jar root.
	 */
	public static String resourcePath = "/";

	/**
	 * The game's colours as 0xRRGGBB values.
	 */
	public static int[] colorTable = {
		0x000000, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff
	};

	/**
	 * Loads a paletted PNG with its PLTE chunk's data replaced by the palette file's RGB triples.
	 */
	public static Image loadPalettedImage(String imagePath, String palettePath) throws IOException {
		byte[] png = readAll(imagePath);
		byte[] palette = readAll(palettePath);

		// Chunks follow the 8-byte signature: length, type, data, CRC.
		int pos = 8;
		// Each step skips length, type, data and CRC: a 13-byte IHDR moves pos from 8 to 33.
		while (pos + 8 <= png.length && !new String(png, pos + 4, 4).equals("PLTE")) {
			pos += 12 + readInt(png, pos);
		}

		if (pos + 8 > png.length) {
			throw new IOException("no PLTE chunk in " + imagePath);
		}

		int rest = pos + 12 + readInt(png, pos);
		// Old PLTE data out, palette file in: with 48 bytes swapped for 30, the file shrinks by
		// 18.
		byte[] out = new byte[pos + 12 + palette.length + png.length - rest];
		System.arraycopy(png, 0, out, 0, pos + 8);
		// The palette file's length becomes the chunk length, so the file must hold whole RGB
		// triples.
		writeInt(out, pos, palette.length);
		System.arraycopy(palette, 0, out, pos + 8, palette.length);
		// The CRC covers the type and the new data, starting at pos + 4.
		writeInt(out, pos + 8 + palette.length, crc32(out, pos + 4, 4 + palette.length));
		System.arraycopy(png, rest, out, pos + 12 + palette.length, png.length - rest);

		return Image.createImage(out, 0, out.length);
	}

	private static byte[] readAll(String path) throws IOException {
		InputStream in = Resources.class.getResourceAsStream(path);

		if (in == null) {
			throw new IOException("missing " + path);
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}

		in.close();
		return bytes.toByteArray();
	}

	private static int readInt(byte[] b, int pos) {
		// Big-endian; & 0xff stops each byte's sign extension.
		return (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | b[pos + 3] & 0xff;
	}

	private static void writeInt(byte[] b, int pos, int value) {
		for (int i = 0; i < 4; i++) {
			b[pos + i] = (byte) (value >> (24 - 8 * i));
		}
	}

	/**
	 * CRC-32 as PNG uses it, over the chunk's type and data.
	 */
	private static int crc32(byte[] b, int offset, int length) {
		int crc = 0xffffffff;

		for (int i = offset; i < offset + length; i++) {
			crc ^= b[i] & 0xff;

			for (int k = 0; k < 8; k++) {
				// -(crc & 1) is all ones only when the low bit is set, so the polynomial is
				// applied just then.
				crc = (crc >>> 1) ^ (0xedb88320 & -(crc & 1));
			}
		}

		return ~crc;
	}
}
