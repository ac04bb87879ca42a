package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL10DataCategory {
	public long _id;
	public String _idCateg = null;		// csv: id
	public String _type = null;         // csv: type
	public String _title = null;        // csv: title
	public String _description = null;  // csv: description
    public String _img = null;          // csv: image
    public String _icon = null;         // csv: icon
    public String _color = null;        // csv: color
    public String _list = null;         // csv: listurl
    /**
     * Nested categories of the same type; stays null until a caller creates the list, so check
     * before iterating.
     */
    public ArrayList<MIL10DataCategory> _subcategory  = null;
    
}
