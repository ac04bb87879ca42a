/*
 * Adds the three images _img1, _img2 and _img3 of each list item, in that order, after the names
 * gathered by MICommonData; a null _items list adds nothing.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL1DataItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

public class MIL1Data extends MICommonData implements IMIData
{
	public ArrayList<MIL1DataItem> _items = null;
	
	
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
		if (_items != null)
			for (MIL1DataItem item : _items)
			{
				Utils.addItemToArrayList(res, item._img1);
				Utils.addItemToArrayList(res, item._img2);
				Utils.addItemToArrayList(res, item._img3);
			}
		
		return res;
	}
	
}
