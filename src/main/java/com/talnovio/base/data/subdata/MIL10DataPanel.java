package com.talnovio.base.data.subdata;

import java.util.ArrayList;

public class MIL10DataPanel {
	public long _id;
    public ArrayList<MIL10DataPanelItem> _items = null;
    public String _idPanel = null;          // csv: id
	public String _title;
	public String _description;
	public String _img = null;              // csv: bgimage
	public String _gpsBounds_lonSE = null;  // csv: southEasternGPS.lon
	public String _gpsBounds_latSE = null;  // csv: southEasternGPS.lat
	public String _gpsBounds_lonNW = null;  // csv: northWesternGPS.lon
	public String _gpsBounds_latNW = null;  // csv: northWesternGPS.lat
	public String _color = null;            // csv: textColor
    
	/**
	 * Only _items is created here, so it is non-null after construction; _title, _description and
	 * the other strings start null.
	 */
	public MIL10DataPanel() {
		this._items = new ArrayList<MIL10DataPanelItem>();
	}
}
