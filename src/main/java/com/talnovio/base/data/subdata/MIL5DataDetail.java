/*
 * Holds a titled text block with an optional image and a separator image.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataDetail {
	public String _title;
	public String _text;
	public String _img;
	public String _imgSeparator;
    
    public MIL5DataDetail() {
    	this._title=null;
    	this._text=null;
    	this._imgSeparator=null;
    }
    
    /**
     * _img is not assigned here and keeps the default null.
     */
    public MIL5DataDetail(String title, String text) {
    	this._title=title;
    	this._text=text;
    	this._imgSeparator=null;
    }

}
