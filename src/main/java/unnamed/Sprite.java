package unnamed;

import custom.RaceMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Animated sprite backed by data from SpriteSheet.
 */
public final class Sprite {

	public int sequence;
	public int step;
	public byte ticks;
	public int interval = 1;
	public int counter;
	public int frame;
	private boolean[] flags;
	private String[] palettes;
	private int sheetIndex;

	/**
	 * Creates a sprite bound to the sprite sheet at the given index.
	 */
	public Sprite(int sheetIndex) {
		// The flag array is copied, so setFlag changes only this sprite and never the shared
		// sheet.
		this.sheetIndex = sheetIndex;
		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.sheetIndex];

		this.flags = new boolean[spriteSheet.size()];
		System.arraycopy(spriteSheet.enabled, 0, this.flags, 0, this.flags.length);

		this.palettes = new String[spriteSheet.size()];
		for (int i = 0; i < this.palettes.length; i++) {
			// Palettes start as empty strings, the plain image, rather than null.
			this.palettes[i] = "";
		}
	}

	/**
	 * Sets the current animation sequence. Returns true if already set (no change).
	 */
	public final boolean setSequence(int seq, boolean force) {
		// Returns early without resetting step or ticks, so reselecting the running sequence does
		// not restart it unless forced.
		if (seq == this.sequence && !force) {
			return true;
		}

		this.sequence = seq;
		this.step = 0;
		this.ticks = 0;

		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.sheetIndex];
		this.frame = spriteSheet.getEntryValue(this.sequence, this.step);

		return false;
	}

	/**
	 * Advances the animation by one tick.
	 */
	public final void advance() {
		counter++;

		// With interval 3, only every third call reaches the tick logic; an interval of 0 would
		// throw on the modulo.
		if (counter % interval > 0) {
			return;
		}

		ticks++;

		// A negative sequence or step freezes the animation while ticks keep counting.
		if (sequence < 0 || step < 0) {
			return;
		}

		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.sheetIndex];

		// entryPairs holds pairs per step, with the duration at odd index 2*step+1; step 2 reads
		// index 5.
		if (ticks < spriteSheet.entryPairs[this.sequence][(this.step << 1) + 1]) {
			return;
		}

		step++;

		// Wraps to the first step after the last one, so sequences loop forever.
		if (step > spriteSheet.entryCounts[this.sequence] - 1) {
			step = 0;
		}

		this.frame = spriteSheet.getEntryValue(this.sequence, this.step);
		ticks = 0;
	}

	/**
	 * Sets a flag (enabled/disabled) for an image of the sheet.
	 */
	public final void setFlag(int index, boolean f) {
		// Out-of-range indexes are ignored silently.
		if (index < 0 || index >= flags.length) {
			return;
		}

		this.flags[index] = f;
	}

	/**
	 * Sets the palette that an image of the sheet is drawn with.
	 */
	public final void setPalette(int index, String palette) {
		if (index < 0 || index >= palettes.length) {
			return;
		}

		this.palettes[index] = palette;
	}

	/**
	 * Draws this sprite at the given position.
	 */
	public final void paint(Graphics g, int x, int y, boolean flipX, boolean flipY) {
		RaceMidlet.canvas.spriteSheets[this.sheetIndex]
			.drawSprite(g, x, y, flipX, flipY, this.frame, this.flags, this.palettes);
	}

}
