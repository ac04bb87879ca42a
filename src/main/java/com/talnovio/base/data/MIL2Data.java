/*
 * Adds, after the common screen names, the _img and _icon of each category and then of each
 * filter, so category names always come before filter names in the result.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL2DataCategory;
import com.talnovio.base.data.subdata.MIL2DataFilter;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Category screen with filters
 */
public class MIL2Data extends MICommonData implements IMIData
{
	public ArrayList<MIL2DataCategory> _categories = null;
	public ArrayList<MIL2DataFilter> _filters = null;

	
	/**
	 * Constructor
	 */
	public MIL2Data()
	{
		// Starting with an empty list means a fresh instance yields no category names without
		// relying on the null check; _filters has no such start and stays null until assigned,
		// hence its own guard.
		_categories = new ArrayList<MIL2DataCategory>();
	}
	
	
	/**
	 * Returns a list of gathered MI file names
	 */
	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		ArrayList<String> res = new ArrayList<String>();

		// Super class elements
		res.addAll(super.getResourceFileNameList(context));
		
		// Categories
		if (_categories != null)		
			for (MIL2DataCategory category : _categories)
			{
				Utils.addItemToArrayList(res, category._img);
				Utils.addItemToArrayList(res, category._icon);
			}
		
		// Filter
		if (_filters != null)
			for (MIL2DataFilter filter : _filters)
			{
				Utils.addItemToArrayList(res, filter._img);
				Utils.addItemToArrayList(res, filter._icon);
			}
		
		return res;
	}
	
}
