/*
 * Holds one filter entry: an id, a title and display attributes, all strings that start null.
 */
package com.talnovio.base.data.subdata;

public class MIL2DataFilter {
	public long _id;
	public String _title;
	public String _type;
	public String _description;
	public String _img;
	public String _icon;
	public String _color;
	
    public MIL2DataFilter() {
    	this._title=null;
    	this._type=null;
    	this._description=null;
    	this._img=null;
    	this._icon=null;
    	this._color=null;
    }
    
    /**
     * Sets only the id and the title; type, description and visuals are left for callers to fill.
     */
    public MIL2DataFilter(long id, String title) {
    	this._id=id;
    	this._title=title;
    	this._type=null;
    	this._description=null;
    	this._img=null;
    	this._icon=null;
    	this._color=null;
    }

}
