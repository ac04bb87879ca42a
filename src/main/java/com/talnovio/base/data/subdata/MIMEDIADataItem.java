/*
 * Holds one entry with text, a key number, a content type, a source and an image.
 */
package com.talnovio.base.data.subdata;

public class MIMEDIADataItem {
    public long _id;
    public String _text;
    public Integer _keyNum;
    public String _contentType;
    public String _src;
    public String _img;

    public MIMEDIADataItem() {
          // -1 serves as the id of an item that has not been given one.
          this._id = -1;
          this._text = null;
          this._keyNum = null;
          this._contentType = null;
          this._src = null;
          this._img = null;
    }

    /**
     * _keyNum and _img are not assigned here and keep the default null.
     */
    public MIMEDIADataItem(long id, String text, String contentType, String src) {
          this._id = id;
          this._text = text;
          this._contentType = contentType;
          this._src = src;
    }
}
