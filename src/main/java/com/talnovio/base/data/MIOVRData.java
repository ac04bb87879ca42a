/*
 * Gathers resource names for the meteo widget (OVR) screen: the common names, then the meteo image
 * _meteoDataImgData, then each item's _img when _items is not null.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIOVRDataItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Meteo widget (OVR) screen
 */
public class MIOVRData extends MICommonData implements IMIData
{

	public String _type = null;
	public MIOVRDataItem _items[] = null;
	public String _meteoDataMinTemp = null;
	public String _meteoDataMaxTemp = null;
	public String _meteoDataImgData = null;
	

	@Override
	public ArrayList<String> getResourceFileNameList(Context context) {
		ArrayList<String> res = new ArrayList<String>();
		
		// Super class elements
		res.addAll(super.getResourceFileNameList(context));
		
		// Images
		Utils.addItemToArrayList(res, _meteoDataImgData);
		// The temperature and type fields are text and add no names.
		if (_items != null)
			for (MIOVRDataItem item : _items)
				Utils.addItemToArrayList(res, item._img);
		
		return res;
	}

}
