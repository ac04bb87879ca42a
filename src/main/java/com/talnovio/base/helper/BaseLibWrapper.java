/*
 * Each method is a static pass-through. The layout getters build a new data-access object per
 * call, while the file, device-id and startup lookups go straight to static MIDataAccess methods.
 * Exceptions from the data layer reach the activity unchanged, and the wrapper caches nothing.
 */
package com.talnovio.base.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.MIL1Data;
import com.talnovio.base.data.MIL5Data;
import com.talnovio.base.data.MIL7Data;
import com.talnovio.base.dataaccess.MICommonDataAccess;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.base.dataaccess.MIL1DataAccess;
import com.talnovio.base.dataaccess.MIL5DataAccess;
import com.talnovio.base.dataaccess.MIL7DataAccess;
import com.talnovio.base.facebook.FacebookShareManage;

/**
 * One entry point from the activities to the data access classes.
 */
public class BaseLibWrapper {

	public static MICommonData getCommonLayout(Context context, String screenId) throws Exception {
		return new MICommonDataAccess().getData(context, screenId);
	}

	public static Bitmap getFileBitmap(Context context, String fileName) throws Exception {
		return MIDataAccess.getFileBitmap(context, fileName);
	}

	public static String getRegDevId(Context context) throws Exception {
		return MIDataAccess.getRegDevId(context);
	}

	public static String getStartupScreenId(Context context) throws Exception {
		return MIDataAccess.getStartupScreenId(context);
	}

	public static MIL1Data getL1Layout(Context context, String screenId) throws Exception {
		// A fresh MIL1DataAccess per call means no reader state is shared between screens or
		// calls; the L5 and L7 getters work the same way.
		return new MIL1DataAccess().getData(context, screenId);
	}

	public static MIL5Data getL5Layout(Context context, String screenId) throws Exception {
		return new MIL5DataAccess().getData(context, screenId);
	}

	public static MIL7Data getL7Layout(Context context, String screenId) throws Exception {
		return new MIL7DataAccess().getData(context, screenId);
	}

	public static FacebookShareManage createNewFacebookShareManage(Context context) {
		// This only constructs the share manager with the context and does no data access.
		return new FacebookShareManage(context);
	}
}
