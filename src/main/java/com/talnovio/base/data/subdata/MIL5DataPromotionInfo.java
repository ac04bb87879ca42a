/*
 * Holds a title and its description as a String array, plus optional image and separator image.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataPromotionInfo {
	public String _title;  //PromotionInfoText, Format MIL5_DETAIL
	public String _img;
	public String[] _text; //PromotionInfoTextDescription (free text with \n), Format MIL5_HTML
	public String _imgSeparator;
    
    public MIL5DataPromotionInfo() {
    	this._title=null;
    	this._text=null;
    	this._imgSeparator=null;
    }
    
    /**
     * Stores the caller's array reference as is, so later changes to that array show here too.
     */
    public MIL5DataPromotionInfo(String title, String[] text) {
    	this._title=title;
    	this._text=text;
    	this._imgSeparator=null;
    }    

}
