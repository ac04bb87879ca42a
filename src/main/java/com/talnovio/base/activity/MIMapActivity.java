/*
 * A map screen that shares the list screen's lifecycle: screen id and arguments come from its
 * launch through ActivityHelper. On resume it publishes its id and menu to GlobalVariables, tells
 * its parent MIActivityGroup it is showing, and checks for the 12-hour refresh. onCreate has to
 * precede onResume to record the creation time and screen expiry. Back is swallowed on key down
 * and acted on at key up. Menu selections go through ActivityHelper and may climb to the parent
 * group.
 */
package com.talnovio.base.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;
import com.talnovio.base.helper.BaseLibWrapper;

import java.util.Calendar;

public class MIMapActivity extends MapActivity implements IMIActivity
{
	private String _screenId;
	private String _invokingActivityTitle;
	private Boolean _isTargetInsideActivity;
	/**
	 * onCreate never reads this array or the index below from the launch, so they stay null and 0.
	 */
	private String[] _targetScreenIdArray;	// Array containing the screens when selected array option is passed
	private int _targetScreenIdArrayIndex;	// Current item position on the target screen array
	private Calendar _activityCreationDate = null;
	private Calendar _screenExpirationDate = null;
	
	/**
	 * This holds the menu captured at launch, and onResume restores it globally.
	 */
	private MICommonDataMenuItem[] _commonDataMenuItems;
	
	@Override
	public String getScreenId()
	{
		return _screenId;
	}
	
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
	
	@Override
	public MICommonDataMenuItem[] getCommonDataMenuItems()
	{
		return _commonDataMenuItems;
	}
	
	@Override
	public void setCommonDataMenuItems(MICommonDataMenuItem[] commonDataMenuItems)
	{
		_commonDataMenuItems = commonDataMenuItems;
	}
	
	@Override
	public Integer getTargetScreenIdArrayIndex()
	{
		return _targetScreenIdArrayIndex;
	}
	
	@Override
	public String[] getTargetScreenIdArray()
	{
		return _targetScreenIdArray;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return ActivityHelper.buildApplicationMenu(this, menu, GlobalVariables.applicationMenuItems);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return onOptionsItemSelectedExtended(item, false);
	}
	
	@Override
	protected void onResume()
	{	
		// The global id is set on every resume. The global menu changes only when this screen has
		// items.
		GlobalVariables.currentScreenId = _screenId;
		
		if (_commonDataMenuItems != null)
			GlobalVariables.applicationMenuItems = _commonDataMenuItems;
		
		// Any parent must be an MIActivityGroup, and it records this screen as its current child.
		MIActivityGroup parentActivity = (MIActivityGroup) getParent();
		
		if (parentActivity != null)
			parentActivity._currentChildScreenId = _screenId;
		
		// Automatic screen refresh feature
		MICommonActivityFunctionality.setupAutomaticScreenRefresh(this, _screenId, _activityCreationDate, _screenExpirationDate);
		
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_commonDataMenuItems = GlobalVariables.applicationMenuItems;
		
		String screenIdArgument = ActivityHelper.getScreenIdArgument(this);
		
		// An absent argument leaves the field as it was.
		if (screenIdArgument != null)
			_screenId = screenIdArgument;
		
		Boolean isTargetInsideActivity = ActivityHelper.getIsTargetInsideActivity(this);
		
		if (isTargetInsideActivity != null)
			_isTargetInsideActivity = isTargetInsideActivity;
		
		String invokingActivityTitle = ActivityHelper.getInvokingActivityTitle(this);
		
		if (invokingActivityTitle != null)
			_invokingActivityTitle = invokingActivityTitle;
		
		// The refresh check on resume measures 12 hours from this time.
		_activityCreationDate = Calendar.getInstance();
		
		// A failed layout lookup leaves the expiry null, which disables the refresh check in
		// onResume.
		try {
			MICommonData layoutData = BaseLibWrapper.getCommonLayout(this, _screenId);
			_screenExpirationDate = Calendar.getInstance();
			_screenExpirationDate.setTime(layoutData._screenExpires);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Disable the default back button behavior 
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean eventFinished = true;
		
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Back event on " + _screenId);
		MIActivityGroup parentActivity = (MIActivityGroup) getParent();
		
        // Back arrives here because onKeyDown swallowed the press. A parent group goes back, and
        // otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if (parentActivity != null)
        		parentActivity.onBackPressed();
        	else
        		finish();
        }
        else
        	eventFinished =  super.onKeyUp(keyCode, event);
        
       return eventFinished;
	}
	
	@Override
	public void refreshActivity()
	{
		
	}
	
	@Override
	public boolean onOptionsItemSelectedExtended(MenuItem item, boolean childLeafReached)
	{
		boolean eventFinished = true;
		
		try
		{
			Boolean ifProcessed;
			// Unlike the list screen, no reset-history flag is passed to the helper.
			ifProcessed = ActivityHelper.performActionOnOptionsItemSelected(this, item, GlobalVariables.applicationMenuItems, _screenId);
			
			// Called with true, the item goes straight up to the parent group.
			if (childLeafReached)
			{
				MIActivityGroup parentActivity = (MIActivityGroup) getParent();
				
				if (parentActivity != null)
					ifProcessed = parentActivity.onOptionsItemSelectedExtended(item, true);
			}
			else if (!childLeafReached)
			{
				// Forwards to the parent only when this is the current screen. A null global
				// screen id matches a screen without an id.
				if ((GlobalVariables.currentScreenId == null ? _screenId == null : GlobalVariables.currentScreenId.equals(_screenId)) || getParent() == null)
				{
					MIActivityGroup parentActivity = (MIActivityGroup) getParent();
					
					if (parentActivity != null)
						ifProcessed = parentActivity.onOptionsItemSelectedExtended(item, true);
				}
			}
			
			// A null result leaves the default of true.
			if (ifProcessed != null)
				eventFinished = ifProcessed;
		} catch (Exception e) {
			// An exception marks the item as unhandled.
			e.printStackTrace();
			// Nothing handled the item
			eventFinished = false;
		}
		
        return eventFinished;
	}

    /**
     * MapActivity requires this method, and returning false reports that no route is shown on the
     * map.
     */
    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }
}
