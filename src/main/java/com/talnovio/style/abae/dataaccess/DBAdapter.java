/*
 * Keeps one process-wide SQLite database with three tables of the same shape, for favourite,
 * to-visit and visited beaches, and offers get, list, save and delete calls for each. init must
 * run once with a Context before any other call: it builds the OpenHelper, which creates the
 * tables through getReadableDatabase when checkDataBase cannot open the file, and then getDbHelper
 * stores in _db the writable handle that every query uses. Rows travel as MyPraias objects, built
 * by getContentValues on the way in and getFromCursor on the way out.
 */
package com.talnovio.style.abae.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnovio.style.abae.data.MyPraias;

import java.io.IOException;
import java.util.ArrayList;

public class DBAdapter {

  /**
   * _db stays null until init has run, so any query, save or delete before that throws
   * NullPointerException.
   */
  private SQLiteDatabase _db;
  private Context _context;
  private OpenHelper _openHelper;

  private static final String TABLE_MYPRAIAS_FAVORITES = "tbMyPraiasFavorites";
  private static final String TABLE_MYPRAIAS_VISITED = "tbMyPraiasVisited";
  private static final String TABLE_MYPRAIAS_TOVISIT = "tbMyPraiasToVisit";


  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which drops
   * all three tables and their rows.
   */
  private static final int DATABASE_VERSION = 1;
  public static final String DATABASE_NAME = "mypraias.db";

  /**
   * The holder class is loaded, and the single instance built, only on the first getInstance call;
   * JVM class initialisation makes that creation happen once even across threads.
   */
  private static class SingletonHolder {
    public static final DBAdapter INSTANCE = new DBAdapter();
  }

  private DBAdapter() {
  }

  public static DBAdapter getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void init(Context context) throws IOException {
    // Only the first call does any work; later calls keep the first Context and helper and ignore
    // the argument.
    if (_openHelper == null) {
      _context = context;
      _openHelper = new OpenHelper(_context);
      _openHelper.createDataBase(context);
      getDbHelper();
    }

  }

  /**
   * Replaces _db with a fresh writable handle, then spins without sleeping until neither this
   * thread nor another holds its lock before returning the helper.
   */
  public OpenHelper getDbHelper() {
    this._db = _openHelper.getWritableDatabase();
    // wait until the database is no longer locked
    while (_db.isDbLockedByCurrentThread() || _db.isDbLockedByOtherThreads()) {
    }
    return _openHelper;
  }

  @Override
  public void finalize() throws Throwable {
    Log.i("DBAdapter", "");
    if (_openHelper != null)
      _openHelper.close();
    if (_db != null)
      _db.close();
    super.finalize();
  }

