/*
 * Holds one entry's text, image and target screen; the four-argument constructor sets every field
 * at once.
 */
package com.talnovio.base.data.subdata;

public class MIOVRDataItem {
    public long _id;
    public String _text;
    public String _img;
    public String _targetScreen;  
    
    public MIOVRDataItem() {
    	// -1 marks an item without an id.
    	this._id=-1;
    	this._text=null;
    	this._img=null;
    	this._targetScreen=null;
    }
    
    public MIOVRDataItem(long id, String text, String img, String targetScreen) {
    	this._id=id;
    	this._text=text;
    	this._img=img;
    	this._targetScreen=targetScreen;
    }

}
