/*
 * Stores an event's start and end as four Date fields, with the date and the time of day kept
 * apart; any of them may remain null.
 */
package com.talnovio.base.data.subdata;

import java.util.Date;

public class MIL2DataCalendarEvent {
	public long _id;
	public Date _startDate;
	public Date _startTime;
	public Date _endDate;
	public Date _endTime;
    
    public MIL2DataCalendarEvent() {
    	this._startDate=null;
    	this._startTime=null;
    	this._endDate=null;
    	this._endTime=null;
    }
    
    public MIL2DataCalendarEvent(long id, Date startDate) {
    	this._id=id;
    	this._startDate=startDate;
    	// Only the id and start date are given.
    	this._startTime=null;
    	this._endDate=null;
    	this._endTime=null;
    }

}
