package com.talnovio.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.R;
import com.talnovio.base.data.IMIData;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;
import com.talnovio.base.dataaccess.IMIDataAccess;
import com.talnovio.base.dataaccess.MICommonDataAccess;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.base.dataaccess.MIDataAccessSharedData;
import com.talnovio.base.dataaccess.MIL0DataAccess;
import com.talnovio.base.dataaccess.MIL10DataAccess;
import com.talnovio.base.dataaccess.MIL1DataAccess;
import com.talnovio.base.dataaccess.MIL2DataAccess;
import com.talnovio.base.dataaccess.MIL3DataAccess;
import com.talnovio.base.dataaccess.MIL5DataAccess;
import com.talnovio.base.dataaccess.MIL7DataAccess;
import com.talnovio.base.dataaccess.MIMEDIADataAccess;
import com.talnovio.base.dataaccess.MIOVRDataAccess;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.base.helper.Utils;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Helper class for implementing common functionality of TalnoVio activities
 */
public class ActivityHelper {
	/**
	 * String with screen Id pushed as a notification.
	 * This variable is set at pre-load to catch the possible push notification
	 *  that must be displayed
	 */
	private static String pushNotificationScreen = null;
	
	/**
	 * ID value for the refresh static menu item
	 */
	private static final int STATIC_MENU_ITEM_REFRESH = -1;
	
	/**
	 * Extra application menu items
	 */
	private static ArrayList<MICommonDataMenuItem> _extraApplicationMenuItems = new ArrayList<MICommonDataMenuItem>();

