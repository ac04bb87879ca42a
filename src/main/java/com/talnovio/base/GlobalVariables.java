package com.talnovio.base;

import com.talnovio.base.data.subdata.MICommonDataMenuItem;

import java.io.File;

/**
 * Mutable static state shared across the whole process, with no synchronization.
 */
public class GlobalVariables
{
	public static MICommonDataMenuItem[] applicationMenuItems = null;
	/**
	 * The menu is shown unless this is cleared.
	 */
	public static boolean showApplicationMenuItemsMenu = true;
	public static String registrationDeviceId = null;
	/** indica o screenId da tela com que se deve iniciar a navegação entre as telas do App. */
	public static String startupScreenId = null; 
	public static File localCacheDir = null;
	public static MICommonDataMenuItem selectedApplicationMenuItem = null;
	public static String currentScreenId;
	public static String targetScreenId;
	public static String _currentInvokingActivityTitle;
}
