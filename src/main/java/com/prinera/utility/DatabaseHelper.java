/*
 * Keeps the app's local SQLite data in four tables: List for content items identified by ItemId
 * plus ListSource, Participant for people identified by BadgeId, Events linking a List row to a
 * calendar id, and Messages for notifications. Server lists flow in through the addNew, Update and
 * delete methods, which compare stored versions and keep a file cache on external storage named
 * "<ListRowId>_<Version>". Entity objects are written by reflection in getParameters and read back
 * field by field through enum switches. All data methods share the one handle opened in the
 * constructor, and several path builders share the mutable FOLDERNAME prefix.
 */
package com.prinera.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.prinera.core.R;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DatabaseProxyItemFieldEnum;
import com.prinera.entity.EventItem;
import com.prinera.entity.EventSectionItem;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.NotificationMessage;
import com.prinera.entity.ParticipantItemFieldEnum;
import com.prinera.springboard.GridItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;
	/**
	 * Folder prefix under external storage. addNewEntries, addNewParticipantEntries and
	 * RemoveImageCache rebuild it as "/" + folder name, and RemoveHtmlcache adds a trailing slash.
	 * The Update methods read it without setting it, so they rely on the RemoveImageCache call
	 * made just before.
	 */
	private String FOLDERNAME = "";
	/**
	 * The writable handle used by all data methods. It is opened once in the constructor and never
	 * reassigned, so after closeDB or close this helper cannot serve further calls.
	 */
	SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		// The database file is named by the app_folder_name string, the same text used as the
		// storage folder name.
		super(context, context.getResources().getString(R.string.app_folder_name), null, DATABASE_VERSION);
		// Opening writable here makes the framework run onCreate on first use, or onUpgrade when
		// DATABASE_VERSION is higher than the stored version, before any other method runs.
		db = this.getWritableDatabase();
	}

	/**
	 * In this method the tables "List", "Messages", "Events" and
	 * "Participant" are created
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// ListRowId is the row key used in cache file names and in Events. The schema does not
		// enforce unique items; getIdExist checks ItemId together with ListSource before each
		// insert. The coordinates default to NULL, which getAllLocationItems filters on.
		db.execSQL("CREATE TABLE List(ListRowId INTEGER PRIMARY KEY,ListSource VARCHAR(100),ItemId INTEGER,Link VARCHAR(150),Title VARCHAR(150),ImagePath VARCHAR(150),Version INTEGER,NextAction INTEGER,Latitude REAL DEFAULT Null,Longitude REAL DEFAULT Null,Altitude REAL DEFAULT Null,ItemRowData TEXT(1000))");
		// SQLite fills created_at in local time on insert. is_read is 0 for unread and 1 after
		// setNotificationAsRead.
		db.execSQL("CREATE TABLE Messages(message_id INTEGER PRIMARY KEY,message VARCHAR(1000),created_at DATE DEFAULT (datetime('now', 'localtime')),is_read INTEGER)");
		// ListRowId and CalendarId are both UNIQUE, so a second row for either fails.
		// SQLiteDatabase.insert reports this by returning -1 rather than throwing.
		db.execSQL("CREATE TABLE Events(event_id INTEGER PRIMARY KEY,ListRowId INTEGER NOT NULL UNIQUE,CalendarId INTEGER NOT NULL UNIQUE,lastAlertShowDate VARCHAR(1000))");
		// Column names must match the field names getParameters writes from
		// NetworkParticipantItem. The BLOB columns still receive text, because getParameters
		// passes every value as a String.
		db.execSQL("CREATE TABLE Participant(ListRowId INTEGER PRIMARY KEY,ListSource VARCHAR,FirstName VARCHAR,LastName VARCHAR,BadgeId VARCHAR,Badge VARCHAR,Position VARCHAR,Company VARCHAR,Email BLOB,MobilePhone BLOB," + "Country VARCHAR,City VARCHAR,About VARCHAR,TestData VARCHAR,OfficeNumber BLOB,ParticipantType VARCHAR,LinkedinPublicProfile VARCHAR,"
				+ "FacebookPublicProfile VARCHAR,GooglePlusPublicProfile VARCHAR,Gender VARCHAR,ShortBadgeId VARCHAR,Salutation VARCHAR,RegistryKey VARCHAR,SalutationId INTEGER DEFAULT 0," + "PreferredLanguage VARCHAR(100),PreferredLanguageId INTEGER DEFAULT 0,EventId INTEGER DEFAULT 0,CreateEuk INTEGER DEFAULT 0,"
				+ "Euk INTEGER DEFAULT 0,CityId INTEGER DEFAULT 0,GenderId INTEGER DEFAULT 0,CountryId INTEGER DEFAULT 0,RegistryId INTEGER DEFAULT 0,FacebookLevel INTEGER DEFAULT 0," + "GooglePlusLevel INTEGER DEFAULT 0,LinkedinLevel INTEGER DEFAULT 0,ParticipantTypeId INTEGER DEFAULT 0,ItemId INTEGER,Link VARCHAR(150)"
				+ ",Title VARCHAR(150),ImagePath VARCHAR(150),Version INTEGER,NextAction INTEGER)");
	}

	/**
	 * This method upgrades the database by dropping all tables and creating
	 * them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		// Dropping every table discards all items, participants, messages and event links. Cached
		// files on external storage are not touched here.
		db.execSQL("DROP TABLE IF EXISTS List");
		db.execSQL("DROP TABLE IF EXISTS Messages");
		db.execSQL("DROP TABLE IF EXISTS Events");
		db.execSQL("DROP TABLE IF EXISTS Participant");
		onCreate(db);
	}

	/**
	 * Inserts each item under the given listSource without downloading images, unlike
	 * addNewEntries. A copy is built so the stored ListSource is the argument rather than the
	 * item's own value. Items already stored under that source are skipped. A failure on one item
	 * is logged field by field and the loop continues; counter is the item's 1-based position,
	 * used in that log.
	 */
	public void createList(ArrayList<DatabaseProxyItem> databaseProxyItemList, String listSource) {
		int counter = 1;
		for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
			DatabaseProxyItem list = new DatabaseProxyItem();
			list.Altitude = proxyItem.Altitude;
			list.ItemId = proxyItem.ItemId;
			list.Latitude = proxyItem.Latitude;
			list.Link = proxyItem.Link;
			list.Title = proxyItem.Title;
			list.ListSource = listSource;
			list.ImagePath = proxyItem.ImagePath;
			list.Longitude = proxyItem.Longitude;
			list.NextAction = proxyItem.NextAction;
			list.Version = proxyItem.Version;
			list.ItemRowData = proxyItem.ItemRowData;
			try {
				if (!getIdExist(proxyItem.ItemId, list.ListSource)) {
					db.insert("List", null, getParameters(list));
				}
			} catch (Exception e) {
				Log.w("Error DbHelper", "createList");
				Log.w("Broken Item Starts", "" + proxyItem.Title + "   " + counter);
				Log.w("Altitude", proxyItem.Altitude + "");
				Log.w("ItemId", proxyItem.ItemId + "");
				Log.w("Link", proxyItem.Link + "");
				Log.w("ListSource", proxyItem.ListSource.toLowerCase(Locale.getDefault()) + "");
				Log.w("Longitude", proxyItem.Longitude + "");
				Log.w("NextAction", proxyItem.NextAction + "");
				Log.w("Version", proxyItem.Version + "");
				Log.w("Latitude", proxyItem.Latitude + "");
				Log.w("listSource", listSource + "");
				Log.w("Broken Item Ends", "end  item \n");

			}
			counter++;
		}
	}

	/**
	 * Inserts each participant whose BadgeId is not yet stored, writing the item object itself
	 * through getParameters. An exception is logged for that item and the loop continues.
	 */
	public void createParticipantList(ArrayList<NetworkParticipantItem> networkItemList, String listSource) {
		for (NetworkParticipantItem proxyItem : networkItemList) {
			try {
				if (!isParticipantIdExist(proxyItem.BadgeId)) {
					db.insert("Participant", null, getParameters(proxyItem));
				}
			} catch (Exception e) {
				Log.e("createList Exception", e.getMessage() + "");
			}

		}

	}

	/**
	 * Reports whether any Participant row has this BadgeId. String.valueOf turns a null id into
	 * the text "null", so a null badge matches only a row holding that text.
	 */
	public boolean isParticipantIdExist(String badgeId) {
		boolean isExist = false;
		String query = "SELECT BadgeId FROM Participant WHERE BadgeId=? ";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(badgeId) });
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				isExist = false;
			} else {
				cursor.close();
				isExist = true;
			}

		}

		return isExist;
	}

	/**
	 * Builds one item per row by reflection. Each declared field of NetworkParticipantItem whose
	 * name is a ParticipantItemFieldEnum constant gets the column of the same name. The query has
	 * no WHERE clause, so the list holds all stored participants.
	 */
	public ArrayList<NetworkParticipantItem> getParticipantList(final String controller, final String action, final String listId) {
		String[] tableColumns = new String[] { "*" };
		String whereClause = null;
		String[] whereArgs = new String[] { "/" + controller + "/" + action + listId };
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("Participant", tableColumns, whereClause, null, groupBy, having, order);

		ArrayList<NetworkParticipantItem> proxyItemList = new ArrayList<NetworkParticipantItem>();
		NetworkParticipantItem proxyItem;
		Field[] fieldList = NetworkParticipantItem.class.getDeclaredFields();

		if (cursor.moveToFirst()) {
			do {
				proxyItem = new NetworkParticipantItem();
				for (Field field : fieldList) {
					field.setAccessible(true);
					try {
						if (field.getName() != null && !field.getName().trim().equalsIgnoreCase("")) {
							try {
								// valueOf throws IllegalArgumentException for a field name that is
								// not an enum constant. The catch below logs it and skips only
								// that field.
								ParticipantItemFieldEnum TAG = ParticipantItemFieldEnum.valueOf(field.getName());
								switch (TAG) {
								case ListRowId:
									proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
									break;
								case ItemId:
									proxyItem.ItemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
									break;
								case Link:
									proxyItem.Link = cursor.getString(cursor.getColumnIndex("Link"));
									break;
								case Title:
									proxyItem.Title = cursor.getString(cursor.getColumnIndex("Title"));
									break;
								case ImagePath:
									proxyItem.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
									break;
								case Version:
									proxyItem.Version = cursor.getInt(cursor.getColumnIndex("Version"));
									break;
								case NextAction:
									// getParameters stores NextAction as the enum's name, so
									// valueOf parses it back. A NULL column gives a null name,
									// valueOf throws NullPointerException, and the field keeps its
									// default.
									proxyItem.NextAction = NextActionEnum.valueOf(cursor.getString(cursor.getColumnIndex("NextAction")));
									break;
								case FirstName:
									proxyItem.FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
									break;
								case LastName:
									proxyItem.LastName = cursor.getString(cursor.getColumnIndex("LastName"));
									break;
								case EventId:
									proxyItem.EventId = cursor.getInt(cursor.getColumnIndex("EventId"));
									break;
								case BadgeId:
									proxyItem.BadgeId = cursor.getString(cursor.getColumnIndex("BadgeId"));
									break;
								case Badge:
									proxyItem.Badge = cursor.getString(cursor.getColumnIndex("Badge"));
									break;
								case Position:
									proxyItem.Position = cursor.getString(cursor.getColumnIndex("Position"));
									break;
								case Company:
									proxyItem.Company = cursor.getString(cursor.getColumnIndex("Company"));
									break;
								case Email:
									proxyItem.Email = cursor.getString(cursor.getColumnIndex("Email"));
									break;
								case MobilePhone:
									proxyItem.MobilePhone = cursor.getString(cursor.getColumnIndex("MobilePhone"));
									break;
								case CreateEuk:
									proxyItem.CreateEuk = cursor.getInt(cursor.getColumnIndex("CreateEuk"));
									break;
								case Euk:
									proxyItem.Euk = cursor.getInt(cursor.getColumnIndex("Euk"));
									break;
								case Country:
									proxyItem.Country = cursor.getString(cursor.getColumnIndex("Country"));
									break;
								case CountryId:
									proxyItem.CountryId = cursor.getInt(cursor.getColumnIndex("CountryId"));
									break;
								case City:
									proxyItem.City = cursor.getString(cursor.getColumnIndex("City"));
									break;
								case CityId:
									proxyItem.CityId = cursor.getInt(cursor.getColumnIndex("CityId"));
									break;
								case GenderId:
									proxyItem.GenderId = cursor.getInt(cursor.getColumnIndex("GenderId"));
									break;
								case About:
									proxyItem.About = cursor.getString(cursor.getColumnIndex("About"));
									break;
								case OfficeNumber:
									proxyItem.OfficeNumber = cursor.getString(cursor.getColumnIndex("OfficeNumber"));
									break;
								case RegistryId:
									proxyItem.RegistryId = cursor.getInt(cursor.getColumnIndex("RegistryId"));
									break;
								case TestData:
									proxyItem.TestData = cursor.getString(cursor.getColumnIndex("TestData"));
									break;
								case FacebookLevel:
									proxyItem.FacebookLevel = cursor.getInt(cursor.getColumnIndex("FacebookLevel"));
									break;
								case GooglePlusLevel:
									proxyItem.GooglePlusLevel = cursor.getInt(cursor.getColumnIndex("GooglePlusLevel"));
									break;
								case LinkedinLevel:
									proxyItem.LinkedinLevel = cursor.getInt(cursor.getColumnIndex("LinkedinLevel"));
									break;
								case ParticipantType:
									proxyItem.ParticipantType = cursor.getString(cursor.getColumnIndex("ParticipantType"));
									break;
								case ParticipantTypeId:
									proxyItem.ParticipantTypeId = cursor.getInt(cursor.getColumnIndex("ParticipantTypeId"));
									break;
								case LinkedinPublicProfile:
									proxyItem.LinkedinPublicProfile = cursor.getString(cursor.getColumnIndex("LinkedinPublicProfile"));
									break;
								case FacebookPublicProfile:
									proxyItem.FacebookPublicProfile = cursor.getString(cursor.getColumnIndex("FacebookPublicProfile"));
									break;
								case GooglePlusPublicProfile:
									proxyItem.GooglePlusPublicProfile = cursor.getString(cursor.getColumnIndex("GooglePlusPublicProfile"));
									break;
								case Gender:
									proxyItem.Gender = cursor.getString(cursor.getColumnIndex("Gender"));
									break;
								case PreferredLanguage:
									proxyItem.PreferredLanguage = cursor.getString(cursor.getColumnIndex("PreferredLanguage"));
									break;
								case PreferredLanguageId:
									proxyItem.PreferredLanguageId = cursor.getInt(cursor.getColumnIndex("PreferredLanguageId"));
									break;
								case RegistryKey:
									proxyItem.RegistryKey = cursor.getString(cursor.getColumnIndex("RegistryKey"));
									break;
								case Salutation:
									proxyItem.Salutation = cursor.getString(cursor.getColumnIndex("Salutation"));
									break;
								case SalutationId:
									proxyItem.SalutationId = cursor.getInt(cursor.getColumnIndex("SalutationId"));
									break;
								case ShortBadgeId:
									proxyItem.ShortBadgeId = cursor.getString(cursor.getColumnIndex("ShortBadgeId"));
									break;

								}
								// This line sits after the switch, so a field whose read throws
								// skips it. Any other matched field still sets ListRowId.
								proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
							} catch (Exception e) {
								Log.w("Tag", field.getName() + " : " + field.getName() + "  cannot be recognized");
							}
						}
					} catch (Exception e) {
						Log.w("proxyItem ", "Error");
					}
				}
				proxyItemList.add(proxyItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return proxyItemList;
	}

	/**
	 * In this method we delete all records inside table "Participant" and
	 * close the database.
	 */
	public void deleteParticipantListTableEntries() {
		try {
			db.execSQL("DELETE FROM Participant");
		} catch (Exception e) {
			Log.e("Db Error", e.getMessage() + "");
		}
		// Closes the shared handle, which no method here reopens, so callers need a new
		// DatabaseHelper afterwards.
		closeDB();
	}

	/**
	 * Returns the stored Version for a badge. A matching row must exist: with none, moveToFirst
	 * fails and getInt throws CursorIndexOutOfBoundsException.
	 */
	public int getParticipantVersion(String badgeId) {
		int version = 0;
		String query = "SELECT Version FROM Participant WHERE BadgeId=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(badgeId) });
		cursor.moveToFirst();
		version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	/**
	 * Finds the generated ListRowId for a badge, which names its cached image. Like
	 * getParticipantVersion, it expects the row to exist.
	 */
	public int getParticipantListRowId(String badgeId) {
		String query = "SELECT * FROM Participant WHERE BadgeId=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(badgeId) });
		cursor.moveToFirst();
		int ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
		cursor.close();
		return ListRowId;
	}

	/**
	 * Reads Version by row key. The old image file name is built from this value, so it must be
	 * called before the row is updated or deleted.
	 */
	public int getParticipantVersionforItem(int ListRowId) {
		int version = 0;
		String query = "SELECT Version FROM Participant WHERE ListRowId=" + ListRowId;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	/**
	 * Inserts each new participant and, when external storage is available, downloads its image to
	 * ".images/<ListRowId>_<Version><ext>". The row id comes from the insert, so the file name
	 * matches the row just written. Example: the insert returns 12, Version is 3 and the link ends
	 * in .png, giving 12_3.png.
	 */
	public void addNewParticipantEntries(ArrayList<NetworkParticipantItem> networkItemList, String listSource, Context context) {
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name);
		for (NetworkParticipantItem proxyItem : networkItemList) {
			if (!isParticipantIdExist(proxyItem.BadgeId)) {
				long ListRowIdforImageCache = db.insert("Participant", null, getParameters(proxyItem));
				if (Util.isExternalMemoryAvailable()) {
					int ListRowIdforImage = (int) ListRowIdforImageCache;
					String destinationFile = "";
					String imageUrl = proxyItem.ImagePath;
					if (Util.ValidateImageLink(imageUrl)) {
						// The extension is everything from the last dot. One longer than four
						// characters, such as .jpeg (five), becomes .jpg, while .png (four) is
						// kept.
						String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4)
							extension = ".jpg";
						destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforImage + "_" + proxyItem.Version + "" + extension;
					}
					try {
						// An IOException from saveImage is printed, and the loop moves on to the
						// next participant.
						saveImage(imageUrl, destinationFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * For each participant whose Version is above the stored one, replaces the cached image and
	 * rewrites the row selected by BadgeId. Example: stored version 3, incoming 4, row 12, .png.
	 * First 12_3.png is deleted, then 12_4.png is downloaded, then the row gets Version 4.
	 */
	public void UpdateParticipantEntries(ArrayList<NetworkParticipantItem> networkItems, String listSource, Context context) {
		for (NetworkParticipantItem proxyItem : networkItems) {
			// getParticipantVersion throws for a badge that is not stored, so new participants
			// must go through addNewParticipantEntries first.
			if (proxyItem.Version > getParticipantVersion(proxyItem.BadgeId)) {
				if (Util.isExternalMemoryAvailable()) {
					int ListRowIdforXmlCache = getParticipantListRowId(proxyItem.BadgeId);
					if (Util.ValidateImageLink(proxyItem.ImagePath)) {
						String imageUrl = proxyItem.ImagePath;
						String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4)
							extension = ".jpg";
						// RemoveImageCache also resets FOLDERNAME, which the destination path on
						// the next line reads. Without this call, the path would use whatever
						// prefix an earlier method left, or an empty one.
						RemoveImageCache(ListRowIdforXmlCache, getParticipantVersionforItem(ListRowIdforXmlCache), extension, context);
						String destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforXmlCache + "_" + proxyItem.Version + "" + extension;
						try {
							saveImage(imageUrl, destinationFile);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
				// Every declared field of the incoming item is written, so the stored row takes
				// the server values. Empty values become NULL.
				db.update("Participant", getParameters(proxyItem), "BadgeId=?", new String[] { String.valueOf(proxyItem.BadgeId) });
			}
		}
	}

	/**
	 * Creates a ContentValues object from the declared fields of the given
	 * object; column names are the field names, null or empty values are
	 * stored as NULL.
	 */
	private static ContentValues getParameters(final Object object) {
		// getDeclaredFields returns every field declared by the object's own class, static ones
		// included and inherited ones excluded. Each becomes a column of that name, so the target
		// table needs a matching column for each.
		Field[] fieldList = object.getClass().getDeclaredFields();
		ContentValues contentValues = new ContentValues();

		try {
			for (Field field : fieldList) {
				field.setAccessible(true);
				// Values go in as toString text: an enum as its name, a number as its decimal
				// text. SQLite turns numeric text back into numbers in INTEGER and REAL columns.
				// An empty string becomes NULL, for example the ItemRowData "" set by
				// addNewSpringboardItem.
				if (field.get(object) == null || field.get(object).toString().equals("")) {
					contentValues.putNull(field.getName());
				} else {
					contentValues.put(field.getName(), field.get(object).toString());
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return contentValues;
	}

	/**
	 * Returns the List rows whose ListSource equals "/" + controller + "/" + action + listId. For
	 * example, "news", "index" and "5" give "/news/index5", with no slash before listId. Items
	 * must be stored with a listSource of this shape to be found here and in deleteEntries.
	 */
	public ArrayList<DatabaseProxyItem> getList(final String controller, final String action, final String listId) {
		String[] tableColumns = new String[] { "*" };
		String whereClause = "ListSource = ?";
		String[] whereArgs = new String[] { "/" + controller + "/" + action + listId };
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("List", tableColumns, whereClause, whereArgs, groupBy, having, order);

		ArrayList<DatabaseProxyItem> proxyItemList = new ArrayList<DatabaseProxyItem>();
		DatabaseProxyItem proxyItem;
		Field[] fieldList = DatabaseProxyItem.class.getDeclaredFields();

		if (cursor.moveToFirst()) {
			do {
				proxyItem = new DatabaseProxyItem();
				for (Field field : fieldList) {
					field.setAccessible(true);
					try {
						if (field.getName() != null && !field.getName().trim().equalsIgnoreCase("")) {
							try {
								// A field name that is not in DatabaseProxyItemFieldEnum makes
								// valueOf throw, and the empty catch below swallows it, so that
								// field keeps its default. A NULL NextAction ends the same way.
								DatabaseProxyItemFieldEnum TAG = DatabaseProxyItemFieldEnum.valueOf(field.getName().trim());
								switch (TAG) {
								case ListSource:
									proxyItem.ListSource = cursor.getString(cursor.getColumnIndex("ListSource"));
									break;
								case ItemId:
									proxyItem.ItemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
									break;
								case Link:
									proxyItem.Link = cursor.getString(cursor.getColumnIndex("Link"));
									break;
								case Title:
									proxyItem.Title = cursor.getString(cursor.getColumnIndex("Title"));
									break;
								case ImagePath:
									proxyItem.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
									break;
								case Version:
									proxyItem.Version = cursor.getInt(cursor.getColumnIndex("Version"));
									break;
								case NextAction:
									proxyItem.NextAction = NextActionEnum.valueOf(cursor.getString(cursor.getColumnIndex("NextAction")));
									break;
								case Latitude:
									proxyItem.Latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
									break;
								case Longitude:
									proxyItem.Longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
									break;
								case Altitude:
									proxyItem.Altitude = cursor.getDouble(cursor.getColumnIndex("Altitude"));
									break;
								case ItemRowData:
									proxyItem.ItemRowData = cursor.getString(cursor.getColumnIndex("ItemRowData"));
									break;
								}
								// Each successfully read field repeats this assignment, so
								// ListRowId is set as long as one field matched.
								proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
						Log.w("proxyItem ", "Error");
					}
				}
				proxyItemList.add(proxyItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return proxyItemList;
	}

	/**
	 * Writes only ItemRowData, setting ListRowId to its own value. Returns the number of rows
	 * changed, which is 0 when no row has that key.
	 */
	public int updateListItem(DatabaseProxyItem proxyItem) {
		ContentValues values = new ContentValues();
		values.put("ListRowId", proxyItem.ListRowId);
		values.put("ItemRowData", proxyItem.ItemRowData);
		// update row
		return db.update("List", values, "ListRowId = ?", new String[] { String.valueOf(proxyItem.ListRowId) });
	}

	/**
	 * Closes only the shared handle. The open-helper object stays usable, but db is not reopened
	 * by any method here.
	 */
	public void closeDB() {
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * In this method we delete all records inside table "List" and close the
	 * database.
	 */
	public void deleteListTableEntries() {

		try {
			db.execSQL("DELETE FROM List");
		} catch (Exception e) {
			Log.e("Db Error", e.getMessage() + "");
		}
		// As in deleteParticipantListTableEntries, the shared handle is closed afterwards, even
		// when the delete failed.
		closeDB();
	}

	/**
	 * The ItemId and ListSource pair, not ItemId alone, identifies an item, so the same id may
	 * appear under several sources. The id is concatenated into the SQL text; the source is bound
	 * as an argument.
	 */
	public boolean getIdExist(int Id, String ListSource) {
		boolean isExist = false;
		String query = "SELECT ItemId FROM List WHERE ItemId=" + Id + " AND ListSource=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(ListSource) });
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				isExist = false;
			} else {
				cursor.close();
				isExist = true;
			}

		}

		return isExist;
	}

	/**
	 * Returns the stored Version for the pair. With no such row, getInt throws
	 * CursorIndexOutOfBoundsException.
	 */
	public int getVersion(int Id, String ListSource) {
		int version = 0;
		String query = "SELECT Version FROM List WHERE ItemId=" + Id + " AND ListSource=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(ListSource) });
		cursor.moveToFirst();
		version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	/**
	 * Looks up the row key for the pair; cached page and image file names are built from it. Like
	 * getVersion, it expects the row to exist.
	 */
	public int getListRowId(int Id, String ListSource) {
		String query = "SELECT * FROM List WHERE ItemId=" + Id + " AND ListSource=?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(ListSource) });
		cursor.moveToFirst();
		int ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
		cursor.close();
		return ListRowId;
	}

	/**
	 * RemoveHtmlcache and the image removals call this before the row changes, so the old file
	 * name can be rebuilt from the stored version.
	 */
	public int getVersionforItem(int ListRowId) {
		int version = 0;
		String query = "SELECT Version FROM List WHERE ListRowId=" + ListRowId;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	/**
	 * Inserts each item not yet stored under listSource. When external storage is available, it
	 * downloads the item's image to ".images/<ListRowId>_<Version><ext>", named by the row id the
	 * insert returns. The copy carries listSource rather than the item's own ListSource, so
	 * getIdExist, getList and deleteEntries must be given the same string.
	 */
	public void addNewEntries(ArrayList<DatabaseProxyItem> databaseProxyItemList, String listSource, Context context) {
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name);
		for (DatabaseProxyItem proxyItem : databaseProxyItemList) {
			DatabaseProxyItem list = new DatabaseProxyItem();
			list.Altitude = proxyItem.Altitude;
			list.ItemId = proxyItem.ItemId;
			list.Latitude = proxyItem.Latitude;
			list.Link = proxyItem.Link;
			list.Title = proxyItem.Title;
			list.ListSource = listSource;
			list.ImagePath = proxyItem.ImagePath;
			list.Longitude = proxyItem.Longitude;
			list.NextAction = proxyItem.NextAction;
			list.Version = proxyItem.Version;
			list.ItemRowData = proxyItem.ItemRowData;
			if (!getIdExist(proxyItem.ItemId, list.ListSource)) {
				long ListRowIdforImageCache = db.insert("List", null, getParameters(list));
				if (Util.isExternalMemoryAvailable()) {
					int ListRowIdforImage = (int) ListRowIdforImageCache;
					String destinationFile = "";
					String imageUrl = proxyItem.ImagePath;
					if (Util.ValidateImageLink(imageUrl)) {
						String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4)
							extension = ".jpg";
						destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforImage + "_" + proxyItem.Version + "" + extension;
					}
					try {
						// An IOException from the download is printed, and the next item is
						// processed.
						saveImage(imageUrl, destinationFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	public void addNewMessage(NotificationMessage message) {
		// Null or empty text is dropped without a row. Otherwise SQLite fills message_id and
		// created_at, and the message starts unread.
		if (message.getMessage() != null && !message.getMessage().equals("")) {
			ContentValues insertValues = new ContentValues();
			insertValues.put("message", message.getMessage());
			insertValues.put("is_read", 0);
			db.insert("Messages", null, insertValues);
		}
	}

	public int getUnreadMessagesCount() {
		// count(*) always returns one row, so moveToFirst and getInt(0) work even with no
		// messages, giving 0.
		Cursor cursor = db.rawQuery("select count(*) from Messages WHERE is_read=0", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Links a List row to a calendar event id when the item has a name. The UNIQUE constraints
	 * make a repeat for the same ListRowId or CalendarId fail quietly, because insert returns -1
	 * and the result is not checked.
	 */
	public void addNewEvent(EventItem item, int eventId) {
		try {
			if (item.EventName != null && !item.EventName.equals("")) {
				ContentValues insertValues = new ContentValues();
				insertValues.put("ListRowId", item.ListRowId);
				insertValues.put("CalendarId", eventId);
				db.insert("Events", null, insertValues);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keyed on Title instead of EventName. Both forms write to the same Events table, so a row
	 * added by one is seen by the other's queries.
	 */
	public void addNewEvent(EventSectionItem item, int eventId) {
		try {
			if (item.Title != null && !item.Title.equals("")) {
				ContentValues insertValues = new ContentValues();
				insertValues.put("ListRowId", item.ListRowId);
				insertValues.put("CalendarId", eventId);
				db.insert("Events", null, insertValues);
			}
		} catch (Exception e) {

		}
	}

	public void RemoveEvent(EventItem item) {
		// Deleting a ListRowId with no row is a no-op.
		db.execSQL("DELETE FROM  Events  WHERE ListRowId = " + item.ListRowId);
	}

	public void RemoveEvent(EventSectionItem item) {
		db.execSQL("DELETE FROM  Events  WHERE ListRowId = " + item.ListRowId);
	}

	/**
	 * Stores the caller's text unchanged as the last alert date. getEventList hands it back in the
	 * same format.
	 */
	public void setEventAsShowen(EventItem eventItem, String currentDateAndTime) {
		ContentValues values = new ContentValues();
		values.put("lastAlertShowDate", currentDateAndTime);
		db.update("Events", values, "ListRowId=" + eventItem.ListRowId, null);
	}

	public void setEventSectionAsShowen(EventSectionItem eventItem, String currentDateAndTime) {
		ContentValues values = new ContentValues();
		values.put("lastAlertShowDate", currentDateAndTime);
		db.update("Events", values, "ListRowId=" + eventItem.ListRowId, null);
	}

	/**
	 * Returns one EventItem per Events row, carrying only ListRowId and lastAlertShowDate; other
	 * fields keep their defaults. getEventSectionList reads the same rows into EventSectionItem.
	 */
	public ArrayList<EventItem> getEventList() {
		String[] tableColumns = new String[] { "*" };
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("Events", tableColumns, whereClause, whereArgs, groupBy, having, order);

		ArrayList<EventItem> eventList = new ArrayList<EventItem>();
		EventItem event;

		if (cursor.moveToFirst()) {
			do {
				event = new EventItem();

				event.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
				event.lastAlertShowDate = cursor.getString(cursor.getColumnIndex("lastAlertShowDate"));
				eventList.add(event);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return eventList;
	}

	public ArrayList<EventSectionItem> getEventSectionList() {
		String[] tableColumns = new String[] { "*" };
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("Events", tableColumns, whereClause, whereArgs, groupBy, having, order);

		ArrayList<EventSectionItem> eventList = new ArrayList<EventSectionItem>();
		EventSectionItem eventSection;

		if (cursor.moveToFirst()) {
			do {
				eventSection = new EventSectionItem();

				eventSection.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
				eventSection.lastAlertShowDate = cursor.getString(cursor.getColumnIndex("lastAlertShowDate"));
				eventList.add(eventSection);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return eventList;
	}

	/**
	 * True when Events has a row for the item's ListRowId. The UNIQUE constraint keeps that to at
	 * most one row.
	 */
	public boolean isEventAdded(EventItem item) {
		boolean result = false;

		Cursor cursor = db.rawQuery("select * from Events WHERE ListRowId=" + item.ListRowId, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				result = false;
			} else {
				cursor.close();
				result = true;
			}

		}

		return result;
	}

	public boolean isEventAdded(EventSectionItem item) {
		boolean result = false;

		Cursor cursor = db.rawQuery("select * from Events WHERE ListRowId=" + item.ListRowId, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				result = false;
			} else {
				cursor.close();
				result = true;
			}

		}

		return result;
	}

	/**
	 * Returns the stored CalendarId for the item, or 0 when no row exists.
	 */
	public int getEventCalendarId(EventItem eventItem) {
		int result = 0;

		Cursor cursor = db.rawQuery("select CalendarId from Events WHERE ListRowId=" + eventItem.ListRowId, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				result = 0;
			} else {
				result = cursor.getInt(0);
			}

		}

		return result;
	}

	public int getEventCalendarId(EventSectionItem eventItem) {
		int result = 0;

		Cursor cursor = db.rawQuery("select CalendarId from Events WHERE ListRowId=" + eventItem.ListRowId, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				result = 0;
			} else {
				result = cursor.getInt(0);
			}

		}

		return result;
	}

	/**
	 * Copies the URL's content to destinationFile in 2048-byte chunks until read returns -1,
	 * overwriting any existing file. The nested finally blocks close the output before the input,
	 * and still close the input if opening the file fails.
	 */
	public static void saveImage(String imageUrl, String destinationFile) throws IOException {
		URL url = new URL(imageUrl);
		InputStream is = url.openStream();
		try {
			OutputStream os = new FileOutputStream(destinationFile);
			try {
				byte[] b = new byte[2048];
				int length;

				while ((length = is.read(b)) != -1) {
					os.write(b, 0, length);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	private void RemoveImageCache(int ListRowIdforImage, int latestVersion, String extension, Context context) {
		// Rebuilt without a trailing slash, which undoes the slash RemoveHtmlcache adds. Update
		// methods then reuse this value for the new file path.
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name);
		// The version is read by the caller from the row with this id, in the List or the
		// Participant table, and it must still hold the old version for the old file to be found.
		File file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforImage + "_" + latestVersion + "" + extension);
		if (file.exists())
			file.delete();
	}

	/**
	 * Deletes each stored participant whose BadgeId is missing from the server list, removing its
	 * cached image first. getParticipantList returns all stored participants, so the comparison
	 * covers the whole table. The image goes first because its row id and version are read from
	 * the row.
	 */
	public void deleteParticipantEntries(ArrayList<NetworkParticipantItem> ItemListFromServer, String controller, String action, String listId, Context baseContext) {
		ArrayList<String> onlineList = new ArrayList<String>();
		for (NetworkParticipantItem proxyItem : ItemListFromServer) {
			onlineList.add(proxyItem.BadgeId);
		}
		ArrayList<NetworkParticipantItem> networkItems = getParticipantList(controller, action, listId);
		for (int counter = 0; counter < networkItems.size(); counter++) {
			// contains compares with String.equals, so badges match by exact text.
			if (!onlineList.contains(networkItems.get(counter).BadgeId)) {
				int ListRowIdforXmlCache = getParticipantListRowId(networkItems.get(counter).BadgeId);
				String imageUrl = networkItems.get(counter).ImagePath;
				if (Util.ValidateImageLink(imageUrl)) {
					String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
					if (extension.length() > 4)
						extension = ".jpg";
					RemoveImageCache(ListRowIdforXmlCache, getParticipantVersionforItem(ListRowIdforXmlCache), extension, baseContext);
				}
				db.execSQL("DELETE FROM  Participant  WHERE BadgeId =?", new Object[] { String.valueOf(networkItems.get(counter).BadgeId) });
			}
		}
	}

	/**
	 * For each item whose Version is above the stored one, removes the row's cached page and
	 * image, downloads the new image, then rewrites the row selected by ItemId and ListSource. The
	 * item must already be stored under listSource, because getVersion and getListRowId throw
	 * otherwise.
	 */
	public void UpdateEntries(ArrayList<DatabaseProxyItem> databaseProxyItems, String listSource, Context context) {
		for (DatabaseProxyItem proxyItem : databaseProxyItems) {
			DatabaseProxyItem list = new DatabaseProxyItem();
			list.Altitude = proxyItem.Altitude;
			list.ItemId = proxyItem.ItemId;
			list.Latitude = proxyItem.Latitude;
			list.Link = proxyItem.Link;
			list.Title = proxyItem.Title;
			list.ImagePath = proxyItem.ImagePath;
			list.ListSource = listSource;
			list.Longitude = proxyItem.Longitude;
			list.NextAction = proxyItem.NextAction;
			list.Version = proxyItem.Version;
			list.ItemRowData = proxyItem.ItemRowData;
			// Example: stored version 2, incoming 3, row 7, a link ending in .jpeg. 7_2.mht (or
			// .xml) and 7_2.jpg are deleted, 7_3.jpg is downloaded, then the row is updated to
			// Version 3.
			if (list.Version > getVersion(proxyItem.ItemId, list.ListSource)) {
				Log.e("fEntries", proxyItem.ItemId + " " + list.ListSource);
				if (Util.isExternalMemoryAvailable()) {
					int ListRowIdforXmlCache = getListRowId(list.ItemId, list.ListSource);
					// Must run before the db.update below, because RemoveHtmlcache reads the old
					// version from the row to name the file.
					RemoveHtmlcache(ListRowIdforXmlCache, context);
					if (Util.ValidateImageLink(proxyItem.ImagePath)) {
						String imageUrl = proxyItem.ImagePath;
						String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4)
							extension = ".jpg";
						// This call also resets FOLDERNAME after RemoveHtmlcache added a trailing
						// slash, so the destination path on the next line has a single slash
						// before .images.
						RemoveImageCache(ListRowIdforXmlCache, getVersionforItem(ListRowIdforXmlCache), extension, context);
						String destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforXmlCache + "_" + proxyItem.Version + "" + extension;
						try {
							saveImage(imageUrl, destinationFile);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
				db.update("List", getParameters(list), "ItemId=" + list.ItemId + " AND ListSource=?", new String[] { String.valueOf(list.ListSource) });
			}
		}
	}

	/**
	 * Deletes the cached page "<folder>/<ListRowId>_<version>" next to the .images folder. The
	 * file ends in .mht on KitKat and later and in .xml below. The version is read from the row,
	 * so this finds the file only while the row still holds the old version.
	 */
	private void RemoveHtmlcache(int ListRowId, Context context) {
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name) + "/";
		File file;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + ListRowId + "_" + getVersionforItem(ListRowId) + ".mht");
		} else {
			file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + ListRowId + "_" + getVersionforItem(ListRowId) + ".xml");
		}

		if (file.exists())
			file.delete();
	}

	/**
	 * Stores a grid item as a List row with only ItemId, Link, ListSource and NextAction, unless
	 * that ItemId already exists under listSource.
	 */
	public void addNewSpringboardItem(GridItem gridItem, String listSource) {
		DatabaseProxyItem list = new DatabaseProxyItem();
		list.ItemId = gridItem.getId();
		list.Link = gridItem.getLink();
		list.ListSource = listSource;
		list.NextAction = gridItem.getNextAction();
		list.ItemRowData = "";
		if (!getIdExist(list.ItemId, list.ListSource)) {
			db.insert("List", null, getParameters(list));
		}

	}

	@Override
	public synchronized void close() {
		try {
			if (db != null)
				db.close();
		} catch (Exception e) {
			Log.e("Database error","Database kapatma hatas\u0131");
		}
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Returns List rows from any source that have both Latitude and Longitude set, using the same
	 * field mapping as getList. Altitude may still be NULL.
	 */
	public ArrayList<DatabaseProxyItem> getAllLocationItems() {
		String[] tableColumns = new String[] { "*" };
		String whereClause = "Latitude IS NOT NULL and Longitude IS NOT NULL";
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("List", tableColumns, whereClause, null, groupBy, having, order);

		ArrayList<DatabaseProxyItem> proxyItemList = new ArrayList<DatabaseProxyItem>();
		DatabaseProxyItem proxyItem;
		Field[] fieldList = DatabaseProxyItem.class.getDeclaredFields();

		if (cursor.moveToFirst()) {
			do {
				proxyItem = new DatabaseProxyItem();
				for (Field field : fieldList) {
					field.setAccessible(true);
					try {
						if (field.getName() != null && !field.getName().trim().equalsIgnoreCase("")) {
							try {
								DatabaseProxyItemFieldEnum TAG = DatabaseProxyItemFieldEnum.valueOf(field.getName().trim());
								switch (TAG) {
								case ListSource:
									proxyItem.ListSource = cursor.getString(cursor.getColumnIndex("ListSource"));
									break;
								case ItemId:
									proxyItem.ItemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
									break;
								case Link:
									proxyItem.Link = cursor.getString(cursor.getColumnIndex("Link"));
									break;
								case Title:
									proxyItem.Title = cursor.getString(cursor.getColumnIndex("Title"));
									break;
								case ImagePath:
									proxyItem.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
									break;
								case Version:
									proxyItem.Version = cursor.getInt(cursor.getColumnIndex("Version"));
									break;
								case NextAction:
									proxyItem.NextAction = NextActionEnum.valueOf(cursor.getString(cursor.getColumnIndex("NextAction")));
									break;
								case Latitude:
									proxyItem.Latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
									break;
								case Longitude:
									proxyItem.Longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
									break;
								case Altitude:
									proxyItem.Altitude = cursor.getDouble(cursor.getColumnIndex("Altitude"));
									break;
								case ItemRowData:
									proxyItem.ItemRowData = cursor.getString(cursor.getColumnIndex("ItemRowData"));
									break;
								}
								proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
						Log.w("proxyItem ", "Error");
					}
				}
				proxyItemList.add(proxyItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return proxyItemList;
	}

	/**
	 * Returns all messages with the highest message_id first.
	 */
	public ArrayList<NotificationMessage> getAllNotificationMessages(Context context) {
		String[] tableColumns = new String[] { "*" };
		String whereClause = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String order = "message_id DESC";

		Cursor cursor = db.query("Messages", tableColumns, whereClause, whereArgs, groupBy, having, order);
		ArrayList<NotificationMessage> messageList = new ArrayList<NotificationMessage>();
		NotificationMessage message;
		if (cursor.moveToFirst()) {
			do {
				message = new NotificationMessage();
				message.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				message.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
				message.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
				messageList.add(message);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messageList;
	}

	public void RemoveNotification(int message_id) {
		// DeleteNotificationMessages runs the same statement.
		db.execSQL("DELETE FROM  Messages  WHERE message_id = " + message_id);
	}

	/**
	 * Expects the message to exist. With no row, moveToFirst leaves the cursor before the first
	 * row and the first getInt throws.
	 */
	public NotificationMessage getSingleNotification(int message_id) {
		String query = "SELECT * FROM Messages WHERE message_id=" + message_id;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		NotificationMessage message = new NotificationMessage();
		message.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
		message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		message.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
		message.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
		cursor.close();
		return message;
	}

	/**
	 * Setting is_read to 1 removes the message from getUnreadMessagesCount.
	 */
	public void setNotificationAsRead(int message_id) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		db.update("Messages", values, "message_id =" + message_id, null);
	}

	/**
	 * Looks up one List row by ListRowId using the same field mapping as getList. Returns null
	 * when no row matches.
	 */
	public DatabaseProxyItem getSingleExhibitorItem(int exhibitorItemId) {
		String[] tableColumns = new String[] { "*" };
		String whereClause = "ListRowId = ?";
		String[] whereArgs = new String[] { exhibitorItemId + "" };
		String groupBy = null;
		String having = null;
		String order = null;
		Cursor cursor = db.query("List", tableColumns, whereClause, whereArgs, groupBy, having, order);
		DatabaseProxyItem proxyItem = null;

		DatabaseProxyItem params = new DatabaseProxyItem();
		Field[] fieldList = params.getClass().getDeclaredFields();

		if (cursor.moveToFirst()) {
			do {
				proxyItem = new DatabaseProxyItem();
				for (Field field : fieldList) {
					field.setAccessible(true);
					try {
						if (field.getName() != null && !field.getName().trim().equalsIgnoreCase("")) {
							try {
								DatabaseProxyItemFieldEnum TAG = DatabaseProxyItemFieldEnum.valueOf(field.getName().trim());
								switch (TAG) {
								case ListSource:
									proxyItem.ListSource = cursor.getString(cursor.getColumnIndex("ListSource"));
									break;
								case ItemId:
									proxyItem.ItemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
									break;
								case Link:
									proxyItem.Link = cursor.getString(cursor.getColumnIndex("Link"));
									break;
								case Title:
									proxyItem.Title = cursor.getString(cursor.getColumnIndex("Title"));
									break;
								case ImagePath:
									proxyItem.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
									break;
								case Version:
									proxyItem.Version = cursor.getInt(cursor.getColumnIndex("Version"));
									break;
								case NextAction:
									proxyItem.NextAction = NextActionEnum.valueOf(cursor.getString(cursor.getColumnIndex("NextAction")));
									break;
								case Latitude:
									proxyItem.Latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
									break;
								case Longitude:
									proxyItem.Longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
									break;
								case Altitude:
									proxyItem.Altitude = cursor.getDouble(cursor.getColumnIndex("Altitude"));
									break;
								case ItemRowData:
									proxyItem.ItemRowData = cursor.getString(cursor.getColumnIndex("ItemRowData"));
									break;
								}
								proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
							} catch (Exception e) {
							}
						} else {
							Log.w("getSingleExhibitorItem", field.getName() + " : " + field.get(params).toString() + "  cannot be recognized");
						}
					} catch (Exception e) {
						Log.w("getSingleExhibitorItem ", "Error");
					}
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		return proxyItem;
	}

	public void DeleteNotificationMessages(int message_id) {
		db.execSQL("DELETE FROM  Messages  WHERE message_id = " + message_id);
	}

	/**
	 * Deletes each stored item of the list "/controller/action" + listId whose ItemId is missing
	 * from the server list, after removing its cached page and image. The files go first because
	 * their names are rebuilt from the row's id and version. Example: stored ids 1, 2 and 3,
	 * server sends 1 and 3, so only item 2's files and row are removed.
	 */
	public void deleteEntries(ArrayList<DatabaseProxyItem> ItemListFromServer, String controller, String action, String listId, Context baseContext) {
		ArrayList<Integer> onlineList = new ArrayList<Integer>();
		for (DatabaseProxyItem proxyItem : ItemListFromServer) {
			onlineList.add(proxyItem.ItemId);
		}
		ArrayList<DatabaseProxyItem> databaseProxyItems = getList(controller, action, listId);
		for (int counter = 0; counter < databaseProxyItems.size(); counter++) {
			// onlineList holds Integer values; the int ItemId is boxed for contains, so ids match
			// by value.
			if (!onlineList.contains(databaseProxyItems.get(counter).ItemId)) {
				int ListRowIdforXmlCache = getListRowId(databaseProxyItems.get(counter).ItemId, databaseProxyItems.get(counter).ListSource);
				RemoveHtmlcache(ListRowIdforXmlCache, baseContext);
				String imageUrl = databaseProxyItems.get(counter).ImagePath;
				if (Util.ValidateImageLink(imageUrl)) {
					String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
					if (extension.length() > 4)
						extension = ".jpg";
					RemoveImageCache(ListRowIdforXmlCache, getVersionforItem(ListRowIdforXmlCache), extension, baseContext);
				}
				// The delete uses ItemId and the row's own ListSource, so rows with the same
				// ItemId under other sources stay.
				db.execSQL("DELETE FROM  List  WHERE ItemId = " + databaseProxyItems.get(counter).ItemId + " AND ListSource=?", new Object[] { String.valueOf(databaseProxyItems.get(counter).ListSource) });
			}
		}
	}

}
