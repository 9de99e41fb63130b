/*
 * Plain holder for one saved card: the three element lists start empty and are filled in place,
 * while id, the two byte arrays and timestamp keep Java defaults until assigned.
 */
package com.rallarel.imageLib.model;

import java.util.ArrayList;

/**
 * A saved card: its elements, its frame and thumbnail as PNG bytes, and when it was saved.
 */
public class CardDesign {
	public long id;
	public ArrayList<StickerElement> stickerElements = new ArrayList<StickerElement>();
	public ArrayList<ImageElement> imageElements = new ArrayList<ImageElement>();
	public ArrayList<TextElement> textElements = new ArrayList<TextElement>();
	public byte[] frameImage, thumbnail;
	public long timestamp;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