  // get MyPraias from Favorites
  public MyPraias getMyPraiasFavorits(String targetScreen) {
    // When no row matches, this empty object with all fields null is returned, never null; when
    // several rows share the screen, the first by ascending description wins.
    MyPraias myPraias = new MyPraias();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_FAVORITES,
        new String[]{
            "id", "groupID", "description", "local",
            "targetScreen", "status"
        },
        "targetScreen = ?",
        new String[]{targetScreen},
        null,
        null,
        "description asc");
    if (cursor.moveToFirst()) {
      myPraias = MyPraias.getFromCursor(cursor);
    }
    cursor.close();
    return myPraias;
  }

  // get MyPraias from To Visit
  public MyPraias getMyPraiasToVisit(String targetScreen) {
    // Same lookup as getMyPraiasFavorits, read from the to-visit table, with the same empty-object
    // result on no match.
    MyPraias myPraias = new MyPraias();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_TOVISIT,
        new String[]{
            "id", "groupID", "description", "local",
            "targetScreen", "status"
        },
        "targetScreen = ?",
        new String[]{targetScreen},
        null,
        null,
        "description asc");
    if (cursor.moveToFirst()) {
      myPraias = MyPraias.getFromCursor(cursor);
    }
    cursor.close();
    return myPraias;
  }

  // get MyPraias from Visited
  public MyPraias getMyPraiasVisited(String targetScreen) {
    // Same lookup as getMyPraiasFavorits, read from the visited table, with the same empty-object
    // result on no match.
    MyPraias myPraias = new MyPraias();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_VISITED,
        new String[]{
            "id", "groupID", "description", "local",
            "targetScreen", "status"
        },
        "targetScreen = ?",
        new String[]{targetScreen},
        null,
        null,
        "description asc");
    if (cursor.moveToFirst()) {
      myPraias = MyPraias.getFromCursor(cursor);
    }
    cursor.close();
    return myPraias;
  }

  // get a list of Favorites
  public ArrayList<MyPraias> getListOfMyPraiasFavorits() {
    // Only rows whose status equals 1 are listed, sorted by description; an empty table or no
    // match gives an empty list, not null.
    ArrayList<MyPraias> list = new ArrayList<>();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_FAVORITES,
        new String[]{
            "id",
            "groupID",
            "description",
            "local",
            "targetScreen",
            "status"
        },
        "status = 1",
        null,
        null,
        null,
        "description asc");
    // moveToFirst returns false on an empty result, which skips the do-while that would otherwise
    // read a row before checking.
    if (cursor.moveToFirst()) {
      do {
        list.add(MyPraias.getFromCursor(cursor));
      } while (cursor.moveToNext());
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }

  // get a list of "To Visit"
  public ArrayList<MyPraias> getListOfMyPraiasWantToVisit() {
    // Same filter and order as the favourites list, read from the to-visit table.
    ArrayList<MyPraias> list = new ArrayList<>();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_TOVISIT,
        new String[]{
            "id",
            "groupID",
            "description",
            "local",
            "targetScreen",
            "status"
        },
        "status = 1",
        null,
        null,
        null,
        "description asc");
    if (cursor.moveToFirst()) {
      do {
        list.add(MyPraias.getFromCursor(cursor));
      } while (cursor.moveToNext());
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }

  // get a list of "Visited"
  public ArrayList<MyPraias> getListOfMyPraiasVisited() {
    // Same filter and order as the favourites list, read from the visited table.
    ArrayList<MyPraias> list = new ArrayList<>();
    Cursor cursor = _db.query(
        TABLE_MYPRAIAS_VISITED,
        new String[]{
            "id",
            "groupID",
            "description",
            "local",
            "targetScreen",
            "status"
        },
        "status = 1",
        null,
        null,
        null,
        "description asc");
    if (cursor.moveToFirst()) {
      do {
        list.add(MyPraias.getFromCursor(cursor));
      } while (cursor.moveToNext());
    }
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return list;
  }

  // Add or replace a MyPraias in Favorites
  public void saveMyPraiasFavorits(MyPraias myPraias) {
    // replace deletes any row with the same id and inserts this one, so an object with a known id
    // overwrites its row while a null id adds a new row.
    ContentValues contentValues = myPraias.getContentValues();
    _db.replace(TABLE_MYPRAIAS_FAVORITES, null, contentValues);
  }

  // Add or replace a MyPraias in "To Visit"
  public void saveMyPraiasToVisit(MyPraias myPraias) {
    ContentValues contentValues = myPraias.getContentValues();
    _db.replace(TABLE_MYPRAIAS_TOVISIT, null, contentValues);
  }

  // Add or replace a MyPraias in "Visited"
  public void saveMyPraiasVisited(MyPraias myPraias) {
    ContentValues contentValues = myPraias.getContentValues();
    _db.replace(TABLE_MYPRAIAS_VISITED, null, contentValues);
  }

  //delete a MyPraia from Favorites
  public void deleteMyPraiasFavorites(String targetScreen) {
    // Removes every row whose targetScreen equals the argument, which may be more than one.
    _db.delete(TABLE_MYPRAIAS_FAVORITES, "targetScreen=?",
        new String[]{targetScreen});
  }

  //delete a MyPraia from To Visit
  public void deleteMyPraiasToVisit(String targetScreen) {
    _db.delete(TABLE_MYPRAIAS_TOVISIT, "targetScreen=?",
        new String[]{targetScreen});
  }

  //delete a MyPraia from Visited
  public void deleteMyPraiasVisited(String targetScreen) {
    _db.delete(TABLE_MYPRAIAS_VISITED, "targetScreen=?",
        new String[]{targetScreen});
  }

  /**
   * SQLiteOpenHelper calls onCreate when the database has no stored version yet and onUpgrade when
   * DATABASE_VERSION is higher than the stored one.
   */
  private static class OpenHelper extends SQLiteOpenHelper {
    OpenHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // this is called the first time a database is accessed - create new tables
    @Override
    public void onCreate(SQLiteDatabase db) {
      String sql;
      // Each table is dropped before it is created so the create statement cannot fail on a
      // leftover table of the same name.
      sql = "DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_FAVORITES;
      db.execSQL(sql);
      // id is an auto-incrementing integer key and the other five columns are text, so status is
      // stored as text.
      sql = "create table " + TABLE_MYPRAIAS_FAVORITES + " ("
          + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "groupID text, "
          + "description text, "
          + "local text, "
          + "targetscreen text, "
          + "status text "
          + ");";
      db.execSQL(sql);

      sql = "DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_TOVISIT;
      db.execSQL(sql);
      sql = "create table " + TABLE_MYPRAIAS_TOVISIT + " ("
          + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "groupID text, "
          + "description text, "
          + "local text, "
          + "targetscreen text, "
          + "status text "
          + ");";
      db.execSQL(sql);

      sql = "DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_VISITED;
      db.execSQL(sql);
      sql = "create table " + TABLE_MYPRAIAS_VISITED + " ("
          + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "groupID text, "
          + "description text, "
          + "local text, "
          + "targetscreen text, "
          + "status text "
          + ");";
      db.execSQL(sql);

    }

    // in case of upgrade, this is called - but for the moment is only dropping the table and recreating it
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // All stored rows are lost here; the old and new version numbers are not consulted.
      Log.w("Example",
          "Upgrading database, this will drop tables and recreate.");
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_FAVORITES);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_TOVISIT);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYPRAIAS_VISITED);

      onCreate(db);
    }

    /**
     * Forces a first open, and so onCreate on a new database, only when checkDataBase could not
     * open the file.
     */
    public void createDataBase(Context context) throws IOException {
      boolean dbExist = checkDataBase();
      if (!dbExist) {
        this.getReadableDatabase();
      }
    }

    /**
     * Tries a read-only open of DATABASE_NAME as given and treats any SQLiteException as the
     * database not existing; a successful handle is closed at once, and only whether one was
     * obtained is returned.
     */
    private boolean checkDataBase() {
      SQLiteDatabase checkDB = null;
      try {
        checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null,
            SQLiteDatabase.OPEN_READONLY);
      } catch (SQLiteException e) {
        // database doesn't exist yet.
      }
      if (checkDB != null) {
        checkDB.close();
      }
      return checkDB != null;
    }
  }
}
