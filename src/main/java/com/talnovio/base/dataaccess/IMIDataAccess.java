/*
 * Contract for loaders that build screen data from a screen id.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;

import com.talnovio.base.data.IMIData;

public interface IMIDataAccess
{
	IMIData getData(Context context, String screenId) throws Exception;
}
