package com.talnovio.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnovio.base.GlobalVariables;
import com.talnovio.base.R;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Base for screen jumps: subclasses map a target screen id to an activity class, the lookup runs
 * on a worker thread, and the result returns through the shared static handler.
 */
public abstract class ActivityFlow
{
	/**
	 * new Handler() binds to the looper of the thread that first initializes this class. Dialogs
	 * and startActivity in handleMessage need that to be the main thread.
	 */
	static Handler handler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	// A missing key reads as false. The flags are tested in order, and only the first one
        	// set acts.
        	Boolean isContentNotSupported = msg.getData().getBoolean("isContentNotSupported");
        	Boolean isNetworkUnavailable = msg.getData().getBoolean("isNetworkUnavailable");
        	Boolean isContentNotAvailable = msg.getData().getBoolean("isContentNotAvailable");
        	Boolean startNewActivity = msg.getData().getBoolean("startNewActivity");
        	MessageDetailsScreenJump internalJumpDetails = (MessageDetailsScreenJump)msg.getData().getSerializable("internalJumpDetails");
        	
        	if (isContentNotSupported) {
        		new AlertDialog.Builder(internalJumpDetails._activityContext).setMessage(internalJumpDetails._activityContext.getString(R.string.alertContentNotSupported)).setPositiveButton("OK",
        		    	new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { 
   				        	// The OK button only logs. The alert dismisses itself on click, and no
   				        	// jump is made.
   				        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Content not supported. Jump not performed"); 
   				        } }
     	    ).create().show();
        	}
        	else if (isNetworkUnavailable) {
        		new AlertDialog.Builder(internalJumpDetails._activityContext).setMessage(internalJumpDetails._activityContext.getString(R.string.errorConnectingToServer)).setPositiveButton("OK",
        		    	new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { 
   				        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Error connecting with the server. Jump not performed"); 				        	
   				        } }
     	    ).create().show();
        	}
        	else if (isContentNotAvailable) {
        		new AlertDialog.Builder(internalJumpDetails._activityContext).setMessage(internalJumpDetails._activityContext.getString(R.string.alertContentNotAvailable)).setPositiveButton("OK",
        		    	new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { 
   				        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Content is not available");
   				        } }
     	    ).create().show();
        	}
        	else if (startNewActivity)
        	{
		        // This check only guards the startNewActivity branch. The alert branches above
		        // read internalJumpDetails directly.
		        if (internalJumpDetails == null) {
		        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Could not get the messageDetailsScreenJump data. Jump not performed"); 
		        	return;
		        }
		        // The user cancelled the progress dialog while the target was being resolved
		        if (_cancelScreenJump)
		        	return;

		        ActivityFlow.startActivity(internalJumpDetails);

	        	// The invoking activity is finished only after the start call, and only on
	        	// success. The alert paths leave it open.
	        	if (internalJumpDetails._finishCurrentActivity && internalJumpDetails._activityContext != null)
	        		((Activity)internalJumpDetails._activityContext).finish();
        	}
        }
	};
	
	/**
	 * Static, so shared by every jump and every subclass. Each new jump resets it, and cancelling
	 * the progress dialog sets it. Volatile, because the worker thread reads what the UI thread sets.
	 */
	protected static volatile boolean _cancelScreenJump = false;

	/**
	 * Runs on the worker thread, so it may block. UnknownHostException and SocketException show
	 * the network alert. FileNotFoundException shows "not available". Any other exception, or a
	 * null result or class, shows "not supported".
	 */
	protected abstract ActivityJumpInformation getActivityJumpInformation(Context activityContext, String targetScreenId) throws Exception;

    /**
     * An inner class, so run() calls jumpToTargetScreenDoWork on the ActivityFlow instance that
     * started it.
     */
    private class JumpToTargetScreenDoWorkThread extends Thread
    { 
        public JumpToTargetScreenDoWorkThread(ProgressDialog progressDialog, MessageDetailsScreenJump internalJumpDetails) 
        {
        	_progressDialog = progressDialog;
        	_internalJumpDetails = internalJumpDetails;
        }
        ProgressDialog _progressDialog;
        MessageDetailsScreenJump _internalJumpDetails;

        @Override
        public void run()
        {
            try
            {
				jumpToTargetScreenDoWork(_internalJumpDetails);
            }
            catch (Exception ex) 
            {
            	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString()); 
            }
            finally
            {
            	// Runs on success, failure or cancel, so the dialog always closes when the worker
            	// ends.
            	if (_progressDialog != null)
            		_progressDialog.dismiss();
            }
                            
        }
    }
    
    /**
     * Carries one jump from the caller, through the worker, to the handler. It also holds a
     * Context, a view group and a Handler, and handleMessage relies on those fields being the same
     * live objects.
     */
    private class MessageDetailsScreenJump implements Serializable
    {
		private static final long serialVersionUID = -8823879471025029353L;

		/**
		 * _activityToStartClass and _putExtraMenuItems start as null from jumpToTargetScreen. They
		 * are filled in only after getActivityJumpInformation succeeds.
		 */
		public MessageDetailsScreenJump(Class activityToStartClass, Boolean putExtraMenuItems, Context activityContext, String targetScreenId, boolean isTargetInsideActivity, MIActivityGroup parentActivityGroup, ViewGroup overrideParentActivityViewGroup, boolean resetHistory, boolean resetHistoryActivities, String invokingActivityTitle, boolean finishCurrentActivity, Handler jumpHandler, Integer targetScreenIdIndex, String[] targetScreenIdArray)
		{
			_activityToStartClass = activityToStartClass;
			_putExtraMenuItems = putExtraMenuItems;
        	_activityContext = activityContext;
        	_targetScreenId = targetScreenId;
        	_isTargetInsideActivity = isTargetInsideActivity;
        	_parentActivityGroup = parentActivityGroup;
        	_overrideParentActivityViewGroup = overrideParentActivityViewGroup;
        	_resetHistory = resetHistory;
    		_resetHistoryActivities = resetHistoryActivities;
    		_invokingActivityTitle = invokingActivityTitle;
    		_finishCurrentActivity = finishCurrentActivity;
    		_jumpHandler = jumpHandler;
    		_targetScreenIdArrayIndex = targetScreenIdIndex;
    		_targetScreenIdArray = targetScreenIdArray;
		}
      
    	public Class _activityToStartClass;
	    public Boolean _putExtraMenuItems;
    	public Context _activityContext;
    	public String _targetScreenId;
    	public boolean _isTargetInsideActivity;
    	public MIActivityGroup _parentActivityGroup;
    	public ViewGroup _overrideParentActivityViewGroup;
    	public boolean _resetHistory;
    	public boolean _resetHistoryActivities;
    	public String _invokingActivityTitle;
    	public boolean _finishCurrentActivity;
    	Handler _jumpHandler;
    	Integer _targetScreenIdArrayIndex;
    	String[] _targetScreenIdArray;
    }
    
	public class ActivityJumpInformation
	{
		public ActivityJumpInformation(Class activityToStartClass, Boolean putExtraMenuItems)
		{
			_activityToStartClass = activityToStartClass;
			_putExtraMenuItems = putExtraMenuItems;
		}
		  
    	public Class _activityToStartClass;
	    public Boolean _putExtraMenuItems;
	}
    
    // Constants
    public static enum ProgressBarMode {NO_PROGRESS_BAR, CENTER_PROGRESS_BAR, TOP_PROGRESS_BAR, BOTTOM_PROGRESS_BAR}
    /**
     * RESET_HISTORY_ACTIVITIES is not a group mode. It adds FLAG_ACTIVITY_CLEAR_TOP and starts the
     * target in a new window.
     */
    public static enum JumpHistoryMode {KEEP_HISTORY, RESET_HISTORY, RESET_HISTORY_ACTIVITIES}
    public static enum JumpExecutorLevel {FORCE_WINDOW, FATHERGROUP_OR_WINDOW, ROOTGROUP_OR_WINDOW, INVOKER, CUSTOMGROUP}
    
	/**
	 * Returns true once the worker thread starts, not when the jump succeeds. Later failures
	 * appear only as alerts. invokingActivityContext must be an Activity, because the cast below
	 * is outside the try.
	 */
	public boolean jumpToTargetScreen(Context invokingActivityContext, String targetScreenId, boolean finishInvokingActivity, JumpExecutorLevel jumpExecutorLevel, JumpHistoryMode jumpHistoryMode, JumpExtras jumpExtras)
	{
        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
			"Jumping to target screen " + targetScreenId + "; finishInvokingActivity=" + finishInvokingActivity + "; jumpExecutorLevel=" + jumpExecutorLevel + "; jumpHistoryMode=" + jumpHistoryMode
        );
        
        // Gets the activity context of the root container activity, in the case of an InternalActivity
		Context rootActivityContext = invokingActivityContext;
		// The progress dialog attaches to this parent context, not to the embedded activity.
		if (((Activity)invokingActivityContext).getParent() != null)
			rootActivityContext = ((Activity)invokingActivityContext).getParent();
		
		String occurrenceException = "";
		
		// Defines the ActivityGroup where the new activity is going to be opened and created
		MIActivityGroup executorActivityGroup = null;
		_cancelScreenJump = false;
			 
		if (jumpExecutorLevel == JumpExecutorLevel.FORCE_WINDOW)
		{
			// If FORCE_WINDOW is chosen, executorActivityGroup is null and the jump opens a new window
			executorActivityGroup = null;
		}
		else if (jumpExecutorLevel == JumpExecutorLevel.FATHERGROUP_OR_WINDOW)
		{
			// If FATHERGROUP_OR_WINDOW is chosen, checks if the father activity is a MIActivityGroup
			// If not, execution falls back to FORCE_WINDOW
			Context tempParentContext = ((Activity)invokingActivityContext).getParent();
			// Only the direct parent is considered. A grandparent group is never used here.
			if (tempParentContext != null && MIActivityGroup.class.isAssignableFrom(tempParentContext.getClass()))
			{
				 executorActivityGroup = (MIActivityGroup)tempParentContext;
			}
			else
				executorActivityGroup = null;
		}
		else if (jumpExecutorLevel == JumpExecutorLevel.ROOTGROUP_OR_WINDOW)
		{
			// If ROOTGROUP_OR_WINDOW is chosen, walks up to the root of the Activity hierarchy
			// and uses it if it is a MIActivityGroup.
			// If not, execution falls back to FORCE_WINDOW. This works with all levels of InternalActivity nesting
			Activity tempActivity = (Activity)invokingActivityContext;
			// Stays null when the invoker has no parent, so a top-level invoker falls back to a
			// window even if it is itself a MIActivityGroup. Example: A inside B inside C ends at
			// C.
			Activity tempParentActivity = null;
			while (tempActivity.getParent() != null)
			{
				tempParentActivity = tempActivity.getParent();
				tempActivity = tempParentActivity;
			}
			if (tempParentActivity != null && MIActivityGroup.class.isAssignableFrom(tempParentActivity.getClass()))
				 executorActivityGroup = (MIActivityGroup)tempParentActivity;
			else
				executorActivityGroup = null;
		}
		else if (jumpExecutorLevel == JumpExecutorLevel.INVOKER)
		{
            // If INVOKER is chosen, checks if the invoking activity is a MIActivityGroup
            if (!MIActivityGroup.class.isAssignableFrom(invokingActivityContext.getClass())) 
            { 
            	occurrenceException = "Using the INVOKER JumpExecutorLevel, the jump can only be made inside an activity if the invoking activity is a MIActivityGroup"; 
    	        Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceException); 
    	        return false;
            } 
            executorActivityGroup = (MIActivityGroup)invokingActivityContext;
		}
		else if (jumpExecutorLevel == JumpExecutorLevel.CUSTOMGROUP)
		{
            // If CUSTOMGROUP is chosen, verifies if the overrideExecutorGroup was set
            if (jumpExtras == null || jumpExtras.getOverrideExecutorGroup() == null) 
            { 
            	occurrenceException = "Using the CUSTOMGROUP JumpExecutorLevel, use the jumpExtras instance setOverrideExecutorGroup() method to set the custom MIActivityGroup"; 
    	        Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceException); 
    	        return false;
            } 
            executorActivityGroup = jumpExtras.getOverrideExecutorGroup();
		}
		
		// Defines if the jump will be made inside the MIActivityGroup (according to the jumpHistoryMode and jumpExecutorLevel) and if will it keep or reset history
		boolean isTargetInsideActivity = false;
		boolean resetHistory = false;
		boolean resetHistoryActivities = false;
		// A null jumpExecutorLevel matches no branch above, so the executor stays null and the
		// jump opens a window.
		if (jumpExecutorLevel == JumpExecutorLevel.FORCE_WINDOW)
		{
			 // If jump is defined to happen in a new window, history flags are ignored
			 isTargetInsideActivity = false;
			 resetHistory = false;
		}
		else if (executorActivityGroup == null)
		{
			 // If executor is not a MIActivityGroup, it cannot keep or reset history, although the executor class was
			 // not forced to jump in another MIActivityGroup using different jumpExecutorLevels
			 isTargetInsideActivity = false;
			 resetHistory = false;
		}
		else if (jumpHistoryMode == JumpHistoryMode.KEEP_HISTORY)
		{
			 // If executor is a MIActivityGroup and KEEP_HISTORY is chosen
			 isTargetInsideActivity = true;
			 resetHistory = false;
		}
		else if (jumpHistoryMode == JumpHistoryMode.RESET_HISTORY)
		{
			 // If executor is a MIActivityGroup and RESET_HISTORY is chosen
			 isTargetInsideActivity = true;
			 resetHistory = true;
		}
		
		// Example: CUSTOMGROUP with RESET_HISTORY_ACTIVITIES matches none of the branches above.
		// isTargetInsideActivity stays false, so the target opens in a new window with CLEAR_TOP.
		if (jumpHistoryMode == JumpHistoryMode.RESET_HISTORY_ACTIVITIES)
		{
			// Clears the activities on top of the target when it is started
			resetHistoryActivities = true;
		}
		
		// Checks the jumpExtras to know which ProgressBarMode should be used. As default, uses BOTTOM_PROGRESS_BAR
		ProgressBarMode progressBarMode = ProgressBarMode.BOTTOM_PROGRESS_BAR;
		if (jumpExtras != null && jumpExtras.getProgressBarMode() != null)
			progressBarMode = jumpExtras.getProgressBarMode();
		
		// Opens a progress dialogue while waiting for the new content or window
		ProgressDialog progressDialog = null;
		// Every visible mode clears the dim flag. Only the gravity differs.
		if (progressBarMode != ProgressBarMode.NO_PROGRESS_BAR)
		{
			// Indeterminate and cancelable. Back or an outside touch sets the shared cancel flag.
			progressDialog = ProgressDialog.show(rootActivityContext, null, rootActivityContext.getString(R.string.alertDialogLoadingText), true, true, new DialogInterface.OnCancelListener() { 
				public void onCancel(DialogInterface dialog) { _cancelScreenJump = true; }
			} );
			
			// Changes the progress dialogue position
			if (progressBarMode == ProgressBarMode.CENTER_PROGRESS_BAR)
			{
				progressDialog.getWindow().setGravity(Gravity.CENTER);
				progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			} 
			else if (progressBarMode == ProgressBarMode.TOP_PROGRESS_BAR)
			{
				progressDialog.getWindow().setGravity(Gravity.TOP);
				progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			} 
			else if (progressBarMode == ProgressBarMode.BOTTOM_PROGRESS_BAR)
			{
				progressDialog.getWindow().setGravity(Gravity.BOTTOM);
				progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			} 
		}

		// Starts a new thread to resolve the target activity and perform the jump
		try
		{
			ViewGroup overrideParentActivityViewGroup = null;
			String invokingActivityTitle = null;
			Handler jumpHandler = null;
			Integer targetScreenIdArrayIndex = null;
			String[] targetScreenIdArray = null;

			// Gets the containing layout, invoking activity title and other details from the jumpExtras
			if (jumpExtras != null)
			{
				overrideParentActivityViewGroup = jumpExtras.getOverrideExecutorGroupContainer();
				invokingActivityTitle = jumpExtras.getInvokingActivityTitle();
				jumpHandler = jumpExtras.getJumpHandler();
				targetScreenIdArrayIndex = jumpExtras.getTargetScreenIdArrayIndex();
				targetScreenIdArray = jumpExtras.getTargetScreenIdArray();
			}

			// Stores all the jump details in an internal class transferrable object and sends for work in thread
			MessageDetailsScreenJump internalJumpDetails = new MessageDetailsScreenJump(null, null, invokingActivityContext, targetScreenId, isTargetInsideActivity, executorActivityGroup, overrideParentActivityViewGroup, resetHistory, resetHistoryActivities, invokingActivityTitle, finishInvokingActivity, jumpHandler, targetScreenIdArrayIndex, targetScreenIdArray);
			// From here on, the same object is mutated by the worker and then read by the handler.
			new ActivityFlow.JumpToTargetScreenDoWorkThread(progressDialog, internalJumpDetails).start();
			
			return true;
		} 
        catch (Exception ex) 
        {
	        Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught while trying to start the JumpToTargetScreenDoWorkThread thread. Exception details: " + ex.toString()); 
	        ex.printStackTrace();
	        return false;
	    } 
	}
	
	/**
	 * The cancel flag is checked here before resolution, and by the handler before the start, so a
	 * cancel that arrives during getActivityJumpInformation stops the jump.
	 */
	protected void jumpToTargetScreenDoWork(MessageDetailsScreenJump internalJumpDetails) throws Exception
	{
		// Cancels jump if in the middle of a fetch operation when user cancels
		if (_cancelScreenJump)
			return;

		ActivityJumpInformation activityJumpInformation;
		// The catch order maps failures to alerts. Specific IO exceptions come first, and
		// everything else, including the exception thrown for a null result, lands in the generic
		// case.
		try
		{
			// Resolves which activity should be started for the target screen
			 activityJumpInformation = getActivityJumpInformation(internalJumpDetails._activityContext, internalJumpDetails._targetScreenId);
	    	 if (activityJumpInformation == null || activityJumpInformation._activityToStartClass == null)
	         	 throw new Exception("No appropriate content was found to fill this request");
		}
		catch (UnknownHostException ex) 
		{
        	 ex.printStackTrace();
        	 Message msg = ActivityFlow.handler.obtainMessage();
	         Bundle b = new Bundle();
	    	 b.putBoolean("isNetworkUnavailable", true);
	    	 b.putSerializable("internalJumpDetails", internalJumpDetails);
             msg.setData(b);
             ActivityFlow.handler.sendMessage(msg);
             return;
		}
		catch (SocketException ex) 
		{
	         ex.printStackTrace();
        	 Message msg = ActivityFlow.handler.obtainMessage();
	         Bundle b = new Bundle();
	    	 b.putBoolean("isNetworkUnavailable", true);
	    	 b.putSerializable("internalJumpDetails", internalJumpDetails);
             msg.setData(b);
             ActivityFlow.handler.sendMessage(msg);
             return;
		}
		catch (FileNotFoundException ex) 
		{
	         ex.printStackTrace();
        	 Message msg = ActivityFlow.handler.obtainMessage();
	         Bundle b = new Bundle();
	    	 b.putBoolean("isContentNotAvailable", true);
	    	 b.putSerializable("internalJumpDetails", internalJumpDetails);
             msg.setData(b);
             ActivityFlow.handler.sendMessage(msg);
             return;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
        	Message msg = ActivityFlow.handler.obtainMessage();
        	Bundle b = new Bundle();
        	b.putBoolean("isContentNotSupported", true);
    	 	b.putSerializable("internalJumpDetails", internalJumpDetails);
        	msg.setData(b);
        	ActivityFlow.handler.sendMessage(msg);
        	return;
		}

		try
		{			
			// Call the startActivity method returned in the MessageDetailsScreenJump object,
			// through the handler
			 internalJumpDetails._activityToStartClass = activityJumpInformation._activityToStartClass;
			 internalJumpDetails._putExtraMenuItems = activityJumpInformation._putExtraMenuItems;

			 Message msg = ActivityFlow.handler.obtainMessage();
         	 Bundle b = new Bundle();
         	 b.putBoolean("startNewActivity", true);
         	 b.putSerializable("internalJumpDetails", internalJumpDetails);
         	 msg.setData(b);
         	 ActivityFlow.handler.sendMessage(msg);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Public and static. When called directly, the caller must set _activityToStartClass and a
	 * context that is an Activity.
	 */
	public static void startActivity(MessageDetailsScreenJump internalJumpDetails)
	{
		// Stores the current invoking activity title globally
		if (internalJumpDetails._invokingActivityTitle != null)
			GlobalVariables._currentInvokingActivityTitle = internalJumpDetails._invokingActivityTitle;
		// A null title keeps the previous global value, so the log may show an older title.
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": The current invoking activity title is " + GlobalVariables._currentInvokingActivityTitle);
		
		Intent myIntent = new Intent(internalJumpDetails._activityContext, internalJumpDetails._activityToStartClass);
		if (internalJumpDetails._resetHistoryActivities)
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myIntent.putExtra("screenIdArg", internalJumpDetails._targetScreenId);
		myIntent.putExtra("putExtraMenuItemsArg", internalJumpDetails._putExtraMenuItems);
		myIntent.putExtra("isTargetInsideActivity", internalJumpDetails._isTargetInsideActivity);
		myIntent.putExtra("invokingActivityTitle", internalJumpDetails._invokingActivityTitle);
		myIntent.putExtra("targetScreenIdArrayIndex", internalJumpDetails._targetScreenIdArrayIndex);
		myIntent.putExtra("targetScreenIdArray", internalJumpDetails._targetScreenIdArray);
		
		// Starting the new activity. If it is to be inside an activity, calls the ActivityGroup launchNewActivity method,
		// otherwise, starts in a new window
		if (internalJumpDetails._isTargetInsideActivity) 
		{
			// jumpToTargetScreen never reaches this branch, because isTargetInsideActivity is true
			// only when a group was found. When it is reached, nothing is started; the call is
			// only logged.
			if (internalJumpDetails._parentActivityGroup == null)
			{
				String occurrenceDescription = "When a jump is made inside an Activity, the parentActivityGroup cannot be null";
			    Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription); 
			}
			else
			{
				// Makes the jump inside the parent, specifying the target activity information stored on the internalJumpDetails instance
				// If not null, places the content of the MIActivityGroup inside the override container, otherwise, puts in the default one
				// The resetHistory allows the ability to reset history when calling a MIActivityGroup jump.
				internalJumpDetails._parentActivityGroup.lauchNewChildActivity(internalJumpDetails._targetScreenId, myIntent, internalJumpDetails._overrideParentActivityViewGroup, internalJumpDetails._resetHistory, internalJumpDetails._activityContext);
			}
		}
		else  
			((Activity)internalJumpDetails._activityContext).startActivity(myIntent);
	}
}
