/*
 * Holds one item of a category, with a title, up to three images, a key number, a target and its
 * own list of calendar events.
 */
package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL2DataCategoryItem {
	public long _id;
	public String _title;
	public String _description;
	public String _img1;
	public String _img2;
	public String _img3;
	public Integer _keyNum;

	public String _target;
	public String _highlight;
	public String _keywords;	
	// if type=1 -> show text and description only on detail view
	public String _type;
	
	/**
	 * Both constructors replace this with an empty list, so it is never null after construction.
	 */
	public ArrayList<MIL2DataCalendarEvent> _calendarEvents = null;
	
    /**
     * _id keeps its default of 0.
     */
    public MIL2DataCategoryItem() {
    	this._title=null;
    	this._description=null;
    	this._img1=null;
    	this._img2=null;
    	this._img3=null;
    	// This defaults to 0 here, whereas the other constructor stores keyNum as passed, even
    	// null.
    	this._keyNum=0;
    	this._target=null;
    	this._highlight=null;
    	this._keywords=null;
    	this._type=null;
    	this._calendarEvents=new ArrayList<MIL2DataCalendarEvent>();
    }
    
    public MIL2DataCategoryItem(long id, String title, Integer keyNum) {
    	this._id=id;
    	this._title=title;
    	this._description=null;
    	this._img1=null;
    	this._img2=null;
    	this._img3=null;
    	this._keyNum=keyNum;
    	this._target=null;
    	this._highlight=null;
    	this._keywords=null;
    	this._type=null;
    	this._calendarEvents=new ArrayList<MIL2DataCalendarEvent>();
    }
}
