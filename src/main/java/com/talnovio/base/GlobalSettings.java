/*
 * Holds app-wide configuration in public static fields that SetGlobalSettings fills in a single
 * call. Until that call the fields are null, so it has to run before any code reads them. Nothing
 * here synchronizes access, and any code can overwrite the fields. The constants name a
 * shared-preferences file and the keys stored in it.
 */
package com.talnovio.base;

import com.talnovio.base.activity.ActivityFlow;

public class GlobalSettings
{
public static String 	_appName;
public static String 	_appLanguage;
public static String 	_baseProductName;
public static String 	_platform;
public static String 	_serverURL;
/** Name of file in local phone cache used to store registration device id (used with Push Notifications) */
public static String 	_fileNameRegistrationDeviceId;
/** Name of file in local phone cache used to store initial screen id */
public static String 	_fileNameIntialScreenId; 
public static String 	_licenseId;

public static String	_facebookApplicationID;
public static String  	_twitterConsumerKey;
public static String  	_twitterConsumerSecret;
/**
 * The HTTPS mode flag and the port are boxed types, so they can hold null, and unboxing a null
 * value throws NullPointerException.
 */
public static Boolean 	_wsClientActionHttpsMode;
public static String 	_wsClientActionNamespace;
public static String 	_wsClientActionUrl;
public static String 	_wsClientActionHttpsHost;
public static String 	_wsClientActionHttpsFile;
public static Integer 	_wsClientActionHttpsPort;
/**
 * Holds an ActivityFlow subclass, such as ActivityFlowImplementation, that turns screen ids into
 * activity classes.
 */
public static ActivityFlow 	_activityFlowImplementation;

/**
 * These are fixed names for a shared-preferences file and for the keys that hold the push
 * registration id and an external token.
 */
public static final String SHARED_PREF_FILENAME = "spMain";
public static final String SHARED_PREF_KEY_PNREGISTRATIONID = "pnRegId";
public static final String SHARED_PREF_KEY_EXTERNALPNSTOKEN = "token";


/**
 * Copies each argument into its matching field with no checks, so nulls are stored as they are,
 * and calling it again replaces every field. Most parameters are Strings passed by position, so
 * swapping two of them still compiles.
 */
public static final void SetGlobalSettings
(
String appName, 
String appLanguage, 
String baseProductName,
String platform, 
String serverURL, 
String fileNameRegistrationDeviceId, 
String fileNameIntialScreenId, 
String licenseId, 
String facebookApplicationID, 
String twitterConsumerKey, 
String twitterConsumerSecret, 
Boolean wsClientActionHttpsMode, 
String wsClientActionNamespace, 
String wsClientActionUrl, 
String wsClientActionHttpsHost, 
String wsClientActionHttpsFile, 
Integer wsClientActionHttpsPort,
ActivityFlow activityFlowImplementation
)
{
	
	GlobalSettings._appName = appName;
	GlobalSettings._appLanguage = appLanguage;
	GlobalSettings._baseProductName = baseProductName;
		
	GlobalSettings._platform = platform;
	GlobalSettings._serverURL = serverURL;
	
	GlobalSettings._fileNameRegistrationDeviceId = fileNameRegistrationDeviceId;
	GlobalSettings._fileNameIntialScreenId = fileNameIntialScreenId;
	GlobalSettings._licenseId = licenseId;

	GlobalSettings._facebookApplicationID = facebookApplicationID;
	GlobalSettings._twitterConsumerKey = twitterConsumerKey;
	GlobalSettings._twitterConsumerSecret = twitterConsumerSecret;
	
	GlobalSettings._wsClientActionHttpsMode = wsClientActionHttpsMode;
	GlobalSettings._wsClientActionNamespace = wsClientActionNamespace;
	GlobalSettings._wsClientActionUrl = wsClientActionUrl;
	GlobalSettings._wsClientActionHttpsHost = wsClientActionHttpsHost; 
	GlobalSettings._wsClientActionHttpsFile = wsClientActionHttpsFile;
	GlobalSettings._wsClientActionHttpsPort = wsClientActionHttpsPort;
	
	GlobalSettings._activityFlowImplementation = activityFlowImplementation;
	
}
}
