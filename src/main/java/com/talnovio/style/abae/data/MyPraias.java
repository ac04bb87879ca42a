/*
 * Holds one saved beach entry as six string fields and converts it to and from SQLite rows.
 * getContentValues builds the values for an insert or replace, and getFromCursor reads the current
 * cursor row back by column name. Both sides use the column names of the DBAdapter tables, so
 * renaming a key here means renaming the column there too.
 */
package com.talnovio.style.abae.data;

import android.content.ContentValues;
import android.database.Cursor;

public class MyPraias {

  public String id;
  public String groupID;
  public String description;
  public String local;
  public String targetscreen;
  public String status;

  public String getId() {
    return id;
  }

  public String getGroupID() {
    return groupID;
  }

  public String getDescription() {
    return description;
  }

  public String getLocal() {
    return local;
  }

  public String getTargetScreen() {
    return targetscreen;
  }

  public String getStatus() {
    return status;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setLocal(String local) {
    this.local = local;
  }

  public void setTargetScreen(String targetscreen) {
    this.targetscreen = targetscreen;
  }

  public void setStatus(String visitStatus) {
    this.status = visitStatus;
  }

  /**
   * Every field is put even when null, so a replace writes NULL into that column; a null id lets
   * SQLite assign a new key to the INTEGER PRIMARY KEY column.
   */
  public ContentValues getContentValues() {
    ContentValues values = new ContentValues();
    values.put("id", this.id);
    values.put("groupID", this.groupID);
    values.put("description", this.description);
    values.put("local", this.local);
    values.put("targetscreen", this.targetscreen);
    values.put("status", this.status);
    return values;
  }


  /**
   * Reads the row the cursor currently points at, so the caller must have moved it to a valid row
   * first; a column missing from the query makes getColumnIndexOrThrow throw
   * IllegalArgumentException.
   */
  public static MyPraias getFromCursor(Cursor cursor) {
    MyPraias data = new MyPraias();
    data.id = getCursorValueString(cursor, "id");
    data.groupID = getCursorValueString(cursor, "groupID");
    data.description = getCursorValueString(cursor, "description");
    data.local = getCursorValueString(cursor, "local");
    data.targetscreen = getCursorValueString(cursor, "targetscreen");
    data.status = getCursorValueString(cursor, "status");
    return data;
  }

  public static String getCursorValueString(Cursor cursor, String column) {
    return cursor.getString(cursor.getColumnIndexOrThrow(column));
  }

  public static int getCursorValueInt(Cursor cursor, String column) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(column));
  }
}
