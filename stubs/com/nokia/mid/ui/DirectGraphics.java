/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry here serves: only the call
 * that SpriteSheet makes, drawn for real by DirectUtils through MIDP 2.0 Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	/**
	 * Draws the whole image with a manipulation: 8192 mirrors it horizontally, 16384 vertically,
	 * and 90, 180 or 270 rotate it counter-clockwise; a mirror plus a rotation combine.
	 */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
