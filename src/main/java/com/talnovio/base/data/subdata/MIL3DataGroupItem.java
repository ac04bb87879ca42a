package com.talnovio.base.data.subdata;

/**
 * Map item data kept as raw CSV strings; coordinates, alignments and colors are not parsed here,
 * so readers must handle null or malformed text.
 */
public class MIL3DataGroupItem {
	public long _id;
    // location/coordinates of the category item
    public String _lat = null;             // csv: lat
    public String _lon = null;             // csv: lon
    // data/content of the category item
    public String _text = null;            // csv: text/title
    public String _textHAlign = null;      // csv: textHAlign
    public String _textVAlign = null;      // csv: textVAlign
    public String _contentHAlign = null;   // csv: contentHAlign
    public String _contentVAlign = null;   // csv: contentVAlign
    public String _img = null;             // csv: img/image
    public String _imgPress = null;        // csv: imgPush/imageHighlight
    public String _color = null;           // csv: textColor/textcolor
    public String _targetScreen;           // csv: targeturl
    public String _list = null;            // csv: listurl
    public String _navOrder = null;        // csv: navOrder
    public String _keywords = null;        // csv: keywords
    // Path for the category item
    public String _path = null;            // csv: path
    public String _path_coords = null;     // csv: pathcoords
    // Passive area for the item
    public String _area = null;                 // csv: area | circle or polygon (area of interest)
    public String _area_coords = null;          // csv: coords (coordinates of area of interest)
    public String _area_outlineColor = null;    // csv: outlineColor (color of the area outline)
    public String _area_type = null;            // csv: type
    // pop-up dialog for category item
    public String _tooltip = null;             // csv: tooltip
    public String _tooltip_title = null;       // csv: title in tooltip
    public String _tooltip_description = null; // csv: description / text from subItem
    public String _tooltip_icon = null;        // csv: icon in tooltip
    public String _tooltip_button = null;      // csv: ttButton   / text from subItem
    public String _tooltip_targetScreen = null;// csv: ttUrl      / targetScreen from subItem
    
	/**
	 * Left null by the first two constructors, so unboxing it on those items would throw.
	 */
	public Integer _keyNum;	
    
    /**
     * _UIType defaults to item; of the constructors, only the six-argument one can make a header.
     */
    public static final int UITYPE_HEADER = 0;
    public static final int UITYPE_ITEM = 1;
	public int _UIType = UITYPE_ITEM;
	
    /**
     * Leaves _id at 0, _keyNum null and _UIType as item; every string field is null.
     */
    public MIL3DataGroupItem() {
        this._lat = null;
        this._lon = null;
        this._text = null;
        this._textHAlign = null;
        this._textVAlign = null;
        this._contentHAlign = null;
        this._contentVAlign = null;
        this._img = null;
        this._imgPress = null;
        this._color = null;
        this._targetScreen = null;
        this._list = null;
        this._navOrder = null;
        this._keywords = null;
        this._path = null;
        this._path_coords = null;
        this._area = null;
        this._area_coords = null;
        this._area_outlineColor = null;
        this._area_type = null;
        this._tooltip = null;
        this._tooltip_title = null;
        this._tooltip_description = null;
        this._tooltip_icon = null;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
    }

    /**
     * Only id and target screen are set; _keyNum stays null.
     */
    public MIL3DataGroupItem(long id, String targetScreen) {
    	this._id = id;
        this._lat = null;
        this._lon = null;
        this._text = null;
        this._textHAlign = null;
        this._textVAlign = null;
        this._contentHAlign = null;
        this._contentVAlign = null;
        this._img = null;
        this._imgPress = null;
        this._color = null;
        this._targetScreen = targetScreen;
        this._list = null;
        this._navOrder = null;
        this._keywords = null;
        this._path = null;
        this._path_coords = null;
        this._area = null;
        this._area_coords = null;
        this._area_outlineColor = null;
        this._area_type = null;
        this._tooltip = null;
        this._tooltip_title = null;
        this._tooltip_description = null;
        this._tooltip_icon = null;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
    }

    /**
     * Title and description go to the tooltip fields, so _text stays null on items built this way.
     */
    public MIL3DataGroupItem(long id, String tooltip_title, String tooltip_description, Integer keyNum, String targetScreen, int UIType) {
    	this._id = id;
        this._lat = null;
        this._lon = null;
        this._text = null;
        this._textHAlign = null;
        this._textVAlign = null;
        this._contentHAlign = null;
        this._contentVAlign = null;
        this._img = null;
        this._imgPress = null;
        this._color = null;
        this._targetScreen = targetScreen;
        this._list = null;
        this._navOrder = null;
        this._keywords = null;
        this._path = null;
        this._path_coords = null;
        this._area = null;
        this._area_coords = null;
        this._area_outlineColor = null;
        this._area_type = null;
        this._tooltip = null;
        this._tooltip_title = tooltip_title;
        this._tooltip_description = tooltip_description;
        this._tooltip_icon = null;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
    	this._keyNum = keyNum;
		this._UIType = UIType;
    }
	  
}
