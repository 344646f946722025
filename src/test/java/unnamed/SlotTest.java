/*
 * Checks which variant, option codes and slotTable row a Slot takes from its stage and the static
 * playMode and trackIndex, and that Palette counts the colour table.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SlotTest {

	@BeforeClass
	public static void boot() {
		Host.boot();
	}

	/**
	 * These statics are shared with every other test class, so each test leaves them at 0.
	 */
	@After
	public void reset() {
		GameCanvas.playMode = 0;
		GameCanvas.trackIndex = 0;
	}

	/**
	 * Sets the statics first, since the Slot is expected to pick them up when built.
	 */
	static Slot slot(int stage, int mode, int track) {
		GameCanvas.playMode = mode;
		GameCanvas.trackIndex = track;
		return new Slot(stage);
	}

	@Test
	public void playModeAndTrackPickVariantAndCodes() {
		Slot s = slot(2, 1, 3);
		assertEquals(5, s.variant);
		assertSame(Slot.optionCodes[4], s.codes);
		s = slot(2, 1, 4);
		assertEquals(6, s.variant);
		assertSame(Slot.optionCodes[5], s.codes);
		s = slot(2, 1, 0);
		assertEquals(3, s.variant);
		assertSame(Slot.optionCodes[1], s.codes);
		s = slot(2, -2, 0);
		assertEquals(1, s.variant);
		assertSame(Slot.optionCodes[9], s.codes);
		s = slot(2, 7, 0);
		assertEquals(3, s.variant);
		assertSame(Slot.optionCodes[0], s.codes);
	}

	@Test
	public void twoStagesShareARow() {
		assertSame(Slot.slotTable[2], slot(4, 0, 0).options);
		assertSame(Slot.slotTable[2], slot(5, 0, 0).options);
		assertSame(Slot.slotTable[3], slot(6, 0, 0).options);
		assertEquals(5, slot(5, 0, 0).posX);
	}

	@Test
	public void paletteCountsTheColourTable() {
		assertEquals(Resources.colorTable.length, Palette.colorCount);
	}
}
