/*
 * Base class every activity test extends: startCard runs before each test, and the helpers drive
 * touches and dialogs and read what lies on the card.
 */
package com.rallarel.imageLib.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.singletouch.model.StickerTransform;
import com.rallarel.singletouch.view.StickerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts MainActivity as the launcher does, with the static state of earlier tests cleared and
 * AsyncTask work run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CardCase {
	MainActivity activity;
	ShadowActivity shadow;

	@Before
	public void startCard() throws Exception {
		// These statics outlive an activity, so leftovers from an earlier test would leak into
		// this one.
		MainActivity.selectedSticker = null;
		MainActivity.interstitialAdHelper = null;
		MainActivity.currentColor = android.graphics.Color.RED;
		// The CardDatabase singleton is closed and dropped through reflection so that this test
		// opens a fresh one.
		Field db = CardDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((CardDatabase) db.get(null)).close();
			db.set(null, null);
		}
		// FileProvider keeps this static cache, cleared so that entries made for an earlier test's
		// context are not reused.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Runnable::run makes AsyncTask work finish on the calling thread, so results are ready
		// once execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadow = shadowOf(activity);
		idle();
	}

	static void idle() {
		// Runs whatever the main looper has due within the next second of fake time, such as
		// posted tasks and delayed messages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	StickerView addPhoto(Bitmap bitmap) {
		activity.addSticker(bitmap, false, false);
		idle();
		// addSticker selects the sticker it adds, so this is the new one.
		return MainActivity.selectedSticker;
	}

	<T> List<T> onCard(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < activity.cardLayout.getChildCount(); i++) {
			if (type.isInstance(activity.cardLayout.getChildAt(i))) {
				found.add(type.cast(activity.cardLayout.getChildAt(i)));
			}
		}
		return found;
	}

	Bitmap frame() {
		return ((BitmapDrawable) activity.frameImageView.getDrawable()).getBitmap();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String alertMessage() {
		return shadowOf((AlertDialog) dialog()).getMessage().toString();
	}

	/**
	 * Answers the latest confirm dialog with its positive button.
	 */
	static void confirm() {
		dialog().findViewById(com.rallarel.imageLib.R.id.positive_button).performClick();
		idle();
	}

	static View content(android.app.Activity screen) {
		// The first child of the content frame is the root view passed to setContentView.
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	static boolean touch(View view, int action, float x, float y) {
		// Down time and event time are 0, with no meta state; the return value says whether the
		// view took the event.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		// A midpoint move gives two steps, so the handler sees a move after down; a sticker in
		// drag mode ends moved by toX - fromX and toY - fromY.
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	static StickerTransform transform(StickerView sticker) {
		return sticker.getTransform(new StickerTransform());
	}
}
