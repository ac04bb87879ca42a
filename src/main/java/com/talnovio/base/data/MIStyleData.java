/*
 * Holds a style's id and file name, and its resource list is just that one _fileName, added even
 * when it is null.
 */
package com.talnovio.base.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * Style data of a screen
 */
public class MIStyleData implements IMIData
{	
	public String _id = null;
	public String _fileName = null;


	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		ArrayList<String> res = new ArrayList<String>();
		
		res.add(_fileName);
		
		return res;
	}
	
}
