/*
 * Adds, after the common screen names, each media item's _img followed by its _src, so a media
 * source file is gathered as a resource alongside its image.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIMEDIADataItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Multimedia screen
 */
public class MIMEDIAData extends MICommonData implements IMIData
{
	public MIMEDIADataItem _items[];
	/**
	 * Starts at -1 instead of null and is not read when gathering names.
	 */
	public Integer _selectedItemId = -1;
	
	
	/**
	 * Returns a list of gathered MI file names
	 */
	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		ArrayList<String> res = new ArrayList<String>();
		
		// Super class elements
		res.addAll(super.getResourceFileNameList(context));
		
		// Images
		if (_items!=null)
			for (MIMEDIADataItem optionItem : _items)
			{
				Utils.addItemToArrayList(res, optionItem._img);
				Utils.addItemToArrayList(res, optionItem._src);
			}
		
		return res;
	}
	
}
