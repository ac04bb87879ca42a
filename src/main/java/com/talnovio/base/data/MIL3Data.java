package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL3DataGroup;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.base.data.subdata.MIL3DataMap;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Screen data with maps made of groups of items
 */
public class MIL3Data extends MICommonData implements IMIData
{
	public ArrayList<MIL3DataMap> _maps = null;

	
	/**
	 * Returns a list of gathered MI file names
	 */
	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		// Every map must have non-null _groups and every group non-null _items; only null items
		// are skipped. Each item adds four names: image, pressed image and both tooltip images.
		ArrayList<String> res = new ArrayList<String>();
		
		// Super class elements
		res.addAll(super.getResourceFileNameList(context));
		
		// Gather the different icons/images
		if (_maps != null)
			for (MIL3DataMap map : _maps)
				for (MIL3DataGroup group : map._groups)
					for (MIL3DataGroupItem item : group._items)
						if (item != null)
						{						
							Utils.addItemToArrayList(res, item._img);
							Utils.addItemToArrayList(res, item._imgPress);
							Utils.addItemToArrayList(res, item._tooltip_button);
							Utils.addItemToArrayList(res, item._tooltip_icon);
						}
		return res;
	}
	
}
