/*
 * Holds one category with display attributes and its own list of category items, which callers
 * fill after construction.
 */
package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL2DataCategory {
	public long _id;
	public String _title;
	public String _description;
	public String _img;
	public String _icon;
	public String _color;
	public String _highlight;
	public String _type;
	public String _keywords;
    /**
     * This is null here, and then each constructor replaces it with a fresh empty list, so callers
     * can add items without a null check.
     */
    public ArrayList<MIL2DataCategoryItem> _items = null;
    
    /**
     * _id keeps the long default of 0.
     */
    public MIL2DataCategory() {
    	this._title=null;
    	this._description=null;
    	this._img=null;
    	this._icon=null;
    	this._color=null;
    	this._highlight=null;
    	this._type=null;
    	this._keywords=null;
    	this._items=new ArrayList<MIL2DataCategoryItem>();
    }
    
    public MIL2DataCategory(long id, String title) {
    	this._id=id;
    	this._title=title;
    	this._description=null;
    	this._img=null;
    	this._icon=null;
    	this._color=null;
    	this._highlight=null;
    	this._type=null;
    	this._keywords=null;
    	this._items=new ArrayList<MIL2DataCategoryItem>();
    }

}
