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
	private String[] labels;
	private int dataIndex;

	/**
	 * Creates a sprite bound to the sprite sheet at the given data index.
	 */
	public Sprite(int dataIndex) {
		// The flag array is copied, so setFlag changes only this sprite and never the shared
		// sheet.
		this.dataIndex = dataIndex;
		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.dataIndex];

		this.flags = new boolean[spriteSheet.size()];
		System.arraycopy(spriteSheet.enabled, 0, this.flags, 0, this.flags.length);

		this.labels = new String[spriteSheet.size()];
		for (int i = 0; i < this.labels.length; i++) {
			// Labels start as empty strings rather than null, one per sheet entry.
			this.labels[i] = "";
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

		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.dataIndex];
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

		SpriteSheet spriteSheet = RaceMidlet.canvas.spriteSheets[this.dataIndex];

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
	 * Sets a flag (enabled/disabled) for a specific part index.
	 */
	public final void setFlag(int index, boolean f) {
		// Out-of-range indexes are ignored silently.
		if (index < 0 || index >= flags.length) {
			return;
		}

		this.flags[index] = f;
	}

	/**
	 * Sets an overlay label for a specific part index.
	 */
	public final void setLabel(int index, String text) {
		if (index < 0 || index >= labels.length) {
			return;
		}

		this.labels[index] = text;
	}

	/**
	 * Draws this sprite at the given position.
	 */
	public final void paint(Graphics g, int x, int y, boolean flipX, boolean flipY) {
		RaceMidlet.canvas.spriteSheets[this.dataIndex]
			.drawSprite(g, x, y, flipX, flipY, this.frame, this.flags, this.labels);
	}

}
