/*
 * Holds one list entry with text, up to three images, a navigation target and its calendar events,
 * and orders itself against other entries by cleaned text. _UIType marks the entry as a header or
 * a regular item and defaults to item.
 */
package com.talnovio.base.data.subdata;

import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

public class MIL1DataItem implements Comparable<MIL1DataItem> {
	public long _id;
	public String _text;
	public String _img1;
	public String _img2;
	public String _img3;
	public Integer _keyNum;
	public String _keywords;
	public String _targetScreen;
	public String _description;
	public String _imgPosition;
	
    // if type=1 -> show text and description only on detail view
	public String _type;
	
	public String _list;
	
	/**
	 * This starts as null, but each constructor replaces it with a new empty list, so it is never
	 * null once an instance is built.
	 */
	public ArrayList<MIL1DataCalendarEvent> _calendarEvents = null;
	
	
    public static final int UITYPE_HEADER = 0;
    public static final int UITYPE_ITEM = 1;
	public int _UIType = UITYPE_ITEM;
	
	
    public MIL1DataItem() {
    	this._text=null;
    	this._img1=null;
    	this._img2=null;
    	this._img3=null;
    	this._keyNum=0;
    	this._keywords=null;
    	this._targetScreen=null;
    	this._description=null;
    	this._imgPosition=null;
    	this._type=null;
    	this._list=null;
    	this._calendarEvents=new ArrayList<MIL1DataCalendarEvent>();
    }
    
    public MIL1DataItem(long id, String text, String img1, Integer keyNum, String targetScreen, int UIType ) {
    	this._id=id;
    	this._text=text;
    	this._img1=img1;
    	this._img2=null;
    	this._img3=null;
    	this._keyNum=keyNum;
    	this._keywords=null;
    	this._targetScreen=targetScreen;
    	this._description=null;
    	this._imgPosition=null;
    	this._type=null;
    	this._list=null;
    	// The value is taken as given and is expected to be UITYPE_HEADER or UITYPE_ITEM.
    	this._UIType=UIType;
    	this._calendarEvents=new ArrayList<MIL1DataCalendarEvent>();
    }
    
	/**
	 * Orders by _text after passing both values through Utils.cleanString, ignores case and every
	 * other field; for cleaned titles "abc" and "ABD" it returns a negative value because c comes
	 * before d.
	 */
	@Override
	public int compareTo(MIL1DataItem another) {
		String title1 = Utils.cleanString(this._text);
		String title2 = Utils.cleanString(another._text);
		return title1.compareToIgnoreCase(title2);
	}
}
