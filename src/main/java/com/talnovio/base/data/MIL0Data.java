package com.talnovio.base.data;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.subdata.MIL0DataOptionItem;
import com.talnovio.base.dataaccess.MIOVRDataAccess;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Screen data with app logo, sponsor, meteo widget and option items
 */
public class MIL0Data extends MICommonData implements IMIData
{
	/**
	 * Entries must not be null, since each one's _img is read without a check.
	 */
	public MIL0DataOptionItem _options[];
	public String _appLogoImg;
	public String _appNameText;
	public String _meteoWidgetScrScreen;
	
	public String _appSponsorImg;
	public Integer _appSponsorKeyNum;
	
	public String _defaultClickTargetScreen;
	public String _appSponsorTargetScreen;

	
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
		Utils.addItemToArrayList(res, _appLogoImg);
		Utils.addItemToArrayList(res, _appSponsorImg);
		

		// Other resources of meteo widget (OVR) screen(s)
		if ((_meteoWidgetScrScreen != null) && (_meteoWidgetScrScreen.length() != 0))
		{
			// Any failure while loading or reading the weather widget screen is caught here,
			// including a null result from getData, so this screen's list is still returned.
			try	
			{
				MICommonData data = (new MIOVRDataAccess()).getData(context, _meteoWidgetScrScreen);
				res.addAll(data.getResourceFileNameList(context));
			}
			catch (Exception ex) {
				// Index 2 of the trace names this method on Android, where the first two frames
				// belong to the stack-trace call itself.
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), 
						Thread.currentThread().getStackTrace()[2].getMethodName() 
							+ ": Could not get the resource file names from the OVR meteo widget with " +
							"the name:" + _meteoWidgetScrScreen);
				
				// Add at least the screen id
				Utils.addItemToArrayList(res, _meteoWidgetScrScreen + ".xml");
			}
		}

		
		// OPTION items
		if (_options != null)
			for (MIL0DataOptionItem item : _options)
				Utils.addItemToArrayList(res, item._img);
		
		return res;
	}
	
}
