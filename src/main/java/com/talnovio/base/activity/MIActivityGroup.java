package com.talnovio.base.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Hosts child screens through LocalActivityManager, using each screen ID as the child's ID.
 * _childActivityIdHistoryList is the back stack with the shown child last. _childAllActivityIdList
 * records every ID ever launched and is never trimmed.
 */
abstract public class MIActivityGroup extends ActivityGroup  implements IMIActivity
{
	/**
	 * The Screen ID of the current activity in the <code>MIActivityGroup</code> 
	 */
	public String _currentChildScreenId;
	
	/**
	 * Contains IDS of all the child activities that has been run inside 
	 * the <code>MIActivityGroup</code>.
	 */
	public ArrayList<String> _childActivityIdHistoryList;
	
	/**
	 * Contains all the IDs of all the child activities that has been
	 * run inside the <code>MIActivityGroup</code>.
	 */
	public ArrayList<String> _childAllActivityIdList;
	
	private String _screenId;
	private Boolean _isTargetInsideActivity;
	private String _invokingActivityTitle;
	private String[] _targetScreenIdArray;
	/**
	 * Primitive, so the index reads 0, not null, when no index was passed.
	 */
	private int _targetScreenIdArrayIndex;
	private MICommonDataMenuItem[] _commonDataMenuItems;
	
	@Override
	public String getScreenId()
	{
		return _screenId;
	}
	/**
	 * This value is only used when jumping inside <code>MIActivityGroup</code>.
	 * 
	 * @return
	 * Returns True if the jump initiates inside an Activity Group. False if it is 
	 * a full Activity (and should be created as a new window) jump.
	 */
	@Override
	public Boolean getIsTargetInsideActivity()
	{
		return _isTargetInsideActivity;
	}
	@Override
	public String getInvokingActivityTitle()
	{
		return _invokingActivityTitle;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * An index of the currently selected ID in a currently processed 
	 * Embedded/External Context Request.
	 */
	@Override
	public Integer getTargetScreenIdArrayIndex()
	{
		return _targetScreenIdArrayIndex;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * An array of selected screen IDs in a currently processed Embedded/External
	 * Context Request.
	 */
	@Override
	public String[] getTargetScreenIdArray()
	{
		return _targetScreenIdArray;
	}
	/*
	 * Creates the menu items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return ActivityHelper.buildApplicationMenu(this, menu, GlobalVariables.applicationMenuItems);
	}
	/*
	 * Handles item selections
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		return onOptionsItemSelectedExtended(item,false);
    }      

	@Override
	public void onResume() 
	{
		GlobalVariables.currentScreenId = _screenId;
		
		if (_commonDataMenuItems != null)
			GlobalVariables.applicationMenuItems = _commonDataMenuItems;
		
		// A nested group reports its own ID to the enclosing group as that group's current child.
		MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
		if (parentActivity != null)
			parentActivity._currentChildScreenId = _screenId;
		
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// Children are destroyed before the lists are dropped, so no child outlives the group.
		LocalActivityManager manager = this.getLocalActivityManager();
		manager.removeAllActivities();
		
		// The lists become null. Every public entry point recreates them lazily, so a late call
		// sees empty lists rather than throwing.
		_childActivityIdHistoryList = null;
		_childAllActivityIdList = null;

		String logMsg = String.format("%s: MIActivyGroup destroyed",Thread.currentThread().getStackTrace()[2].getMethodName());
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);

		super.onDestroy();
	}

	/** Called when the activity is first created. 
	 * It will check if any arguments have been passed 
	 * into the activity to customize the view */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_commonDataMenuItems = GlobalVariables.applicationMenuItems;

		String tempScreenId = ActivityHelper.getScreenIdArgument(this);
		if (tempScreenId != null)
			_screenId = tempScreenId;

		Boolean tempTarget = ActivityHelper.getIsTargetInsideActivity(this);
		if (tempTarget != null)
			_isTargetInsideActivity = tempTarget;

		String invokingActivityTitle = ActivityHelper.getInvokingActivityTitle(this);
		if (invokingActivityTitle != null)
			_invokingActivityTitle = invokingActivityTitle;

		Integer tempIndex = ActivityHelper.getTargetScreenIdArrayIndex(this);
		if (tempIndex != null)
			_targetScreenIdArrayIndex = tempIndex;

		String[] tempIdArr = ActivityHelper.getTargetScreenIdArray(this);
		if (tempIdArr != null)
			_targetScreenIdArray = tempIdArr; 

		if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();

		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();
	}

	/**
	 * Launches each new activity while keeping activities they were generated from in the stack
	 * 
	 * @param targetScreenId
	 * Screen Id of the given target activity.
	 * @param targetScreenIntent
	 * Intent for generating the activity.
	 * @param overrideParentActivityViewGroup
	 * Pass null to force the method to detect to which container 
	 * this activity should be added. If a parent group should be overridden
	 * use this parameter to set this container. This value overrides default behavior
	 * where the container is detected by referring to getContainerViewGroup() inherited function.
	 * @param resetHistory
	 * Pass <code>true</code> to clear the history of previous activities in this
	 * group after launching, keeping only the launched one. Pass <code>false</code>
	 * if you prefer to keep the whole current history.
	 * @param activityContext
	 * Context of the activity.
	 */
	public void lauchNewChildActivity(String targetScreenId, Intent targetScreenIntent, ViewGroup overrideParentActivityViewGroup, boolean resetHistory, Context activityContext)
	{
		if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();
		
		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();

		// A null target does nothing, and the container is not cleared.
		if (targetScreenId != null)
		{
			ViewGroup containerViewGroup;

			// Without an override, getContainerViewGroup must not return null.
			if (overrideParentActivityViewGroup != null)
				containerViewGroup = overrideParentActivityViewGroup;
			else
				containerViewGroup = getContainerViewGroup();
				
			// The container holds one child view at a time.
			if (containerViewGroup.getChildCount() != 0)
				containerViewGroup.removeAllViews();
				
// START: --- Handle activity history comparison to launch unique ones only --- 
			Window window;
			// The screen ID is the manager ID, so each screen exists at most once in this group.
			Activity tempActivity = getLocalActivityManager().getActivity(targetScreenId);
			if (tempActivity == null) // Create and launch new activity
			{
				window = getLocalActivityManager().startActivity(targetScreenId, targetScreenIntent);				
				_childActivityIdHistoryList.add(targetScreenId);
			}
			else // Create new and programmatically destroy currently existing activity
			{	
				// An existing child is destroyed first so that startActivity builds a fresh
				// instance instead of reusing the old one.
				destroyChildActivity(targetScreenId);
				
				window = getLocalActivityManager().startActivity(targetScreenId, targetScreenIntent);		
				
				// The ID moves to the top of the history. For example, relaunching A on [A,B,C]
				// gives [B,C,A].
				_childActivityIdHistoryList.remove(targetScreenId);
				_childActivityIdHistoryList.add(targetScreenId);
			}
// END: --- Handle activity history comparison to launch unique ones only --- 
			
			if (!_childAllActivityIdList.contains(targetScreenId))
				_childAllActivityIdList.add(targetScreenId);
				
			// A decor view still attached to an earlier parent must be detached, or addView throws
			// because the child already has a parent.
			ViewParent wrapperView = window.getDecorView().getParent();
			
			if (wrapperView != null)
			{
				((ViewGroup) wrapperView).removeAllViews(); // Kill the old view.
			}
			
			_currentChildScreenId = targetScreenId;
		
			containerViewGroup.addView(window.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); // Add another view
			
			// The reset runs after the new ID is on top, so the launched screen is the one kept.
			if (resetHistory)
				resetHistory();
			
			StringBuilder sbChildActivityHistory = new StringBuilder(_childActivityIdHistoryList.size());
			
			for (String activityId : _childActivityIdHistoryList)
			{
				// Logged as, for example, "A|B|C|".
				sbChildActivityHistory.append(activityId+"|");
			}
			
			String logMsg = String.format("%s: New activity launched: %s; History List: %s",Thread.currentThread().getStackTrace()[2].getMethodName(), targetScreenId,sbChildActivityHistory);
			Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);
		}
	}
	
