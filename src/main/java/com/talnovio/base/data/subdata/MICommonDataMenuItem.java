package com.talnovio.base.data.subdata;

public class MICommonDataMenuItem {
	public int _id;
	// if text is null -> separator, if not null -> content
	public String _text;
	public String _img;
	// if targetScreen is null -> no navigation menu item, else open Screen on selection
	// if targetParam not null -> set param in Datamanager on click
    public String _targetScreen;
    public String _targetParam;
    
    /**
     * The default item keeps id -1 and every string null, so by the rule on _text it acts as a
     * separator with no navigation.
     */
    public MICommonDataMenuItem() {
    	this._id=-1;
    	this._text=null;
    	this._img=null;
    	this._targetScreen=null;
    	this._targetParam=null;
    }
    
    /**
     * Image and target parameter stay null here and must be set on the fields afterwards.
     */
    public MICommonDataMenuItem(int id, String text, String targetScreen) {
    	this._id=id;
    	this._text=text;
    	this._img=null;
    	this._targetScreen=targetScreen;
    	this._targetParam=null;
    }

}
