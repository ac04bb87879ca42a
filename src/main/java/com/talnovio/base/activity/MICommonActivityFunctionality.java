/*
 * Shared static helpers for this package's activities, with no state of their own. One decides on
 * resume whether a screen has been open long enough to refresh it. The other reads the screen id
 * from whichever supported activity type a context is.
 */
package com.talnovio.base.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;

class MICommonActivityFunctionality
{
	static void setupAutomaticScreenRefresh(Context targetContext, String screenId, Calendar activityCreationDate, Calendar screenExpirationDate)
	{
		// The check runs only when both dates are set. Only the creation date feeds the 12-hour
		// test.
		if (activityCreationDate != null && screenExpirationDate != null)
		{
			// Automatic screen refresh feature
			try
			{
				Calendar actualDate = Calendar.getInstance();
				// The clone keeps the caller's creation date unchanged. Example: created at 08:00
				// and resumed at 20:30 gives a limit of 20:00, so the screen is refreshed.
				Calendar activityCreationDatePlusInterval = (Calendar) activityCreationDate.clone();
				activityCreationDatePlusInterval.add(Calendar.HOUR, 12);
				
				if (actualDate.after(activityCreationDatePlusInterval))
				{
					Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Checking if the screen " + screenId + " is expired...");
					
					Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Performing the automatic refresh to the expired screen " + screenId);
					
					Context contextToBePassed;
					
					// Inside an activity group, the parent group gets the refresh. A context that
					// is not an Activity throws here, and the catch below only prints it.
					if (((Activity) targetContext).getParent() != null)
						contextToBePassed = ((Activity) targetContext).getParent();
					else
						contextToBePassed = targetContext;
											
					ActivityHelper.refreshScreen(contextToBePassed, screenId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	static String getScreenId(Context context)
	{
		String screenId;
		
		// Types are tested in this order. Any other type, MIMapActivity included, yields null
		// after a warning.
		if (MIActivityGroup.class.isAssignableFrom(context.getClass()))
			screenId = ((MIActivityGroup) context).getScreenId();
		else if (MIActivity.class.isAssignableFrom(context.getClass()))
			screenId = ((MIActivity) context).getScreenId();
		else if (MIListActivity.class.isAssignableFrom(context.getClass()))
			screenId = ((MIListActivity) context).getScreenId();
		else
		{
			screenId = null;
			Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Could not get the screen Id for the context " + context.getPackageName());
		}
		
		return screenId;
	}
}
