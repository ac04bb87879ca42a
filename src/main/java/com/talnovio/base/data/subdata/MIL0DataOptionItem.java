/*
 * Holds one selectable option as public fields that callers fill in; both constructors only seed
 * defaults and leave the navigation and exit settings null.
 */
package com.talnovio.base.data.subdata;

public class MIL0DataOptionItem {
	public long _id;
	public String _text;
	public String _idItem;
	public String _img;
	public Integer _keyNum;	
	public String _targetScreen;
	public String _targetParam;
	public Boolean _exitApp;
    
    public MIL0DataOptionItem() {
    	this._text=null;
    	this._idItem=null;
    	this._img=null;
    	// The key number starts at 0 rather than null, while _id keeps the long default of 0.
    	this._keyNum=0;
    	this._targetScreen=null;
    	this._targetParam=null;
    	this._exitApp=null;
    }
    
    public MIL0DataOptionItem(long id, String text, Integer keyNum) {
		this._id=id;
		this._text=text;
    	this._idItem=null;
    	this._img=null;
    	this._keyNum=keyNum;
    	this._targetScreen=null;
    	this._targetParam=null;
    	this._exitApp=null;
    }

}
