/*
 * Pairs an image with a legend title, plus an optional separator image.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataQualifier {
	public String _img;  //DataQualifierImage, Format MIL5_IMAGE
	public String _title;  //DataQualifierLegend, Format MIL5_HEADER
	public String _imgSeparator;
    
    public MIL5DataQualifier() {
    	this._img=null;
    	this._title=null;
    	this._imgSeparator=null;
    }
    
    /**
     * The arguments come in this order: image first, then title.
     */
    public MIL5DataQualifier(String img, String title) {
    	this._img=img;
    	this._title=title;
    	this._imgSeparator=null;
    }

}
