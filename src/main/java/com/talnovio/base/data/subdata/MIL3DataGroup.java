package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL3DataGroup {
    public String _id = null;           // csv:  id
    public String _name = null;         // csv:  groupname
    public String _centerLat = null;    // csv:  groupcenterlat
    public String _centerLon = null;    // csv:  groupcenterlon
    public String _zoomLevel = null;    // csv:  groupzoom
    public String _mode = null;         // csv:  mode
    public String _visible= null;       // csv: invisible
	public ArrayList<MIL3DataGroupItem> _items = null;
    
	/**
	 * Only _items is created; name, center, zoom and mode stay null raw CSV text until set.
	 */
	public MIL3DataGroup() {
		this._items = new ArrayList<MIL3DataGroupItem>();
	}	
}
