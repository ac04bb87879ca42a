/*
 * Extends the common resource list with panel images: for each panel its own _img, then for each
 * non-null panel item its _img, _imgPress and _tooltip_button. The _categories list adds nothing
 * to the result.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL10DataCategory;
import com.talnovio.base.data.subdata.MIL10DataPanel;
import com.talnovio.base.data.subdata.MIL10DataPanelItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Panels screen
 */
public class MIL10Data extends MICommonData implements IMIData
{
	public ArrayList<MIL10DataPanel> _panels = null;
	public ArrayList<MIL10DataCategory> _categories = null;
	
	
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
		if (_panels != null)
			for (MIL10DataPanel panel : _panels)
			{
				Utils.addItemToArrayList(res, panel._img);
				
				// Each panel's _items list must be non-null, while null entries inside it are
				// skipped by the check below.
				for (MIL10DataPanelItem item : panel._items)
					if (item != null)
					{
						Utils.addItemToArrayList(res, item._img);
						Utils.addItemToArrayList(res, item._imgPress);
						Utils.addItemToArrayList(res, item._tooltip_button);
					}
			}
		
		return res;
	}
	
}