	public void refreshChildActivity()
	{
		if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();
		
		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();
		
		// _currentChildScreenId must name a live child, or getClass throws on null.
		Activity tempActivity = getLocalActivityManager().getActivity(_currentChildScreenId);
		
		// Nested groups recurse so the refresh reaches the innermost screen. A plain child is
		// jumped to again in this group, keeping history.
		if (MIActivityGroup.class.isAssignableFrom(tempActivity.getClass()))
		{
			MIActivityGroup childGroup = (MIActivityGroup)tempActivity;
			childGroup.refreshChildActivity();
		}
		else
		{
			GlobalSettings._activityFlowImplementation.jumpToTargetScreen(
					this, 
					_currentChildScreenId,
					false, 
					ActivityFlow.JumpExecutorLevel.INVOKER, 
					ActivityFlow.JumpHistoryMode.KEEP_HISTORY, 
					null);
		}
	}

	/**
	 * Clears all previous activities in a current parent group, keeping only
	 * the last one.
	 * 
	 * This function should be invoked if you ever want to relaunch an activity and never return
	 * to the activity it was last launched from rather than going back further in that activity's history.
	 */
	public void resetHistory()
	{
		if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();
		
		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();
		
		String logMsg = String.format("%s: Reseting MIActivityGroup history",Thread.currentThread().getStackTrace()[2].getMethodName());
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);

