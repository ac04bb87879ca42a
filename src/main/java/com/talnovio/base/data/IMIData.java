package com.talnovio.base.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * Base data interface
 */
public interface IMIData
{

	/**
	 * Returns a list of gathered MI file names
	 */
	public ArrayList<String> getResourceFileNameList(Context context);

}
