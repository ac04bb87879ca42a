package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL3DataMap {
    public String _name = null;         // csv: mapname
    public String _centerLat = null;    // csv: mapcenterlat
    public String _centerLon = null;    // csv: mapcenterlon
    public String _zoomLevel = null;    // csv: mapzoom
    public String _mode = null;         // csv: mapmode
    public String _visible= null;       // csv: invisible
	public ArrayList<MIL3DataGroup> _groups = null;
		
	public MIL3DataMap() {
		this._groups = new ArrayList<MIL3DataGroup>();
	}
}
