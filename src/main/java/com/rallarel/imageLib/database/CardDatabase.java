/*
 * Stores card designs in SQLite across two tables, keeping one singleton helper per process. Each
 * row of cards holds a design's slot, timestamp, frame and thumbnail. Each row of elements holds
 * one Java-serialized sticker, image or text element, with its kind and card_id. saveCard writes
 * both tables in a single transaction. getCard rebuilds a full design by reading the card row and
 * then its elements in insertion order. getCards returns only the light fields of a slot's designs
 * for listing.
 */
package com.rallarel.imageLib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallarel.imageLib.model.CardDesign;
import com.rallarel.imageLib.model.ImageElement;
import com.rallarel.imageLib.model.StickerElement;
import com.rallarel.imageLib.model.TextElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved card designs, in slots. A card row holds the frame and thumbnail; each sticker, image
 * and text element is a serialized row of its own.
 */
public class CardDatabase extends SQLiteOpenHelper {
	/**
	 * Stored in the kind column. They also index the kinds list in saveCard, so the values and
	 * their order must stay 0, 1, 2.
	 */
	private static final int STICKER = 0, IMAGE = 1, TEXT = 2;
	private static CardDatabase instance;

	private CardDatabase(Context context) {
		super(context, "cards.db", null, 1);
	}

	public static synchronized CardDatabase getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			instance = new CardDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cards (_id INTEGER PRIMARY KEY AUTOINCREMENT, slot INTEGER, timestamp INTEGER, "
				+ "frame BLOB, thumbnail BLOB)");
		// Elements have no key of their own and are matched to cards by card_id.
		db.execSQL("CREATE TABLE elements (card_id INTEGER, kind INTEGER, element BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new design's id.
	 */
	public long saveCard(int slot, CardDesign design) throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		// Either the card and all its elements are stored, or none are. Any exception skips
		// setTransactionSuccessful, and endTransaction rolls back.
		db.beginTransaction();
		try {
			ContentValues card = new ContentValues();
			card.put("slot", slot);
			card.put("timestamp", design.timestamp);
			card.put("frame", design.frameImage);
			card.put("thumbnail", design.thumbnail);
			long id = db.insertOrThrow("cards", null, card);
			// Filled in the order STICKER, IMAGE, TEXT, so kinds.get(kind) is the list for that
			// kind.
			List<List<? extends Serializable>> kinds = new ArrayList<List<? extends Serializable>>();
			kinds.add(design.stickerElements);
			kinds.add(design.imageElements);
			kinds.add(design.textElements);
			for (int kind = STICKER; kind <= TEXT; kind++) {
				for (Serializable element : kinds.get(kind)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bytes);
					// Each element is serialized separately. A non-serializable field makes
					// writeObject throw, which cancels the whole save.
					out.writeObject(element);
					out.close();
					ContentValues values = new ContentValues();
					values.put("card_id", id);
					values.put("kind", kind);
					values.put("element", bytes.toByteArray());
					db.insertOrThrow("elements", null, values);
				}
			}
			db.setTransactionSuccessful();
			// design.id changes only once the writes are done; a failed save leaves it as it was.
			design.id = id;
			return id;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The design with that id in that slot, or null where there is none.
	 */
	public CardDesign getCard(long id, int slot) throws IOException, ClassNotFoundException {
		// Both id and slot must match, so an id from another slot gives null.
		List<CardDesign> found = query("_id = ? AND slot = ?", new String[] { String.valueOf(id), String.valueOf(slot) }, "frame");
		if (found.isEmpty()) {
			return null;
		}
		CardDesign design = found.get(0);
		Cursor cursor = getReadableDatabase().query("elements", new String[] { "kind", "element" }, "card_id = ?",
				new String[] { String.valueOf(id) }, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				Object element = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1))).readObject();
				int kind = cursor.getInt(0);
				if (kind == STICKER) {
					design.stickerElements.add((StickerElement) element);
				} else if (kind == IMAGE) {
					design.imageElements.add((ImageElement) element);
				} else {
					design.textElements.add((TextElement) element);
				}
			}
		} finally {
			cursor.close();
		}
		return design;
	}

	/**
	 * The designs of a slot, newest first, without their frames and elements.
	 */
	public List<CardDesign> getCards(int slot) {
		// Selecting the literal NULL puts no frame bytes in the cursor; frameImage comes back
		// null.
		return query("slot = ?", new String[] { String.valueOf(slot) }, "NULL");
	}

	/**
	 * frame is the column read as the frame: "frame", or "NULL" where the frame is not wanted.
	 */
	private List<CardDesign> query(String where, String[] args, String frame) {
		List<CardDesign> designs = new ArrayList<CardDesign>();
		Cursor cursor = getReadableDatabase().query("cards", new String[] { "_id", "timestamp", frame, "thumbnail" },
				where, args, null, null, "timestamp DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				CardDesign design = new CardDesign();
				design.id = cursor.getLong(0);
				design.timestamp = cursor.getLong(1);
				// getBlob returns null for a NULL column, as with the "NULL" frame.
				design.frameImage = cursor.getBlob(2);
				design.thumbnail = cursor.getBlob(3);
				designs.add(design);
			}
		} finally {
			cursor.close();
		}
		return designs;
	}
}
