/*
 * Holds an image, a title and the screen that opens on selection.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataMediaLibrary {
	public String _img;
	public String _title;
	public String _targetScreen;

    public MIL5DataMediaLibrary() {
    	this._img=null;
    	this._title=null;
    	this._targetScreen=null;
    }
    
    /**
     * _title is not assigned here and keeps the default null.
     */
    public MIL5DataMediaLibrary(String img, String targetScreen ) {
    	this._img=img;
    	this._targetScreen=targetScreen;
    }
}
