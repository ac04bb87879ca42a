/*
 * Gathers the resource file names one screen needs, and every screen data class in this package
 * extends it and starts its own list with this result. The list begins with the screen's own XML
 * name, then the style's names, then the header image and each menu item image, in that order,
 * with every entry passed through Utils.addItemToArrayList. A null _screenId still yields the
 * string "null.xml" through concatenation.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MICommonDataMenuItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Common parameters for each screen
 * All other screen data must inherit from this one
 */
public class MICommonData implements IMIData
{
	public String _screenId = null;								// Screen ID
	public String _screenType = null;
	public Double _screenVersion = null;
	public String _screenLanguage = null;
	public Date _screenTimestamp = null;
	public Date _screenExpires = null;
	public MIStyleData _styleData = null;						// Style data
	public String _headerImg = null;
	public String _headerTitle = null;
	public String _headerTargetScreen = null;
	public String _headerColor = null;
	public MICommonDataMenuItem _applicationMenuItems[] = null;
	public MICommonDataMenuItem _contextMenuItems[] = null;
	public String _helpImg = null;
	public String _helpTitle = null;
	public String _helpText = null;
	public String _helpTargetScreen = null;
	
	
	/**
	 * Returns a list of gathered MI file names
	 */
	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		ArrayList<String> res = new ArrayList<String>();
				
		// This screen
		Utils.addItemToArrayList(res, _screenId + ".xml");
		
		// Style based on style id
		ArrayList<String> styleResList = (_styleData == null) ? new ArrayList<String>()
				: _styleData.getResourceFileNameList(context);
		// The style's own list already holds its _fileName, unfiltered; the check below passes it
		// again only when it is non-null and non-empty.
		for (String styleFileName : styleResList)
			Utils.addItemToArrayList(res, styleFileName);
		
		// Style file name 
		if ((_styleData != null) && (_styleData._fileName != null) && (_styleData._fileName.length() != 0))
			Utils.addItemToArrayList(res, _styleData._fileName);
			
		
		// Images
		Utils.addItemToArrayList(res, _headerImg);
		
		// Each element of both menu arrays must be non-null, since its _img is read directly; a
		// null array is simply skipped.
		if (_applicationMenuItems != null)
			for (MICommonDataMenuItem item : _applicationMenuItems)
				Utils.addItemToArrayList(res, item._img);
		if (_contextMenuItems != null)
			for (MICommonDataMenuItem item : _contextMenuItems)
				Utils.addItemToArrayList(res, item._img);
		
		return res;
	}
	
}
