/*
 * Plain values copied field by field by StickerView; a new one draws at natural size.
 */
package com.rallarel.singletouch.model;

import java.io.Serializable;

/**
 * A sticker's place on its view: the centre of its bitmap, its scale, its turn in degrees and
 * whether it is mirrored.
 */
public class StickerTransform implements Serializable {
	public float centerX, centerY, scale = 1, rotation;
	public boolean mirrored;
}
