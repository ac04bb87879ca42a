/*
 * Holds one article entry with a title, an abstract, a picture and the screen opened on selection.
 */
package com.talnovio.base.data.subdata;

public class MIL7DataAggregatorItem {
	public long _id;
    public String _targetScreen;
    public String _title;        //Article 0 Title
    public String _description;  //Article 0 Abstract
    public String _img;          //Article 0 picture
    
    public MIL7DataAggregatorItem() {
    	this._targetScreen=null;
    	this._title=null;
    	this._description=null;
    	this._img=null;
    }
    
    /**
     * Sets only the id and the target; title, description and image start null for callers to
     * fill.
     */
    public MIL7DataAggregatorItem(long id, String targetScreen ) {
    	this._id=id;
    	this._targetScreen=targetScreen;
    	this._title=null;
    	this._description=null;
    	this._img=null;
    }

}
