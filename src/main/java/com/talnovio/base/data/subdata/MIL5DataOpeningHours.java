/*
 * Holds one opening-hours line as plain strings; nothing here parses or checks the times.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataOpeningHours {
	public String _title;  //OpeningHourText, Format MIL5_DETAIL
	public String _img;
	public String _start;  //OpeningHours, Format hh:mm  - hh:mm
	public String _end;    //OpeningHours, Format hh:mm  - hh:mm
	public String _imgSeparator;
    
    public MIL5DataOpeningHours() {
    	this._title=null;
    	this._start=null;
    	this._end=null;
    	this._imgSeparator=null;
    }
    
    /**
     * _img is not assigned by either constructor and stays null unless it is set later.
     */
    public MIL5DataOpeningHours(String title, String start, String end) {
    	this._title=title;
    	this._start=start;
    	this._end=end;
    	this._imgSeparator=null;
    }

}
