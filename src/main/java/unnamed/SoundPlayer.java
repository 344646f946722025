/*
 * Plays sounds described by soundTable rows of {resource index, MIME index, skip flag}, where a
 * skip flag of 1 disables the entry. In multi-player mode the constructor creates and prefetches
 * one Player per row up front. In single-player mode one Player is created on first play and is
 * replaced when a different index is played. currentIndex records the last index that play
 * completed for, and stop and getState act on it. Exceptions are printed and swallowed, so a
 * failed load leaves its player null or unchanged.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Audio playback using J2ME MMAPI.
 * Supports multi-player (one per track) and single-player (reload on demand) modes.
 */
public final class SoundPlayer {

	public static boolean enabled = true;

	/**
	 * Indexed by the second entry of a soundTable row.
	 */
	private static final String[] mimeTypes = {
		"audio/midi",
		"audio/amr",
		"audio/mmf",
		"audio/x-wav"
	};

	private String[] resourceNames = null;
	private int[][] soundTable = null;

	public Player[] players = null;
	public Player singlePlayer = null;
	public boolean useSinglePlayer = false;
	public int currentIndex = -1;

	public SoundPlayer(String[] resources, int[][] table, boolean[] flags, boolean useSingle) {
		this.resourceNames = resources;
		this.soundTable = table;
		this.useSinglePlayer = useSingle;

		if (!this.useSinglePlayer) {
			initPlayers();
		}
	}

	private void initPlayers() {
		try {
			// One slot per table row. Rows that are skipped or whose resource is missing stay
			// null, and play returns early for them.
			players = new Player[soundTable.length];

			for (int i = 0; i < soundTable.length; i++) {
				loadPlayer(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPlayer(int index) {
		InputStream in = null;

		try {
			// entries flagged with 1 are skipped
			if (soundTable[index][2] == 1) {
				return;
			}

			in = getClass().getResourceAsStream(resourceNames[soundTable[index][0]]);

			if (in == null) {
				return;
			}

			if (!useSinglePlayer) {
				if (players[index] == null) {
					players[index] = Manager.createPlayer(in, mimeTypes[soundTable[index][1]]);
				}

				players[index].realize();
				players[index].prefetch();
			} else {
				if (singlePlayer == null) {
					singlePlayer = Manager.createPlayer(in, mimeTypes[soundTable[index][1]]);
				}

				singlePlayer.realize();
				singlePlayer.prefetch();
			}

			in.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();

			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Returns 0, which equals Player.CLOSED, when nothing has been played yet in multi mode or
	 * when no single player exists.
	 */
	public final int getState() {
		if (!useSinglePlayer) {
			if (currentIndex != -1) {
				return players[currentIndex].getState();
			}
		} else {
			if (singlePlayer == null) {
				return 0;
			}

			return singlePlayer.getState();
		}

		return 0;
	}

	public final void play(int index, int loopCount) {
		try {
			if (!enabled) {
				return;
			}

			if (index == -1) {
				return;
			}

			// entries flagged with 1 are not played
			if (soundTable[index][2] == 1) {
				return;
			}

			if (!useSinglePlayer) {
				if (players[index] == null) {
					return;
				}

				// stop previous if different track
				if (index != currentIndex && currentIndex != -1) {
					stopTrack(currentIndex);
				}

				// An already playing track is not restarted.
				if (players[index].getState() != Player.STARTED) {
					players[index].prefetch();
					players[index].setLoopCount(loopCount);
					players[index].start();
				}
			} else {
				// With no player yet, the index is loaded. A different index replaces the old
				// player, and the same index reuses it.
				if (singlePlayer == null) {
					loadPlayer(index);
				} else if (index != currentIndex && currentIndex != -1) {
					reloadTrack(index);
				}

				if (singlePlayer.getState() != Player.STARTED) {
					singlePlayer.prefetch();

					// Rewinds a reused player so that it restarts from the beginning.
					if (singlePlayer.getMediaTime() != 0) {
						singlePlayer.setMediaTime(0L);
					}

					singlePlayer.setLoopCount(loopCount);
					singlePlayer.start();
				}
			}

			// Reached only when no early return or exception occurred, so ignored requests leave
			// currentIndex unchanged.
			currentIndex = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		stopTrack(currentIndex);
	}

	private void stopTrack(int index) {
		try {
			if (index == -1) {
				return;
			}

			if (soundTable[index][2] == 1) {
				return;
			}

			// Multi mode stops and rewinds a started player but keeps it, so it can restart.
			// Single mode closes it and sets it to null, so the next play loads the track afresh.
			if (!useSinglePlayer) {
				if (players == null) {
					return;
				}

				if (players[index] != null) {
					if (players[index].getState() == Player.STARTED) {
						players[index].stop();
						players[index].setMediaTime(0L);
					}
				}
			} else {
				if (singlePlayer == null) {
					return;
				}

				if (singlePlayer.getState() == Player.STARTED) {
					singlePlayer.stop();
					singlePlayer.setMediaTime(0L);
					singlePlayer.close();
					singlePlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reloadTrack(int index) {
		try {
			releaseTrack(index);
			loadPlayer(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure in deallocate is ignored so that close and nulling still happen.
	 */
	private void releaseTrack(int index) {
		try {
			stopTrack(index);

			if (!useSinglePlayer) {
				if (players[index] != null) {
					try {
						players[index].deallocate();
					} catch (Exception e) {
					}

					players[index].close();
					players[index] = null;
				}
			} else {
				if (singlePlayer == null) {
					return;
				}

				singlePlayer.deallocate();
				singlePlayer.close();
				singlePlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseAll() {
		if (useSinglePlayer) {
			return;
		}

		for (int i = 0; i < soundTable.length; i++) {
			releaseTrack(i);
		}
	}

	/**
	 * In single mode, index 0 only feeds the table checks in stopTrack; the single player is
	 * released whatever track it holds.
	 */
	public final void close() {
		if (useSinglePlayer) {
			releaseTrack(0);
		} else {
			releaseAll();
		}

		System.gc();
	}

}
