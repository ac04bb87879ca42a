/*
 * Holds one web link entry: an image, a title, a text and the link to open.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataWebLink {
	public String _urlImg;
	public String _urlTitle;  //URLTitle, Format MIL5_DETAIL
	public String _urlText;   //URLText, Format MIL5_HTML
	public String _urlOpenLink;   //URLOpenLink, Format MIL5_DETAIL
    
    public MIL5DataWebLink() {
    	this._urlTitle=null;
    	this._urlText=null;
    	this._urlOpenLink=null;
    }
    
    /**
     * The link to open and the image start null and have to be set separately.
     */
    public MIL5DataWebLink(String urlTitle, String urlText) {
    	this._urlTitle=urlTitle;
    	this._urlText=urlText;
    	this._urlOpenLink=null;
    }

}
