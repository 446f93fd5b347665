/*
 * Keeps favourite songs as bare titles in a one-column SQLite table, which SQLiteOpenHelper
 * creates on first open. A version change drops the table and every saved favourite with it. Each
 * add inserts a row with no uniqueness check, so a title saved twice has two rows. A delete
 * removes every row with that title.
 */
package mcp.musicequilizer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mcp.musicequilizer.helper.Song;

public class DatabaseHandler  extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "FavorateSong";

	// Favourite songs table name
	private static final String TABLE_SONGFAV = "songfav";

	// Favourite songs table column name

	private static final String SONG_TITLE = "songtitle";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_SONGFAV
				+ "("
				+ SONG_TITLE + " TEXT" + ")";

		db.execSQL(CREATE_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGFAV);

		// Create tables again
		onCreate(db);
	}

	public void addData(Song song) {
		// The database is opened for each insert and closed again right after it.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SONG_TITLE, song.getTitle());

		// Inserting Row
		db.insert(TABLE_SONGFAV, null, values);
		db.close(); // Closing database connection
	}
	
	public Cursor getFavouriteTitles() {
		SQLiteDatabase db = this.getWritableDatabase();
	// The table has only the songtitle column, so each row of this cursor holds just a title at
	// index 0. The database stays open so that the returned cursor can still be read.
	Cursor  cursor =db.rawQuery("SELECT  * FROM " + TABLE_SONGFAV, null);
	return cursor;
	}
	
	public void delete(Context ctx,String strtitle) {

		SQLiteDatabase database = null;
		try {
			database = this.getWritableDatabase();
			// The title is bound as an argument, so quotes in a title need no escaping. The "="
			// match is case-sensitive, so a title differing only in case is not deleted.
			database.delete(TABLE_SONGFAV, " songtitle=?",
					new String[] { strtitle });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}

	}
	
	
	
	}
