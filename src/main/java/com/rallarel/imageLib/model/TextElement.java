/*
 * Serializable text entry: its box as four ints, colour, size and font name.
 */
package com.rallarel.imageLib.model;

import java.io.Serializable;

public class TextElement implements Serializable {
	public String text, fontName;
	public int left, top, width, height, textColor;
	public float textSize;
}