		int idListLength = _childActivityIdHistoryList.size();
		
		// With zero or one entry there is nothing to trim. For example, [A,B,C] destroys A and B
		// and leaves [C].
		if (idListLength > 1)
		{
			String lastChildScreenId = _childActivityIdHistoryList.get(idListLength - 1);
			
			//Kill all activities except the last one
			for (int i = 0; i < (idListLength - 1); i++)
			{
				String activityId = _childActivityIdHistoryList.get(i);
				destroyChildActivity(activityId);
				
				logMsg = String.format("%s: Destroyed the %s activity while reseting history",Thread.currentThread().getStackTrace()[2].getMethodName(), activityId);
				Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);
			}
			
			_childActivityIdHistoryList.clear();
			_childActivityIdHistoryList.add(lastChildScreenId);
			
			Activity tempActivity = this.getLocalActivityManager().getActivity(lastChildScreenId);
	    	// The current ID is reread from the surviving child's own arguments.
	    	_currentChildScreenId = ActivityHelper.getScreenIdArgument(tempActivity);
		}	
	}
	
	/**
	  * Finishes an activity properly and resumes existing activity from a stack, beneath one that have been finished.
	  */
	@Override
	public void finishFromChild (Activity child)
	{
		if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();
		
		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();

		ViewGroup containerViewGroup = getContainerViewGroup();
		LocalActivityManager manager = getLocalActivityManager();
		
		int index = _childActivityIdHistoryList.size()-1;

		String childScreenId = ActivityHelper.getScreenIdArgument(child);
		
		// With one entry, the group pops it and finishes itself. The history must not be empty
		// here, because index -1 makes remove throw.
		if (index < 1)
		{
			_childActivityIdHistoryList.remove(index);
			
			this.finish();
		}
		else
		{
			String lastChildScreenId = _childActivityIdHistoryList.get(index);
				
			// Only the child on top of the history is popped. Finishing any other child leaves the
			// history and the view unchanged.
			if ((childScreenId != null) && (childScreenId.equals(lastChildScreenId)))
			{
				_childActivityIdHistoryList.remove(index);
				
				// The new top restarts from its stored intent. For example, with [A,B], finishing
				// B shows A again.
				String activityId = _childActivityIdHistoryList.get(_childActivityIdHistoryList.size() - 1);
				
				// The new top must still be held by the manager, or getIntent throws on null.
				Intent intent = manager.getActivity(activityId).getIntent();
					
				if (containerViewGroup.getChildCount() != 0)
					containerViewGroup.removeAllViews();
				
				Window window = manager.startActivity(activityId, intent);
				
			    _currentChildScreenId = ActivityHelper.getScreenIdArgument(intent);
			    containerViewGroup.addView(window.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
		}
	}

	/**
	 * Swallows the hard 'back' key press; it is handled in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean returnValue = true;
		 
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is handled on key up only. Key down was swallowed above.
			onBackPressed();
		}
		else
			returnValue = super.onKeyUp(keyCode, event);

		return returnValue;
	}

    @Override
    public void onBackPressed() 
    {    
    	if (_childActivityIdHistoryList == null)
			_childActivityIdHistoryList =  new ArrayList<String>();
		
		if (_childAllActivityIdList == null)
			_childAllActivityIdList =  new ArrayList<String>();

		StringBuilder sbChildActivityHistory = new StringBuilder(_childActivityIdHistoryList.size());
		
		for (String activityId : _childActivityIdHistoryList)
		{
			sbChildActivityHistory.append(activityId+"|");
		}
		
		String logMsg = String.format("%s: Back event on %s; History List: %s",Thread.currentThread().getStackTrace()[2].getMethodName(),_screenId,sbChildActivityHistory);
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);
		
    	Integer length = _childActivityIdHistoryList.size();
    	
    	// With an empty history, back does nothing and the group stays open.
    	if (length > 0)
    	{
    		String existingActivityId = _childActivityIdHistoryList.get(length-1);
    		
        	LocalActivityManager manager = getLocalActivityManager();
        	// A nested group receives the back event first, so the innermost history is unwound
        	// before this one.
        	Activity currentActivity = manager.getActivity(_childActivityIdHistoryList.get(length-1));
    	    	
    	    //If current child activity is an MIActivityGroup
        	if ((currentActivity != null) && (MIActivityGroup.class.isAssignableFrom(currentActivity.getClass())))
        	{
        		//Delegate the back event to the nested group.
        		((MIActivityGroup)currentActivity).onBackPressed();
        	}
        	else
        	{		
        		// The record is removed before finish(). finish() on a child calls this group's
        		// finishFromChild, which pops the history and restarts the previous child.
        		destroyChildActivity(existingActivityId);
        		
	    		// If the manager no longer holds the child, finish is skipped and the history is
	    		// not popped.
	    		if (currentActivity != null)		
	        		currentActivity.finish();
        	}
    	}
    }
    

	/**
	 * Destroys specified {@link MIActivityGroup} child activity and
	 * removes it from the activity manager's internal lists.
	 * 
	 * @return
	 * False if there is no local activity manager, true otherwise.
	 */
	public boolean destroyChildActivity(String targetScreenId)
	{
		boolean returnValue = false;
		
		LocalActivityManager activityManager = this.getLocalActivityManager();
		
		if (activityManager != null)
		{
			returnValue = true;
			
			// After destroyActivity, the record is also removed from the manager's private
			// mActivities map and mActivityArray list, so the same ID can later start a new
			// instance.
			activityManager.destroyActivity(targetScreenId, false);
			
			// START: -- Activity Manager internal fields cleansing --
			Field privateMapField;
			try
			{
				// Relies on private field names. A missing field throws, the exception is only
				// logged, the records stay, and the method still returns true.
				privateMapField = LocalActivityManager.class.getDeclaredField("mActivities");
				
				if (privateMapField != null)
				{
					privateMapField.setAccessible(true);
			
					@SuppressWarnings("unchecked")
					Map<String,Object> mActivities = (Map<String,Object>)privateMapField.get(activityManager);
					
					if (mActivities != null)
						mActivities.remove(targetScreenId);
					
					privateMapField = LocalActivityManager.class.getDeclaredField("mActivityArray");
					
					if (privateMapField != null)
					{
						privateMapField.setAccessible(true);
				
						@SuppressWarnings("unchecked")
						ArrayList<Object> mActivityArray = (ArrayList<Object>)privateMapField.get(activityManager);
						
						if (mActivityArray != null)
						{
							for (Object currentRecord : mActivityArray)
							{
								privateMapField = currentRecord.getClass().getDeclaredField("id");
								
								if (privateMapField != null)
								{
									privateMapField.setAccessible(true);
							
									String activityId = (String) privateMapField.get(currentRecord);
									
									if (targetScreenId.equals(activityId))
									{
										// Removing inside the for-each is only workable because of
										// the break right after it. Continuing the loop would
										// throw ConcurrentModificationException.
										mActivityArray.remove(currentRecord);
										
										break;
									}
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return returnValue;
	}

	@Override
	public boolean onOptionsItemSelectedExtended(MenuItem item,boolean isBranchActivated)
	{
		boolean returnValue = true;
		
		try
		{
			Boolean ifProcessed = ActivityHelper.performActionOnOptionsItemSelected(this,item,GlobalVariables.applicationMenuItems,_screenId);
			
			if (isBranchActivated)
			{
				MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
				
				if (parentActivity != null)
					ifProcessed = parentActivity.onOptionsItemSelectedExtended(item,true);
			}
			else if (!isBranchActivated)
			{
				// For a direct selection, items go to the top child only when a child, not this
				// group, is globally current and this group is nested. Otherwise the event bubbles
				// to the parent. A null currentScreenId matches a group without an id.
				if (!(GlobalVariables.currentScreenId == null ? _screenId == null : GlobalVariables.currentScreenId.equals(_screenId)) && (getParent() != null))
				{
					if (item.getItemId() < 0) // Application-specific second-level action received.
					{
						LocalActivityManager manager = getLocalActivityManager();
				    	int index = _childActivityIdHistoryList.size()-1;
				    	
						if (index > -1)
						{
			        		Activity currentActivity = manager.getActivity(_childActivityIdHistoryList.get(index));
							
			        		// The child's result is ignored, and the return value keeps this
			        		// group's own result.
			        		currentActivity.onOptionsItemSelected(item);
						}
					}
				}
				else
				{
					MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
					
					if (parentActivity != null)
						ifProcessed = parentActivity.onOptionsItemSelectedExtended(item,true);
				}
			}
			
			// A null result throws here. Any exception reports the item as not handled.
			returnValue = ifProcessed.booleanValue();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			returnValue = false;
		}
		
		return returnValue;
	}
	
	@Override
	public void refreshActivity()
	{
		
	}

	@Override
	public MICommonDataMenuItem[] getCommonDataMenuItems()
	{
		return _commonDataMenuItems;
	}

	@Override
	public void setCommonDataMenuItems(MICommonDataMenuItem[] commonDataMenuItems)
	{
		this._commonDataMenuItems = commonDataMenuItems;
	}

	/**
	 * Specifies which part of the Activity Group View should be treated
	 * as the container in a given implementation.
	 * @return
	 * Returns a View Group that is supposed to work as a container for child 
	 * activities.
	 */
	protected abstract ViewGroup getContainerViewGroup();

	protected abstract void onChildAdd();
}
