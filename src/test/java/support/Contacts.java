/*
 * Once install() registers it under the contacts authority, answers the two lookups the app makes
 * the way the app makes them. The picked URI gives one row with _ID 7, and a phone query naming
 * contact 7 gives its one number. Insert, update and delete change nothing.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts: one contact with one phone number; keeps the phone cursors it gives out. */
public class Contacts extends ContentProvider {

	/** The contact, as the contact picker hands it back. */
	public static final Uri PICKED = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
	public static final String NUMBER = "139 0000 0002";

	/**
	 * Every phone cursor handed out, empty ones included, so a test can inspect them afterwards;
	 * cursors for the picked contact are not kept.
	 */
	public final List<Cursor> phones = new ArrayList<>();

	/** Puts the contacts on the device. */
	public static Contacts install() {
		return Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.equals(PICKED)) {
			MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
			contact.addRow(new Object[] {"7"});
			return contact;
		}
		MatrixCursor phone = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER});
		if (uri.equals(Phone.CONTENT_URI) && selection.contains(Phone.CONTACT_ID)
				&& (selection.endsWith("7") || selectionArgs != null && "7".equals(selectionArgs[0]))) {
			phone.addRow(new Object[] {"7", NUMBER});
		}
		phones.add(phone);
		return phone;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