	/**
	 * Handler used by the doStandardInit method
	 */
	static Handler _handlerStandardInit = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that first loads this
        // class. Messages come from DoStandardInitThread only when doStandardInit was given no
        // custom handler.
        public void handleMessage(Message msg) {
        	// Bundle.getBoolean returns false for a missing key. A completion message has no
        	// "isInitError" key, so it never shows the alert.
        	Boolean isInitError = msg
        							.getData()
        							.getBoolean("isInitError");
        	HandlerMessageDetails handlerMessageDetails = (HandlerMessageDetails) msg
        																	.getData()
        																	.getSerializable("handlerMessageDetails");
        	
        	// An error alert finishes the activity when OK is pressed, so the app is closed rather
        	// than left with no screen.
        	if (isInitError) {
        		new AlertDialog.Builder(handlerMessageDetails._activityContext)
        			.setMessage(handlerMessageDetails._activityContext.getString(R.string.alertDialogL0SecondaryThreadErrorText))
        			.setPositiveButton("OK", new FinishActivityOnClick(handlerMessageDetails._activityContext))
        			.show();
        	}
        	
        	// Error messages carry no "isInitComplete" key, so this reads false for them and no
        	// jump is made after a failed init.
        	Boolean isInitComplete = msg
        							.getData()
        							.getBoolean("isInitComplete");
        	
        	if (isInitComplete) {
        		Boolean isBootScreenInsideActivity = msg
        												.getData()
        												.getBoolean("isBootScreenInsideActivity");
        		if (isBootScreenInsideActivity == null) {
        			isBootScreenInsideActivity = false;
        		}
        		
        		/*
    			 * Jump to the target screen, passing the push notification screen if there is one
    			 */
        		JumpExtras extras = new JumpExtras();
        		
        		// pushNotificationScreen is set by doStandardInitWork on the worker thread before
        		// this message is sent. When present, it is passed as a one-element target array;
        		// otherwise no extras are passed.
        		if (pushNotificationScreen != null) {
        			String[] targetScreenIdArray = {pushNotificationScreen};
        			extras.setTargetScreenIdArray(targetScreenIdArray);
        		}
        		else {
        			extras = null;
        		}
        		
        		// GlobalVariables.targetScreenId is assigned at the end of doStandardInitWork,
        		// which finishes before the completion message is sent.
        		GlobalSettings._activityFlowImplementation.jumpToTargetScreen(handlerMessageDetails._activityContext,
        							GlobalVariables.targetScreenId,
        							true,
        							isBootScreenInsideActivity ? ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW : ActivityFlow.JumpExecutorLevel.FORCE_WINDOW,
        							ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
        							extras);
        	}
        }
	};
	
	/**
	 * Returns the ScreenId from an TalnoVio activity
	 * @param activityContext Activity with the arguments
	 * @return ScreenId from the activity arguments
	 */
	public static String getScreenIdArgument(Context activityContext) {
		// The context must be an Activity, or this cast throws ClassCastException. The same holds
		// for every getter below.
		return ActivityHelper.getScreenIdArgument(((Activity) activityContext).getIntent());
	}
	
	/**
	 * Returns the ScreenId from an TalnoVio intent
	 * @param activityIntent Intent with the arguments
	 * @return ScreenId from the activity intent
	 */
	public static String getScreenIdArgument(Intent activityIntent) {
		// Returns null when the intent carries no extras or no "screenIdArg".
		Bundle argumentsBundle = activityIntent.getExtras();
		String result = null;
		
		if (argumentsBundle != null) {
			result = argumentsBundle.getString("screenIdArg");
		}
		
		return result;
	}
	
	/**
	 * Returns the IsTargetInsideActivity argument from an TalnoVio Intent
	 * @param activityContext The TalnoVio activity with the IsTargetInsideActivity argument
	 * @return IsTargetInsideActivity argument
	 */
	public static Boolean getIsTargetInsideActivity(Context activityContext) {
		Bundle argumentsBundle = ((Activity) activityContext).getIntent().getExtras();
		Boolean result = null;
		
		if (argumentsBundle != null) {
			// getBoolean gives false for a missing key, so null means "no extras at all" and false
			// means "extras without this key".
			result = argumentsBundle.getBoolean("isTargetInsideActivity");
		}
		
		return result;
	}

	/**
	 * Returns the invokingActivityTitle argument from an TalnoVio Intent
	 * @param activityContext The TalnoVio activity with the invokingActivityTitle argument
	 * @return invokingActivityTitle argument
	 */
	public static String getInvokingActivityTitle(Context activityContext) {
		Bundle argumentsBundle = ((Activity) activityContext).getIntent().getExtras();
		String result = null;
		
		if (argumentsBundle != null) {
			result = argumentsBundle.getString("invokingActivityTitle");
		}
		
		return result;
	}
	
	/**
	 * Returns the targetScreenIdArrayIndex argument from an TalnoVio activity Intent
	 * @param activityContext The TalnoVio activity with the targetScreenIdArrayIndex argument
	 * @return targetScreenIdArrayIndex argument
	 */
	public static Integer getTargetScreenIdArrayIndex(Context activityContext) {
		Bundle argumentsBundle = ((Activity) activityContext).getIntent().getExtras();
		Integer result = null;
		
		if (argumentsBundle != null) {
			// -1 marks an absent key and is returned as null, so a stored index of -1 also reads
			// back as null.
			result = argumentsBundle.getInt("targetScreenIdArrayIndex", -1);
			if (result == -1) {
				result = null;
			}
		}
		
		return result;
	}

	/**
	 * Returns the targetScreenIdArray argument from an TalnoVio activity Intent
	 * @param activityContext The TalnoVio activity with the targetScreenIdArray argument
	 * @return targetScreenIdArray argument (StringArray)
	 */
	public static String[] getTargetScreenIdArray(Context activityContext) {
		Bundle argumentsBundle = ((Activity) activityContext).getIntent().getExtras();
		String[] result = null;
		
		if (argumentsBundle != null) {
			result = argumentsBundle.getStringArray("targetScreenIdArray");
		}
		
		return result;
	}

	/**
	 * Returns the "putExtraMenuItemsArg" flag. It is null when the intent has no extras and false
	 * when the key is missing.
	 */
	public static Boolean getPutExtraApplicationMenuItemsArgument(Context activityContext) {
		Bundle argumentsBundle = ((Activity) activityContext).getIntent().getExtras();
		Boolean result = null;
		
		if (argumentsBundle != null) {
			result = argumentsBundle.getBoolean("putExtraMenuItemsArg");
		}
		
		return result;
	}
	
	/**
	 * Builds the application menu-options.
	 * This method uses the common data menu items to create the application menu items.
	 * The menu item for refresh is also created by this method.
	 *
	 *@param activityContext Context of the activity to have the menu
	 *@param menu Menu to fill with items
	 *@param applicationMenuItems Application menu items to create the menu-options
	 *@return Result of the process. TRUE if successful. FALSE otherwise.
	 */
	public static boolean buildApplicationMenu(Context activityContext,
			Menu menu,
			MICommonDataMenuItem[] applicationMenuItems) {
		
		// A global switch decides whether the screen's own menu items are shown. The extra items
		// and the refresh item are added regardless.
		if (GlobalVariables.showApplicationMenuItemsMenu) {
			ActivityHelper.insertCommonDataMenuItems(activityContext, menu, applicationMenuItems);
		}
		
		Boolean putExtraApplicationMenuItemsArg = ActivityHelper.getPutExtraApplicationMenuItemsArgument(activityContext);
		if (putExtraApplicationMenuItemsArg != null && putExtraApplicationMenuItemsArg) {
			// Copies the shared list into an array so the same insert routine serves both kinds of
			// item.
			int arraySize = _extraApplicationMenuItems.size();
			MICommonDataMenuItem[] extraApplicationMenuItemsArray = new MICommonDataMenuItem[arraySize];
			
			for (int counter = 0; counter < arraySize; counter++) {
				extraApplicationMenuItemsArray[counter] = _extraApplicationMenuItems.get(counter);
			}
			ActivityHelper.insertCommonDataMenuItems(activityContext, menu, extraApplicationMenuItemsArray);
		}

		// The refresh item uses id -1. Extra items are numbered from -2 downward, so their ids
		// never collide with it.
		MenuItem menuItem =  menu.add(0,
						STATIC_MENU_ITEM_REFRESH,
						0,
						activityContext.getString(R.string.refresh));
		// The icon is looked up by resource name at runtime, so the app must ship a drawable named
		// "ic_menu_refresh".
		menuItem.setIcon(activityContext
				.getResources()
				.getDrawable(Utils.getIdentifier(activityContext, "ic_menu_refresh", Utils.IdentifierType.DRAWABLE)));
		
		// Always returns true; failures above surface only as exceptions.
		return true;
	}
	
	/**
	 * Inserts the menu items with common layout data.
	 * This method is used by the ActivityHelper::buildApplicationMenu() method
	 * 
	 *@param activityContext Context of the activity that build the menu
	 *@param menu Menu to fill with items
	 *@param applicationMenuItems Application menu items to create the menu-options
	 */
	private static void insertCommonDataMenuItems(Context activityContext,
				Menu menu,
				MICommonDataMenuItem[] applicationMenuItems){
		
		// A null array adds no items.
		if (applicationMenuItems != null) {
			for (MICommonDataMenuItem applicationMenuItem : applicationMenuItems) {
				MenuItem menuItem =  menu.add(0,
								applicationMenuItem._id,
								0,
								applicationMenuItem._text);
				
				// The item is added before its icon is loaded. An image that fails to load leaves
				// the item in the menu without an icon, and the failure is only printed.
				try {
					if (applicationMenuItem._img != null) {
						Bitmap imgBitmap = BaseLibWrapper.getFileBitmap(activityContext, applicationMenuItem._img);
						BitmapDrawable imgBitmapDrawable = new BitmapDrawable(imgBitmap);
						menuItem.setIcon(imgBitmapDrawable);						
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same as the full overload with resetHistoryActivities false, so jumps through extra items
	 * keep the history.
	 */
	public static boolean performActionOnOptionsItemSelected(Context activityContext,
			MenuItem item,
			MICommonDataMenuItem[] applicationMenuItems,
			String currentScreenId) 
	throws Exception {
		return ActivityHelper.performActionOnOptionsItemSelected(activityContext,
						item,
						applicationMenuItems,
						currentScreenId,
						false);
	}
	
	/**
	 * Performs the action when a menu item is selected.
	 * This method checks if the id of the item selected is in the application menu items.
	 * If so, the jump to the algorithm is instantiated
	 * 
	 *@param activityContext Context of the activity instantiating the call
	 *@param item The menu item selected
	 *@param applicationMenuItems The application menu items supported
	 *@param currentScreenId Id of the screen currently displayed
	 *@param resetHistoryActivities Whether jumps through extra menu items reset the history activities
	 *@return True if an action was made. An exception is thrown otherwise
	 */
	public static boolean performActionOnOptionsItemSelected(Context activityContext,
			MenuItem item,
			MICommonDataMenuItem[] applicationMenuItems,
			String currentScreenId,
			boolean resetHistoryActivities)
	throws Exception {
		int selectedItemId = item.getItemId();
		ActivityFlow.JumpHistoryMode jumpHistoryMode;
		
		Log.i("performActionOnOptionsItemSelected. Invoker class:", activityContext.toString());
		
		try {
			/*
			 * Check for the refresh option
			 */
			if (selectedItemId == ActivityHelper.STATIC_MENU_ITEM_REFRESH) {
				return ActivityHelper.refreshScreen(activityContext, currentScreenId);
			}
			
			// A null applicationMenuItems (the pre-load failed) leaves only the extra items below.
			if (applicationMenuItems != null)
			for (MICommonDataMenuItem applicationMenuItem : applicationMenuItems) {
				if (applicationMenuItem._id == selectedItemId) {
					jumpHistoryMode = ActivityFlow.JumpHistoryMode.KEEP_HISTORY;
					
					/*
					 * Check if the currentScreenId and the select menu item are equal
					 */
					if (!applicationMenuItem._targetScreen.equals(currentScreenId)) {
						// Targets whose id starts with "L0" always reset the history activities,
						// whatever resetHistoryActivities says.
						if (applicationMenuItem._targetScreen.startsWith("L0")) {
							jumpHistoryMode =  ActivityFlow.JumpHistoryMode.RESET_HISTORY_ACTIVITIES;
						}
						
						GlobalSettings._activityFlowImplementation.jumpToTargetScreen(activityContext,
											applicationMenuItem._targetScreen,
											false,
											ActivityFlow.JumpExecutorLevel.FORCE_WINDOW,
											jumpHistoryMode,
											null);
						return true;
					}
				}
			}
			
			/*
			 * If we reach this point, it is because the target screen does not exist in the standard application menu items.
			 * So lets check in the extra items
			 */
			for (MICommonDataMenuItem applicationMenuItem : _extraApplicationMenuItems) {
				if (applicationMenuItem._id == selectedItemId) {
					jumpHistoryMode = ActivityFlow.JumpHistoryMode.KEEP_HISTORY;
					
					/*
					 * Check if the currentScreenId and the select menu item are equal
					 */
					if (!applicationMenuItem._targetScreen.equals(currentScreenId)) {
						// Extra items reset history only when the caller asks for it.
						if (resetHistoryActivities) {
							jumpHistoryMode =  ActivityFlow.JumpHistoryMode.RESET_HISTORY_ACTIVITIES;
						}
						
						GlobalSettings._activityFlowImplementation.jumpToTargetScreen(activityContext,
											applicationMenuItem._targetScreen,
											false,
											ActivityFlow.JumpExecutorLevel.FORCE_WINDOW,
											jumpHistoryMode,
											null);
						
						return true;
					}
				}
			}
		}
		catch (SocketException socketException) {
			// The alert is shown and the exception is still rethrown, so the caller must handle it
			// too. The OK button only logs.
			new AlertDialog.Builder(activityContext)
			.setMessage(activityContext.getString(R.string.errorConnectingToServer))
			.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
							Thread.currentThread().getStackTrace()[2].getMethodName()
							+ ": Error connecting with the server. Refresh not performed");
				}
			}
			).create().show();
			
			throw socketException;
		}
		catch (UnknownHostException unknownHostException) {
			new AlertDialog.Builder(activityContext)
			.setMessage(activityContext.getString(R.string.errorConnectingToServer))
			.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
							Thread.currentThread().getStackTrace()[2].getMethodName()
							+ ": Error connecting with the server. Refresh not performed");
				}
			}
			).create().show();
			
			throw unknownHostException;
		}
		catch (Exception e) {
			throw e;
		}
		
		// Reached when no item has the selected id, or when the matching item targets the current
		// screen.
		throw new Exception("No action was made");
	}

	/**
	 * Same as the full overload with no jump extras.
	 */
	public static boolean refreshScreen(Context activityContext, String screenId)
	throws Exception {
		return ActivityHelper.refreshScreen(activityContext, screenId, null);
	}
	
	/**
	 * Refreshes a screen. This method marks the XML file with the common layout data
	 * and all resources of the screen to be refreshed.
	 * If the activity is an activity group, its child activity is refreshed.
	 * If the activity is not inside an activity group, the jump to the algorithm is called
	 *
	 *@param activityContext Context of the activity that must be refreshed
	 *@param screenId Id of the screen to be refreshed
	 *@param extras Extras to use with the jumpToScreen call
	 *@return Result of the process
	 */
	public static boolean refreshScreen(Context activityContext, String screenId, JumpExtras extras)
	throws Exception {
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
				Thread.currentThread().getStackTrace()[2].getMethodName()
				+ ": Refreshing the screen: " + 
				screenId);
			
			try {
				/*
				 * Get the current common layout data to know the screen type
				 */
				MICommonData targetScreenCommonLayout = (new MICommonDataAccess()).getData(activityContext, screenId);

				MIDataAccess dataAccess;
				IMIData data;
				
				if (targetScreenCommonLayout._screenType.equals("L0")) {
					dataAccess = new MIL0DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L1")) {
					dataAccess = new MIL1DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L2")) {
					dataAccess = new MIL2DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L3")) {
					dataAccess = new MIL3DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L5")) {
					dataAccess = new MIL5DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L7")) {
					dataAccess = new MIL7DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("L10")) {
					dataAccess = new MIL10DataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("OVR")) {
					dataAccess = new MIOVRDataAccess();
				}
				else if (targetScreenCommonLayout._screenType.equals("MEDIA")) {
					dataAccess = new MIMEDIADataAccess();
				}
				else {
					// Any other screen type stops the refresh before anything is marked.
					throw new Exception("The screen is not supported");
				}
				
				data = ((IMIDataAccess) dataAccess).getData(activityContext, screenId);
				
				/*
				 * Refresh the resources
				 */				
				ArrayList<String> resourceFileNames = data.getResourceFileNameList(activityContext);
				// The screen's own XML (screenId "S" gives "S.xml") is marked with its resources,
				// so the common layout data is refetched as well.
				Utils.addItemToArrayList(resourceFileNames, (screenId + ".xml"));
				
				MIDataAccessSharedData
					.getInstance()
					.addResourceIdsToRefresh(resourceFileNames);
			}
			catch (FileNotFoundException fileNotFoundException) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),
						Thread.currentThread().getStackTrace()[2].getMethodName()
						+ ": The screenId "
						+ screenId
						+ " does not exists.");
			}
			catch (Exception e) {
				throw e;
			}
		
		try {
			/*
			 * Check if the activity is part of an activity group
			 */
			MIActivityGroup parentActivity = ((MIActivityGroup) ((Activity) activityContext).getParent());

			/*
			 * Try an obtain the MIActivityGroup
			 */
			if (MIActivityGroup.class.isAssignableFrom(activityContext.getClass())) {
				/*
				 * Refresh the child activity of the MIActivityGroup
				 */
				((MIActivityGroup) activityContext).refreshChildActivity();
				
				if (activityContext instanceof IMIActivity) {
					((IMIActivity) activityContext).refreshActivity();
				}
			}
			else {
				// A standalone activity is refreshed by jumping to the same screen with the given
				// extras. A child inside a group gets no action here.
				if (parentActivity == null) {
					/*
					 * Jump to the algorithm
					 */
					GlobalSettings._activityFlowImplementation.jumpToTargetScreen(activityContext,
						screenId,
						true,
						ActivityFlow.JumpExecutorLevel.FORCE_WINDOW,
						ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
						extras);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		// Always true; failures are reported as exceptions.
		return true;
	}
	
	/**
	 * Adds an extra menu item at the application menu.
	 * The menu option will appear when the menu is created or updated.
	 * 
	 * @param text Text of the menu option to add
	 * @param targetScreen Screen ID to open when the menu option is selected.
	 * @param img Image of the menu option
	 */
	public static void addExtraApplicationMenuItem(
				String text,
				String targetScreen,
				String img) {
		
		// Ids start below -1, the refresh id. With existing ids -2 and -4, lowestId becomes -4 and
		// the new item gets -5. After clearExtraApplicationMenuItem the numbering starts again at
		// -2.
		int lowestId = -1;
		
		for (MICommonDataMenuItem testItem : ActivityHelper._extraApplicationMenuItems) {
			if (testItem._id < lowestId) {
				lowestId = testItem._id;
			}
		}
		
		MICommonDataMenuItem item = new MICommonDataMenuItem(lowestId - 1, text, targetScreen);
		item._img = img;
		_extraApplicationMenuItems.add(item);
	}
	
	/**
	 * Not implemented: always throws an exception.
	 * @param id Id of the menu option to delete.
	 */
	public static void removeExtraApplicationMenuItem(int id) 
	throws Exception {
		throw new Exception("Method not implemented");
	}
	
	/**
	 * Deletes all extra menu items added 
	 */
	public static void clearExtraApplicationMenuItem() {
		// Existing menus keep their items until they are rebuilt.
		_extraApplicationMenuItems.clear();
	}
	
	/**
	 * Uses bottom gravity, no screen overrides and the default handler.
	 */
	public static void doStandardInit(final Context activityContext,
			boolean isBootScreenInsideActivity, 
			OnStandardInitEventListener standardInitEventListener)
	{
		ActivityHelper.doStandardInit(activityContext,
				isBootScreenInsideActivity,
				Gravity.BOTTOM,
				null,
				null,
				null,
				standardInitEventListener);
	}
	
	/**
	 * Uses no screen overrides and the default handler.
	 */
	public static void doStandardInit(final Context activityContext,
			boolean isBootScreenInsideActivity,
			int progressDialogGravity,
			OnStandardInitEventListener standardInitEventListener)
	{
		ActivityHelper.doStandardInit(activityContext,
				isBootScreenInsideActivity,
				progressDialogGravity,
				null,
				null,
				null,
				standardInitEventListener);
	}
	
	/**
	 * Does a standard init of the app.
	 * This method creates a progress dialog, do the necessary calls to initialize the app.
	 * 
	 * It is assumed that the activityContext is in a valid state. It is also assumed that the onCreate()
	 * of the activity where this method is being called is the first method called after creation process starts. 
	 * 
	 * @param activityContext Context of the activity being created
	 * @param isBootScreenInsideActivity True to start the boot screen inside the wrapper activity group, false to start it in a new window.
	 * @param progressDialogGravity Gravity of the progress dialog
	 * @param customInitHandler Handler to be informed after the standard init finishes
	 */
	public static void doStandardInit(final Context activityContext,
			boolean isBootScreenInsideActivity,
			int progressDialogGravity,
			Handler customInitHandler,
			OnStandardInitEventListener standardInitEventListener) {
		
		// Uses no screen overrides; customInitHandler, if given, receives the result messages in
		// place of the default handler.
		ActivityHelper.doStandardInit(activityContext,
				isBootScreenInsideActivity,
				progressDialogGravity,
				null,
				null,
				customInitHandler,
				standardInitEventListener);
	}
	
	/**
	 * Does a standard init of the app.
	 * This method creates a progress dialog, do the necessary calls to initialize the app.
	 * 
	 * It is assumed that the activityContext is in a valid state. It is also assumed that the onCreate()
	 * of the activity where this method is being called is the first method called after creation process starts. 
	 * 
	 * @param activityContext Context of the activity being created
	 * @param isBootScreenInsideActivity True to start the boot screen inside the wrapper activity group, false to start it in a new window.
	 * @param progressDialogGravity Gravity of the progress dialog
	 * @param overrideStartupScreenId ScreenId to override the startup screen provided by the server
	 * @param customInitHandler Handler to be informed after the standard init finishes
	 */
	public static void doStandardInit(final Context activityContext,
			boolean isBootScreenInsideActivity,
			int progressDialogGravity,
			String overrideStartupScreenId,
			String overridePreLoadScreenId,
			Handler customInitHandler,
			OnStandardInitEventListener standardInitEventListener) {
		
		// The default handler is always passed. The thread uses it only when customInitHandler is
		// null.
		Handler handler = _handlerStandardInit;

		// ProgressDialog.show needs a UI thread with a Looper, so this method must be called from
		// the activity's main thread.
		ProgressDialog progressDialog = ProgressDialog.show(activityContext,
				null,
				activityContext.getString(R.string.alertDialogLoadingText),
				true);
		
		progressDialog
		.getWindow()
		.setGravity(progressDialogGravity);
			
		// The thread owns the dialog from here on and dismisses it whether init succeeds or fails.
		DoStandardInitThread doStandardInitThread = new DoStandardInitThread(
			progressDialog,
			activityContext,
			handler,
			customInitHandler,
			overrideStartupScreenId,
			overridePreLoadScreenId,
			isBootScreenInsideActivity,
			standardInitEventListener);
		
		// Returns at once. The outcome arrives later as a handler message.
		doStandardInitThread.start();
	}
	
	/**
	 * Inner class for running the standard init from a separate thread
	 */
	private static class DoStandardInitThread extends Thread {
		ProgressDialog _progressDialog;
		Context _activityContext;
		Handler _handler;
		Handler _customInitHandler;
		String _overrideStartupScreenId;
		String _overridePreLoadScreenId;
		boolean _isBootScreenInsideActivity;
		OnStandardInitEventListener _standardInitEventListener;

		/**
		 * Constructor for the DoStandardInitThread class
		 * @param progressDialog ProgressDialog object used in the run() method
		 * @param activityContext Context of the activity where this method is contained
		 * @param handler Handler object used in the run() method to notify about initialization results
		 * @param customInitHandler Handler object to be informed after the standard init finishes
		 */
		public DoStandardInitThread(ProgressDialog progressDialog,
				Context activityContext,
				Handler handler,
				Handler customInitHandler,
				String overrideStartupScreenId,
				String overridePreLoadScreenId,
				boolean isBootScreenInsideActivity,
				OnStandardInitEventListener standardInitEventListener) {
			
			_progressDialog = progressDialog;
			_activityContext = activityContext;
			_handler = handler;
			_customInitHandler = customInitHandler;
			_overrideStartupScreenId = overrideStartupScreenId;
			_overridePreLoadScreenId = overridePreLoadScreenId;
			_isBootScreenInsideActivity = isBootScreenInsideActivity;
			_standardInitEventListener = standardInitEventListener;
		}

		/**
		 * Body of the thread
		 * This method calls the doStandardInitWork method
		 * In case an exception is thrown by doStandardInitWork, the handler is notified about the exception.
		 * The handler is informed about the real completion of the method
		 */
		@Override
        public void run() {
			// The finally block runs before the early return in the catch. On failure the order
			// is: error message sent, onFinish, dialog dismissed. On success, onFinish and dismiss
			// happen before the completion message is sent.
			try {
				ActivityHelper.doStandardInitWork(_activityContext, _overrideStartupScreenId, _overridePreLoadScreenId);
			}
			catch (Exception e) {
				e.printStackTrace();

				/*
				 * Build the bundle of extra data to pass to the handler
				 */
				Bundle b = new Bundle();
				b.putBoolean("isInitError", true);
				b.putSerializable("handlerMessageDetails",
					new ActivityHelper.HandlerMessageDetails(_activityContext));
				
				// A custom handler replaces the default one entirely, so the error alert and the
				// jump are then up to that handler.
				if (_customInitHandler == null) {
					Message msg = _handler.obtainMessage();
					msg.setData(b);
					_handler.sendMessage(msg);
				}
				else {
					Message msg = _customInitHandler.obtainMessage();
					msg.setData(b);
					_customInitHandler.sendMessage(msg);
				}
				
				/*
				 * Exit, we don't want to do anything
				 */
				return;
			}
			finally {
				// onFinish is called on this worker thread, after both success and failure.
				if (_standardInitEventListener != null) {
					_standardInitEventListener.onFinish();
				}
				
				_progressDialog.dismiss();
			}

			try {
				/*
				 * Build the bundle of extra data to pass to the handler
				 */
				Bundle b = new Bundle();
				// The completion bundle has no "isInitError" key, so the receiving handler reads
				// false for it.
				b.putBoolean("isInitComplete", true);
				b.putBoolean("isBootScreenInsideActivity", _isBootScreenInsideActivity);
				b.putSerializable("handlerMessageDetails",
					new ActivityHelper.HandlerMessageDetails(_activityContext));
				
				if (_customInitHandler == null) {
					Message msg = _handler.obtainMessage();
					msg.setData(b);
					_handler.sendMessage(msg);
				}
				else {
					Message msg = _customInitHandler.obtainMessage();
					msg.setData(b);
					_customInitHandler.sendMessage(msg);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
						Thread.currentThread().getStackTrace()[2].getMethodName()
						+ ": Exception caught: " + e.toString());
			}
		}
	};
	
	/**
	 * Implementations calls for the standard init 
	 * @param activityContext Context of the activity to where the init is needed
	 * @param overrideStartupScreenId ScreenId to override the startup screen provided by the server
	 * @param overridePreLoadScreenId ScreenId to pre-load instead of the startup screen
	 */
	private static void doStandardInitWork(Context activityContext, String overrideStartupScreenId, String overridePreLoadScreenId)
	throws Exception {
		/*
		 * Get the _registrationDeviceId value
		 */
		try {
			// Failure to get the registration id or the startup screen aborts the init and leads
			// to an error message.
			GlobalVariables.registrationDeviceId = BaseLibWrapper.getRegDevId(activityContext);
			
			/*
			 * Check and save the startupScreenId provided by the server 
			 */
			GlobalVariables.startupScreenId = BaseLibWrapper.getStartupScreenId(activityContext);
		}
		catch(Exception e) {
			/*
			 * Log the exception and rethrow it
			 */
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ": Exception caught: " + e.toString());
			
			throw e;
		}
		
		/*
		 * Lets Pre-load the GlobalVariables.startupScreenId screen
		 */
		try {
			String preLoadScreenId;
			
			// An explicit pre-load screen is also remembered as the push notification screen, and
			// the default handler then passes it as the jump's target array.
			if (overridePreLoadScreenId != null) {
				preLoadScreenId = overridePreLoadScreenId;
				
				/*
				 * Remember that there may be a push notification being displayed over this specific screen
				 * So, let's save the overridePreLoadScreenId to check that later
				 */
				ActivityHelper.pushNotificationScreen = overridePreLoadScreenId;
			}
			else {
				preLoadScreenId = GlobalVariables.startupScreenId;
				// Cleared because the field is static and would otherwise carry a screen over from
				// an earlier init.
				ActivityHelper.pushNotificationScreen = null;
			}
			
			// Pre-load failures are only logged; init still counts as successful.
			ActivityHelper.setupApplicationMenuItems(activityContext, preLoadScreenId);
		}
		catch (Exception e) {
			/*
			 * Write the information to the log. The pre-load does not matter.
			 */
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
					Thread.currentThread().getStackTrace()[2].getMethodName()
					+ ": Pre-load failed. Exception caught: " + e.toString());
		}
		
		/*
		 * Override the startup screen id when one is given
		 */
		if (overrideStartupScreenId == null) {
			GlobalVariables.targetScreenId = GlobalVariables.startupScreenId;
		}
		else {
			GlobalVariables.targetScreenId = overrideStartupScreenId;
		}
	}
	
	/**
	 * Stores the pre-load screen's menu items globally and loads their images into the cache.
	 */
	public static void setupApplicationMenuItems(Context activityContext, String preLoadScreenId) 
	throws Exception {
		/*
		 * Pre-load the application menu-bar of the targetScreen
		 */
		MICommonData layoutData = BaseLibWrapper.getCommonLayout(activityContext, preLoadScreenId);
		// Assigned before the image loop, so the global holds the new items even if image loading
		// fails.
		GlobalVariables.applicationMenuItems = layoutData._applicationMenuItems;
		
		/*
		 * Load all of the applicationMenuItems images so they will be in cache
		 */
		for (MICommonDataMenuItem applicationMenuItem : layoutData._applicationMenuItems) {
			// Each image is tried on its own, so one failure does not stop the others from
			// loading.
			try {
				if (Utils.isNullOrEmpty(applicationMenuItem._img) == false) {
					BaseLibWrapper.getFileBitmap(activityContext, applicationMenuItem._img);
				}
			}
			catch (Exception e) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
						Thread.currentThread().getStackTrace()[2].getMethodName()
						+ ": Pre-load of application images failed. Exception caught: "
						+ e.toString());
			}
		}
	}
	
	/**
	 * Implementation of the methods to be called when the activity needs to finish
	 */
	private static class FinishActivityOnClick implements DialogInterface.OnClickListener {
		Context _context;
		
		/**
		 * Constructor for the class
		 * @param context Context of the activity to finish
		 */
		public FinishActivityOnClick(Context context) {
			_context = context;
		}
		
		/**
		 * The context must be an Activity; a null context leaves the dialog closed with nothing
		 * finished.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (_context != null) {
				((Activity) _context).finish();
			}
		}
	}
	
	/**
	 * Interface for the event handler for event of finishing the execution of the init method
	 */
	public static interface OnStandardInitEventListener {
		/**
		 * Method to be called on the event
		 */
		void onFinish();
	}
	
	/**
	 * Helper class to create easily a handler message details object
	 */
	public static class HandlerMessageDetails implements Serializable {
		private static final long serialVersionUID = -7834419653092893539L;

		public Context _activityContext;
		
		/**
		 * Constructor
		 */
		public HandlerMessageDetails(Context activityContext) {
			_activityContext = activityContext;
		}
	}
}
