/*
 * Keeps a local SQLite cache of network list items in a single table, List, where rows are looked
 * up by ItemId together with a ListSource key. Alongside the rows, it stores each item's image on
 * external storage and removes a per-row .mht or .xml file, all named by row id and version. The
 * constructor opens one writable handle in the db field, which every method shares; after closeDB,
 * close or deleteListTableEntries, that handle is closed and later calls cannot use it. Rows are
 * written by reflecting a NetworkItem's declared fields into ContentValues and read back by
 * matching field names against NetworkItemFieldEnum. addNewEntries inserts unseen items,
 * UpdateEntries rewrites items whose Version rose, and deleteEntries drops items the server no
 * longer lists, each keeping the rowId_version file names in step.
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
import com.prinera.entity.NetworkItem;
import com.prinera.entity.NetworkItemFieldEnum;
import com.prinera.entity.NextActionEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

public class NetworkDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade drop and recreate the table, so every cached row is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Reassigned by addNewEntries, RemoveImageCache and RemoveHtmlcache, the last with a trailing
	 * slash, so the path a method builds depends on which of them ran most recently.
	 */
	private String FOLDERNAME = "";
	SQLiteDatabase db;


	public NetworkDatabaseHelper(Context context) {
		super(context, context.getResources().getString(R.string.app_folder_name) + "_network", null, DATABASE_VERSION);

		// Opening here runs onCreate on first use, or onUpgrade when DATABASE_VERSION is higher
		// than the stored version.
		db = this.getWritableDatabase();
	}

	/**
	 * Column names must equal NetworkItem field names, because getParameters uses each field name
	 * as the column key, and getList reads columns by those same names.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// create tables :
		db.execSQL("CREATE TABLE List(ListRowId INTEGER PRIMARY KEY," + "ListSource NVARCHAR(250)," + "FirstName NVARCHAR(250)," + "LastName NVARCHAR(250)," + "BadgeId NVARCHAR(250),"
				+ "Badge NVARCHAR(250)," + "Position NVARCHAR(250)," + "Company NVARCHAR(250)," + "Email NVARCHAR(250)," + "MobilePhone NVARCHAR(250)," + "Country NVARCHAR(250),"
				+ "City NVARCHAR(250)," + "About NVARCHAR(500)," + "AssistansEmail NVARCHAR(250)," + "AssistansMobilePhone NVARCHAR(250)," + "AssistansName NVARCHAR(250),"
				+ "AssistansOfficePhone NVARCHAR(250)," + "IdNumber NVARCHAR(250)," + "OfficeNumber NVARCHAR(250)," + "Password NVARCHAR(250)," + "ParticipantType NVARCHAR(250),"
				+ "LinkedinPublicProfile NVARCHAR(250)," + "FacebookPublicProfile NVARCHAR(250)," + "GooglePlusPublicProfile NVARCHAR(250)," + "ListPermission NVARCHAR(250),"
				+ "EventId INTEGER DEFAULT 0," + "CreateEuk INTEGER DEFAULT 0," + "Euk INTEGER DEFAULT 0," + "CityId INTEGER DEFAULT 0," + "GenderId INTEGER DEFAULT 0,"
				+ "CountryId INTEGER DEFAULT 0," + "RegistryId INTEGER DEFAULT 0," + "FacebookLevel INTEGER DEFAULT 0," + "GooglePlusLevel INTEGER DEFAULT 0,"
				+ "LinkedinLevel INTEGER DEFAULT 0," + "ParticipantTypeId INTEGER DEFAULT 0," + "ItemId INTEGER," + "Link NVARCHAR(150)," + "Title NVARCHAR(150),"
				+ "ImagePath NVARCHAR(150)," + "Version INTEGER," + "NextAction INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is done: old data is discarded before the table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS List");

		// create new tables
		onCreate(db);

	}

	/**
	 * Stamps every item with listSource and inserts only pairs of ItemId and source not already
	 * stored; a failing item is logged and the loop moves on, and no image files are touched.
	 */
	public void createList(ArrayList<NetworkItem> networkItemList, String listSource) {
		for (NetworkItem proxyItem : networkItemList) {
			proxyItem.ListSource = listSource;

			try {
				if (!this.getIdExist(proxyItem.ItemId, proxyItem.ListSource)) {
					db.insert("List", null, getParameters(proxyItem));
				}
			} catch (Exception e) {
				Log.e("createList Exception", "" + e.getMessage());
			}

		}
	}

	/**
	 * Only fields declared on the runtime class itself are read, not inherited ones. Each value is
	 * stored as its toString text, and null or empty values are skipped so their columns keep the
	 * default (0 for the INTEGER DEFAULT 0 columns, otherwise NULL). Primitive ints are never
	 * null, so an ItemId of 0 is still written as "0".
	 */
	private static ContentValues getParameters(Object params) {
		Field[] fieldList = params.getClass().getDeclaredFields();

		ContentValues result = new ContentValues();

		try {

			for (Field field : fieldList) {
				// Needed so that non-public fields can be read.
				field.setAccessible(true);// Definitely call this
				if (field.get(params) != null && !field.get(params).toString().equals("")) {
					result.put(field.getName(), field.get(params).toString());
				}
			}
		} catch (IllegalAccessException e) {
			// An access failure ends the loop, so the returned values hold only the fields read
			// before it.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<NetworkItem> getList(String controller, String action, String listId) {
		String table = "List";
		String[] columns = { "*" };
		String selection = "ListSource = ?";
		// No separator goes between action and listId: controller "Network", action "List" and
		// listId "5" give "/Network/List5". Callers must pass that same string as listSource when
		// storing.
		String[] selectionArgs = { "/" + controller + "/" + action + listId };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		ArrayList<NetworkItem> proxyItemList = new ArrayList<NetworkItem>();

		// The NetworkItem fields decide which columns are read; a field whose name is not a
		// NetworkItemFieldEnum constant makes valueOf throw, and it is logged and skipped.
		Field[] fieldList = NetworkItem.class.getDeclaredFields();

		if (cursor.moveToFirst()) {
			do {
				NetworkItem proxyItem = new NetworkItem();

				for (Field field : fieldList) {
					field.setAccessible(true);// Definitely call this
					try {
						if (field.getName() != null && !field.getName().trim().equalsIgnoreCase("")) {

							try {
								NetworkItemFieldEnum TAG = NetworkItemFieldEnum.valueOf(field.getName());
								
								switch (TAG) {
									case BadgeId:
										proxyItem.BadgeId = cursor.getString(cursor.getColumnIndex("BadgeId"));
										break;									
										
									case Title:
										proxyItem.Title = cursor.getString(cursor.getColumnIndex("Title"));
										break;
	
									case FirstName:
										proxyItem.FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
										break;
	
									case LastName:
										proxyItem.LastName = cursor.getString(cursor.getColumnIndex("LastName"));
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
	
									case City:
										proxyItem.City = cursor.getString(cursor.getColumnIndex("City"));
										break;
									case Country:
										proxyItem.Country = cursor.getString(cursor.getColumnIndex("Country"));
										break;
									case AssistansEmail:
										proxyItem.AssistansEmail = cursor.getString(cursor.getColumnIndex("AssistansEmail"));
										break;
									case AssistansMobilePhone:
										proxyItem.AssistansMobilePhone = cursor.getString(cursor.getColumnIndex("AssistansMobilePhone"));
										break;
									case AssistansOfficePhone:
										proxyItem.AssistansOfficePhone = cursor.getString(cursor.getColumnIndex("AssistansOfficePhone"));
										break;
									case OfficeNumber:
										proxyItem.OfficeNumber = cursor.getString(cursor.getColumnIndex("OfficeNumber"));
										break;
									case IdNumber:
										proxyItem.IdNumber = cursor.getString(cursor.getColumnIndex("IdNumber"));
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
									case About:
										proxyItem.About = cursor.getString(cursor.getColumnIndex("About"));
										break;
									case Password:
										proxyItem.Password = cursor.getString(cursor.getColumnIndex("Password"));
										break;
									case ItemId:
										proxyItem.ItemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
										break;
									case Version:
										proxyItem.Version = cursor.getInt(cursor.getColumnIndex("Version"));
										break;
									case RegistryId:
										proxyItem.RegistryId = cursor.getInt(cursor.getColumnIndex("RegistryId"));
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
									case EventId:
										proxyItem.EventId = cursor.getInt(cursor.getColumnIndex("EventId"));
										break;
									case CreateEuk:
										proxyItem.CreateEuk = cursor.getInt(cursor.getColumnIndex("CreateEuk"));
										break;
									case Euk:
										proxyItem.Euk = cursor.getInt(cursor.getColumnIndex("Euk"));
										break;
	
									case CityId:
										proxyItem.CityId = cursor.getInt(cursor.getColumnIndex("CityId"));
										break;
	
									case GenderId:
										proxyItem.GenderId = cursor.getInt(cursor.getColumnIndex("GenderId"));
										break;
	
									case CountryId:
										proxyItem.CountryId = cursor.getInt(cursor.getColumnIndex("CountryId"));
										break;
									case ParticipantTypeId:
										proxyItem.ParticipantTypeId = cursor.getInt(cursor.getColumnIndex("ParticipantTypeId"));
										break;
									case ParticipantType:
										proxyItem.ParticipantType = cursor.getString(cursor.getColumnIndex("ParticipantType"));
										break;
									case Badge:
										proxyItem.Badge = cursor.getString(cursor.getColumnIndex("Badge"));
										break;
									case ImagePath:
										proxyItem.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
										break;
									case Link:
										proxyItem.Link = cursor.getString(cursor.getColumnIndex("Link"));
										break;					
									case AssistansName:
										proxyItem.AssistansName = cursor.getString(cursor.getColumnIndex("AssistansName"));
										break;
									case ListSource:
										proxyItem.ListSource = cursor.getString(cursor.getColumnIndex("ListSource"));
										break;
									case NextAction:
										// A NULL NextAction column gives valueOf a null name,
										// which throws; the catch below then leaves NextAction
										// unset for that item.
										proxyItem.NextAction = NextActionEnum.valueOf(cursor.getString(cursor.getColumnIndex("NextAction")));
										break;
									case ListRowId: 
										proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
										Log.w("ListRowId", proxyItem.ListRowId + " read");
										break;
									default:
											break;
								}
								// Assigned after every recognised field, so ListRowId is filled
								// even if the switch never reaches its own ListRowId case.
								proxyItem.ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));		
							} catch (Exception e) {
								Log.w("Tag", field.getName() + " : " + field.getName() + "  cannot be recognized");
							}

						}

					} catch (Exception e) {
						Log.w("proxyItem ", "Error");
					}

				}
				// One item is added per row even when some of its fields could not be read.
				proxyItemList.add(proxyItem);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return proxyItemList;
	}


	public void closeDB() {		
		// The db field keeps pointing at the closed database; this instance cannot run queries
		// afterwards.
		if (db != null && db.isOpen()) {
			db.close();
		}		
	}

	
	public void deleteListTableEntries(){		
		try{

			// Clears the rows of every list source, not just one.
			db.execSQL("DELETE FROM List");			
		
		}		
		catch (Exception e) {
			Log.e("Db Error", ""+e.getMessage());
		}		
		// The shared handle is closed here, so this method must be the last call made on this
		// instance.
		closeDB();
	}

	public boolean getIdExist(int itemId, String ListSource) {
		// ItemId is an int concatenated into the SQL, and ListSource is bound; String.valueOf
		// turns a null source into the text "null", which matches only that literal.
		String countQuery = "SELECT ItemId FROM List WHERE ItemId=" + itemId + " AND ListSource=?";
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(ListSource) });
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				return true;
			}
		}

		return false;
	}

	/**
	 * A row must already exist: with none, moveToFirst fails and getInt throws. With duplicate
	 * rows, the first row's Version is returned.
	 */
	public int getVersion(int itemId, String ListSource) {
		String countQuery = "SELECT Version FROM List WHERE ItemId=" + itemId + " AND ListSource=?";
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(ListSource) });

		cursor.moveToFirst();
		int version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	/**
	 * Same rule as getVersion: the pair must already be stored, or reading the column throws.
	 */
	public int getListRowId(int itemId, String ListSource) {
		String countQuery = "SELECT * FROM List WHERE ItemId=" + itemId + " AND ListSource=?";
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(ListSource) });

		cursor.moveToFirst();
		int ListRowId = cursor.getInt(cursor.getColumnIndex("ListRowId"));
		cursor.close();
		return ListRowId;
	}

	/**
	 * Reads the Version currently stored, which the cache-removal methods use to rebuild the old
	 * file names.
	 */
	public int getVersionforItem(int ListRowId) {
		String countQuery = "SELECT Version FROM List WHERE ListRowId=" + ListRowId;
		Cursor cursor = db.rawQuery(countQuery, null);

		cursor.moveToFirst();
		int version = cursor.getInt(cursor.getColumnIndex("Version"));
		cursor.close();
		return version;
	}

	public void addNewEntries(ArrayList<NetworkItem> networkItemList, String listSource, Context context) {
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name);

		String extension = "";
		for (NetworkItem proxyItem : networkItemList) {
			proxyItem.ListSource = listSource;

			if (!this.getIdExist(proxyItem.ItemId, proxyItem.ListSource)) {
				// Because ListRowId is INTEGER PRIMARY KEY, insert returns that row's id, which
				// then names the image file.
				long ListRowIdforImageCache = db.insert("List", null, getParameters(proxyItem));
				int ListRowIdforImage=(int) ListRowIdforImageCache;
				// An image is downloaded only when both Util checks pass; otherwise just the row
				// is stored.
				if (Util.isExternalMemoryAvailable()) {
					if (Util.ValidateImageLink(proxyItem.ImagePath)) {
						
						String imageUrl = proxyItem.ImagePath;
						// Takes the text from the last dot. Anything longer than four characters,
						// dot included, becomes ".jpg"; for example ".jpeg" (5) becomes ".jpg",
						// while ".png" is kept.
						extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4) {
							extension = ".jpg";
						}										
						// Row 12 with Version 3 and ".png" gives <external
						// storage>/<folder>/.images/12_3.png.
						String destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforImage + "_" + proxyItem.Version + extension;
						try {
							// The download runs on the calling thread; if it fails, the error is
							// printed and the inserted row stays.
							saveImage(imageUrl, destinationFile);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Copies the URL's stream into the file in 2048-byte chunks. The nested finally blocks close
	 * the output and then the input, even if the copy fails. If the destination folder does not
	 * exist, FileOutputStream throws, and the input is still closed.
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

	/**
	 * Builds the name from the Version still in the table, so it must run before the row is
	 * updated; otherwise it would look for the new file instead of the old one.
	 */
	private void RemoveImageCache(int ListRowIdforImage, String extension, Context context) {
		
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name);
		int latestVersion = getVersionforItem(ListRowIdforImage);
		File file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforImage + "_" + latestVersion + extension);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Only items whose incoming Version is higher than the stored one are touched, and each must
	 * already have a row, because getVersion throws otherwise. For example, row 5 with a stored
	 * Version of 2 and an incoming Version of 3 loses 5_2.png and gains 5_3.png.
	 */
	public void UpdateEntries(ArrayList<NetworkItem> networkItems, String listSource, Context context) {
		String extension = "";
		for (NetworkItem proxyItem : networkItems) {
			proxyItem.ListSource = listSource;
			if (proxyItem.Version > getVersion(proxyItem.ItemId, proxyItem.ListSource)) {
Log.e("UpdateEntries",   proxyItem.ItemId+" " +proxyItem.ListSource);				
				if (Util.isExternalMemoryAvailable()) {
					int ListRowIdforXmlCache = getListRowId(proxyItem.ItemId, proxyItem.ListSource);
					// Runs before db.update, so the stored old version names the file that is
					// deleted.
					RemoveHtmlcache(ListRowIdforXmlCache, context);
					if (Util.ValidateImageLink(proxyItem.ImagePath)) {
						String imageUrl = proxyItem.ImagePath;
						extension = imageUrl.substring(imageUrl.lastIndexOf("."));
						if (extension.length() > 4) {
							extension = ".jpg";
						}
						RemoveImageCache(ListRowIdforXmlCache, extension, context);
						String destinationFile = Environment.getExternalStorageDirectory() + FOLDERNAME + "/.images/" + ListRowIdforXmlCache + "_" + proxyItem.Version + extension;
						try {
							saveImage(imageUrl, destinationFile);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				// The row is updated even when external storage is unavailable. Null or empty
				// fields are left out by getParameters, so those columns keep their old values
				// instead of being cleared.
				db.update("List", getParameters(proxyItem), "ItemId=" + proxyItem.ItemId + " AND ListSource=?", new String[] { String.valueOf(proxyItem.ListSource) });
			}
		}
	}

	private void RemoveHtmlcache(int ListRowId, Context context) {

		// This file lives directly in the app folder, not under .images.
		FOLDERNAME = "/" + context.getResources().getString(R.string.app_folder_name) + "/";
		File file;
		
		// On KITKAT (API 19) and later, the file ends in .mht; before that, it ends in .xml.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 		
			file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + ListRowId + "_" + getVersionforItem(ListRowId) + ".mht");		
		else
			file = new File(Environment.getExternalStorageDirectory() + FOLDERNAME + ListRowId + "_" + getVersionforItem(ListRowId) + ".xml");
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public synchronized void close() {
		try {
			// This closes the handle opened in the constructor; super.close then closes whatever
			// the helper itself holds open.
			if (db != null)
				db.close();
		} catch (Exception e) {
			Log.e("Database error", "Database kapatma hatas\u0131");
		}
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {		
		super.onOpen(db);
		
	}

	
	/**
	 * Local rows are read with the same controller/action/listId key that getList builds. Each
	 * local item whose ItemId is missing from the server list loses its cached files and then its
	 * rows.
	 */
	public void deleteEntries(ArrayList<NetworkItem> ItemListFromServer, String controller, String action, String listId, Context baseContext) {
		ArrayList<Integer> onlineList = new ArrayList<Integer>();

		for (NetworkItem proxyItem : ItemListFromServer) {
			onlineList.add(proxyItem.ItemId);
		}

		ArrayList<NetworkItem> networkItems = this.getList(controller, action, listId);
		String extension;
		
		for (int counter = 0; counter < networkItems.size(); counter++) {
			// The ints are boxed, and contains compares them with Integer.equals, so the match is
			// by value.
			if (!(onlineList.contains(networkItems.get(counter).ItemId))) {
				int ListRowIdforXmlCache = getListRowId(networkItems.get(counter).ItemId, networkItems.get(counter).ListSource);
				RemoveHtmlcache(ListRowIdforXmlCache, baseContext);
				String imageUrl = networkItems.get(counter).ImagePath;
				
				// Unlike UpdateEntries, the image is removed here without checking whether
				// external memory is available.
				if (Util.ValidateImageLink(imageUrl)) {				
					extension = imageUrl.substring(imageUrl.lastIndexOf("."));
					if (extension.length() > 4) {
						extension = ".jpg";
					}
				RemoveImageCache(ListRowIdforXmlCache, extension, baseContext);
				}
				// Deletes every row with this ItemId and ListSource, which also covers duplicates.
				db.execSQL("DELETE FROM  List  WHERE ItemId = " + networkItems.get(counter).ItemId + " AND ListSource=?", new Object[] { String.valueOf(networkItems.get(counter).ListSource) });
			}
		}
	}

}
