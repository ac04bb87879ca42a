package com.talnovio.base.data.subdata;

import java.util.ArrayList;

/**
 * Coordinates, sizes and colors are kept as raw CSV text; nothing here parses them, so each reader
 * must handle null or malformed values.
 */
public class MIL10DataPanelItem {
	public long _id;
    public String _idItem = null;          // csv: id
    public String _img = null;             // csv: img
    public String _imgPress = null;        // csv: imgPush
    public String _targetScreen;           // csv url
    public String _x = null;               // csv x
    public String _y = null;               // csv y
    public String _lon = null;             // csv lon
    public String _lat = null;             // csv lat
    public String _list = null;            // csv: listurl
    /**
     * Holds the raw text of the 'invisible' column; the field name alone does not say which value
     * hides the item.
     */
    public String _visible = null;         // csv: invisible
    public String _text = null;            // csv: text
    public String _type = null;            // csv: type
    public String _rect = null;            // csv: rect
    public String _rect_x = null;          // csv: rectX   (rect x value OR x value of top left pixel)
    public String _rect_y = null;          // csv: rectY   (rect y value OR y value of top left pixel)
    /**
     * Width and height may instead be bottom-right coordinates: with rectX 10 and rectWidth 50,
     * the box either spans 50 pixels to x 60 or ends at x 50.
     */
    public String _rect_width = null;      // csv: rectWidth / rectRightX (rect width value OR x value of bottom right pixel)
    public String _rect_height = null;     // csv: rectHeight  / rectBottomY (rect height value OR y value of bottom right pixel)
    /**
     * Both color forms are allowed, so strip an optional leading '#' before reading the six hex
     * digits.
     */
    public String _rect_color = null;      // csv: rectColor (rect color in Hex RGB: 'RRGGBB' or '#RRGGBB')
    public String _polygon = null;         // csv: polygon
    /**
     * Points are separated by spaces and each pair by a comma: "0,0 10,0 10,10" gives three
     * points.
     */
    public String _points = null;          // csv: points  ("x,y x,y x,y x,y ...")
    public String _circle = null;          // csv: circle
    public String _circle_x = null;        // csv: circleX (rect x value OR x value of top left pixel)
    public String _circle_y = null;        // csv: circleY (rect y value OR y value of top left pixel)
    public String _circle_radius = null;   // csv: radius (circle radius)
    public String _circle_color = null;    // csv: circleColor (circle color in Hex RGB: 'RRGGBB' or '#RRGGBB')
    public String _tooltip = null;         // csv: tooltip
    public String _tooltip_title = null;   // csv: ttTitle
    public String _tooltip_description = null; // csv: ttDescription / text from subItem
    public String _tooltip_button = null;      // csv: ttButton   / text from subItem
    public String _tooltip_targetScreen = null;// csv: ttUrl      / targetScreen from subItem
    /**
     * Stays null until a caller builds it; the tooltip fields note that their text may come from a
     * subitem.
     */
    public ArrayList<MIL10DataPanelItem> _subitem  = null;
    /**
     * Stays null until set; the CSV examples show one comma-separated string, while the field
     * holds a list.
     */
    public ArrayList<String> _categoryRef = null; // csv: hcategRef = "hcateg0,hcateg1,hcateg2"
                                                  //      hcategRef = "hcateg0"
                                                  //      hcategRef = "category0"
	
    public static final int UITYPE_HEADER = 0;
    public static final int UITYPE_ITEM = 1;
	public int _UIType = UITYPE_ITEM;
    
	
    /**
     * Leaves _id at 0, _keyNum null and _UIType as item; every other reference field is null.
     */
    public MIL10DataPanelItem() {
    	this._idItem = null;
        this._img = null;
        this._imgPress = null;
        this._targetScreen = null;
        this._x = null;
        this._y = null;
        this._lon = null;
        this._lat = null;
        this._list = null;
        this._visible = null;
        this._text = null;
        this._type = null;
        this._rect = null;
        this._rect_x = null;
        this._rect_y = null;
        this._rect_width = null;
        this._rect_height = null;
        this._rect_color = null;
        this._polygon = null;
        this._points = null;
        this._circle = null;
        this._circle_x = null;
        this._circle_y = null;
        this._circle_radius = null;
        this._circle_color = null;
        this._tooltip = null;
        this._tooltip_title = null;
        this._tooltip_description = null;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
        this._subitem = null;
        this._categoryRef = null;
    }

    /**
     * Only id and target screen are set; _keyNum stays null.
     */
    public MIL10DataPanelItem(long id, String targetScreen) {
    	this._id = id;
    	this._idItem = null;
        this._img = null;
        this._imgPress = null;
        this._targetScreen = targetScreen;
        this._x = null;
        this._y = null;
        this._lon = null;
        this._lat = null;
        this._list = null;
        this._visible = null;
        this._text = null;
        this._type = null;
        this._rect = null;
        this._rect_x = null;
        this._rect_y = null;
        this._rect_width = null;
        this._rect_height = null;
        this._rect_color = null;
        this._polygon = null;
        this._points = null;
        this._circle = null;
        this._circle_x = null;
        this._circle_y = null;
        this._circle_radius = null;
        this._circle_color = null;
        this._tooltip = null;
        this._tooltip_title = null;
        this._tooltip_description = null;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
        this._subitem = null;
        this._categoryRef = null;
    }

    /**
     * The only constructor that sets _keyNum and _UIType; title and description go to the tooltip
     * fields, so _text stays null.
     */
    public MIL10DataPanelItem(long id, String tooltip_title, String tooltip_description, Integer keyNum, String targetScreen, int UIType) {
    	this._id = id;
    	this._idItem = null;
        this._img = null;
        this._imgPress = null;
        this._targetScreen = targetScreen;
        this._x = null;
        this._y = null;
        this._lon = null;
        this._lat = null;
        this._list = null;
        this._visible = null;
        this._text = null;
        this._type = null;
        this._rect = null;
        this._rect_x = null;
        this._rect_y = null;
        this._rect_width = null;
        this._rect_height = null;
        this._rect_color = null;
        this._polygon = null;
        this._points = null;
        this._circle = null;
        this._circle_x = null;
        this._circle_y = null;
        this._circle_radius = null;
        this._circle_color = null;
        this._tooltip = null;
        this._tooltip_title = tooltip_title;
        this._tooltip_description = tooltip_description;
        this._tooltip_button = null;
        this._tooltip_targetScreen = null;
        this._subitem = null;
        this._categoryRef = null;
    	this._keyNum = keyNum;
		this._UIType = UIType;
    }

    /**
     * Boxed and left null by the other two constructors, so unboxing it on those items would
     * throw.
     */
    public Integer _keyNum;
}
