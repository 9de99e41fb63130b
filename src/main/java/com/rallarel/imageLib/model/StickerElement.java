/*
 * Serializable along with its StickerTransform, which is also Serializable; ImageElement inherits
 * both fields and adds nothing.
 */
package com.rallarel.imageLib.model;

import com.rallarel.singletouch.model.StickerTransform;

import java.io.Serializable;

/**
 * A sticker of a card design: its bitmap as PNG bytes and its place.
 */
public class StickerElement implements Serializable {
	public byte[] image;
	public StickerTransform transform;
}
