/*
 * Holds one calendar event for display, with the start and the end each split into separate date
 * and time Date values, plus a title, description, image and target.
 */
package com.talnovio.base.data.subdata;

import java.util.Date;

public class MIL5DataCalendar {
	public Date _eventStartDate;
	public Date _eventStartTime;
	public Date _eventEndDate;
	public Date _eventEndTime;
	public String _eventTitle;
	public String _eventDescription;
	public String _eventImg;
	public String _eventTarget;
    
    public MIL5DataCalendar() {
    	this._eventStartDate=null;
    	this._eventStartTime=null;
    	this._eventEndDate=null;
    	this._eventEndTime=null;
    	this._eventTitle=null;
    	this._eventDescription=null;
    	this._eventImg=null;
    	this._eventTarget=null;
    }
    
    /**
     * Only the start date is given; the end and text fields stay null until they are set, so any
     * display must handle a missing end.
     */
    public MIL5DataCalendar(Date eventStartDate) {
    	this._eventStartDate=eventStartDate;
    	this._eventStartTime=null;
    	this._eventEndDate=null;
    	this._eventEndTime=null;
    	this._eventTitle=null;
    	this._eventDescription=null;
    	this._eventImg=null;
    	this._eventTarget=null;
    }

    

}
