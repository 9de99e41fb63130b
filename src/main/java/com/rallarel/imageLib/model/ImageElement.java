package com.rallarel.imageLib.model;

/**
 * A photo of a card design, stored as a sticker is.
 */
public class ImageElement extends StickerElement {
}
