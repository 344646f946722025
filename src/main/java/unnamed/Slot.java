/*
 * Builds a slot record from an index. The three position fields all equal the index, while variant
 * and codes follow GameCanvas.playMode and trackIndex. The options row is slotTable[index / 2].
 */
package unnamed;

public final class Slot {

	public int stage;
	public int variant;
	public byte[] codes;
	public int posX;
	public int startX;
	public int startY;
	public int sourceIndex;
	public int[] options;
	public int initialIndex;

	/**
	 * Row 0 serves every playMode other than 1 and -2. In playMode 1 the row is trackIndex + 1, so
	 * trackIndex must stay between 0 and 8. PlayMode -2 takes the last row.
	 */
	public static final byte[][] optionCodes = {
		{
			0, 0, 0, 0
		},
		{
			2, 7
		},
		{
			7
		},
		{
			4
		},
		{
			5
		},
		{
			6, 5, 4
		},
		{
			4, 5, 7
		},
		{
			7
		},
		{
			7
		},
		{
			0
		}
	};

	public static final int[][] slotTable = {
		{
			1, 5, 0, 17, 18
		},
		{
			1, 10, 13, 17, 18
		},
		{
			1, 15, 16, 17, 18, 8
		},
		{
			1, 9, 0, 17, 18
		},
		{
			1, 13, 6, 17, 18, 8, 11
		},
		{
			1, 4, 10, 17, 18
		},
		{
			1, 8, 17, 18, 11
		},
		{
			1, 7, 3, 17, 18, 11
		}
	};

	public Slot(int index) {
		stage = index;
		init();
	}

	private void init() {
		setPosition(stage);

		sourceIndex = stage;

		if (GameCanvas.playMode == 1) {
			if (GameCanvas.trackIndex == 3) {
				variant = 5;
			} else if (GameCanvas.trackIndex == 4) {
				variant = 6;
			} else {
				variant = 3;
			}

			codes = optionCodes[GameCanvas.trackIndex + 1];
		} else if (GameCanvas.playMode == -2) {
			variant = 1;
			codes = optionCodes[optionCodes.length - 1];
		} else {
			variant = 3;
			codes = optionCodes[0];
		}

		// Stages 0 to 15 map onto the eight rows, with stage 5 giving row 2. Both options and
		// codes refer to shared static rows, so a write through one slot changes them for every
		// slot.
		options = slotTable[stage / 2];
		initialIndex = stage;
	}

	private void setPosition(int x) {
		posX = x;
		startY = x;
		startX = x;
	}

}
