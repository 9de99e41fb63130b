/*
 * Static helpers that encode and decode bitmaps, scale, rotate, flip and blur them, capture a view
 * and write a bitmap to a file. saveToUri builds on writeBitmap, and blurBitmap runs boxBlur once
 * per axis over a pixel array.
 */
package com.rallarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class BitmapUtils {

	/**
	 * PNG bytes, as card designs store their images.
	 */
	public static byte[] encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap decodeBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Fits the bitmap inside width x height, keeping its aspect ratio.
	 */
	public static WeakReference<Bitmap> scaleBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio wins so both sides fit; e.g. 400 x 200 into 100 x 100 gives min(0.25,
		// 0.5) = 0.25 and a 100 x 50 result.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return new WeakReference<Bitmap>(resizeBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale)));
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// Sizes are raised to at least 1, since createScaledBitmap rejects 0, which rounding a
		// tiny scale can give.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	public static Bitmap captureView(View view) {
		// Uses the view's current size, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap to temp.jpg in the app's files and returns its FileProvider Uri.
	 */
	public static Uri saveToUri(Context context, Bitmap bitmap) throws IOException {
		// The name is fixed, so each call overwrites the previous file; the authority must match a
		// FileProvider declared as packageName + ".fileprovider".
		File file = context.getFileStreamPath("temp.jpg");
		writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	public static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Mode 1 mirrors top to bottom, mode 2 left to right.
	 */
	public static Bitmap flipBitmap(Bitmap bitmap, int mode) {
		Matrix matrix = new Matrix();
		// Mode 2 gives preScale(-1, 1); any mode other than 1 or 2 leaves both factors 1 and
		// yields an unflipped copy.
		matrix.preScale(mode == 2 ? -1 : 1, mode == 1 ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A box blur of the given radius, in both directions, on a copy scaled by scale.
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, w, h, 1, w, radius);
		boxBlur(pixels, h, w, w, 1, radius);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages each pixel with its neighbours along lines of the given length; step moves along
	 * a line, next to the following line.
	 */
	private static void boxBlur(int[] pixels, int length, int lines, int step, int next, int radius) {
		// Each line is copied first, because pixels is overwritten in place and later averages
		// must read unblurred values.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				line[i] = pixels[l * next + i * step];
			}
			for (int i = 0; i < length; i++) {
				// The window is cut at the ends; e.g. radius 2 at i = 0 covers 0..2, so n = 3, not
				// 5.
				int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius), n = to - from + 1;
				int[] sum = new int[4];
				for (int j = from; j <= to; j++) {
					for (int c = 0; c < 4; c++) {
						// >>> with & 0xff pulls out each 8-bit channel, c = 3 being alpha, so all
						// four channels are averaged separately.
						sum[c] += (line[j] >>> (c * 8)) & 0xff;
					}
				}
				int value = 0;
				for (int c = 0; c < 4; c++) {
					value |= (sum[c] / n) << (c * 8);
				}
				pixels[l * next + i * step] = value;
			}
		}
	}
}
