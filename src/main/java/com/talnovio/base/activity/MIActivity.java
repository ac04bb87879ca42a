package com.talnovio.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.talnovio.base.GlobalVariables;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;
import com.talnovio.base.helper.BaseLibWrapper;

import java.util.Calendar;

/**
 * Base screen. onCreate copies the jump arguments from ActivityHelper, and onResume publishes the
 * screen ID and menu items through GlobalVariables.
 */
public class MIActivity extends Activity  implements IMIActivity
{
	private Calendar _activityCreationDate;
	private Calendar _screenExpirationDate;
	private String _screenId;
	private Boolean _isTargetInsideActivity;
	private String _invokingActivityTitle;
	private String[] _targetScreenIdArray;
	/**
	 * Primitive, so getTargetScreenIdArrayIndex returns 0, never null, when no index was passed.
	 */
	private int _targetScreenIdArrayIndex;
	private MICommonDataMenuItem[] _commonDataMenuItems;
	protected boolean _resetHistoryActivities;

	public MIActivity()
	{
		_activityCreationDate = null;
		_screenExpirationDate = null;
		_resetHistoryActivities = false;
	}

	@Override
	public String getScreenId()
	{
		return _screenId;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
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
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * The title of the parent activity from which the parent ActivityGroup
	 * has been created.
	 */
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
		// The resumed screen becomes the globally current one, so menu building and item handling
		// use this screen's ID and menu items.
		GlobalVariables.currentScreenId = _screenId;
		if (_commonDataMenuItems != null)
			GlobalVariables.applicationMenuItems = _commonDataMenuItems;
		
		// Any parent must be an MIActivityGroup, or this cast throws.
		MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
		if (parentActivity != null)
			parentActivity._currentChildScreenId = _screenId;
		
		MICommonActivityFunctionality.setupAutomaticScreenRefresh(this, _screenId, _activityCreationDate, _screenExpirationDate);
		
		super.onResume();
	}

	/** Called when the activity is first created. 
	 * It will check if any arguments have been passed 
	 * into the activity to customize the view */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        // Snapshot of the menu items that were global at creation, so onResume can restore them
        // after another screen replaced them.
        _commonDataMenuItems = GlobalVariables.applicationMenuItems;
        
        // Each argument overwrites its field only when present, so a missing extra leaves the
        // default: null, or 0 for the index.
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
        
        // The creation time and the expiry date below are the inputs to
        // setupAutomaticScreenRefresh in onResume.
        _activityCreationDate = Calendar.getInstance();
        
        try
        {
        	MICommonData commonData = BaseLibWrapper.getCommonLayout(this,_screenId);
        	
        	_screenExpirationDate = Calendar.getInstance();
        	_screenExpirationDate.setTime(commonData._screenExpires);
        }
        catch (Exception ex)
        {
        	// A failure is only logged and the screen still opens. If the layout lookup throws,
        	// the expiry date stays null.
        	ex.printStackTrace();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed on key down so the default handling does not finish the screen. The
		// real action happens in onKeyUp.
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
		
		String logMsg = String.format("%s: Back event on %s",Thread.currentThread().getStackTrace()[2].getMethodName(), _screenId);
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),logMsg);
		
		MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			// Inside a group, back goes to the group so it can unwind its own child history. A
			// standalone screen just finishes.
			if (parentActivity != null)
				parentActivity.onBackPressed();
			else
				this.finish();
		}
		else
			returnValue = super.onKeyUp(keyCode, event);

		return returnValue;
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

	@Override
	public boolean onOptionsItemSelectedExtended(MenuItem item,boolean isBranchActivated)
	{
		boolean returnValue = true;
		
		try
		{
			// This screen's own handling runs first. A parent's result may replace it below.
			Boolean ifProcessed = ActivityHelper.performActionOnOptionsItemSelected(this,item,GlobalVariables.applicationMenuItems,_screenId,_resetHistoryActivities);
			
			if (isBranchActivated)
			{
				MIActivityGroup parentActivity = (MIActivityGroup) this.getParent();
				
				if (parentActivity != null)
					ifProcessed = parentActivity.onOptionsItemSelectedExtended(item,true);
			}
			else if (!isBranchActivated)
			{
				// For a direct selection, the parent is asked only when this screen is the
				// globally current one. A null currentScreenId matches a screen without an id.
				if ((GlobalVariables.currentScreenId == null ? _screenId == null : GlobalVariables.currentScreenId.equals(_screenId)) || (getParent() == null))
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
}
