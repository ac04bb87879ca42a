package com.talnovio.base.activity;

import android.view.MenuItem;

import com.talnovio.base.data.subdata.MICommonDataMenuItem;

/**
 * Interface to be implemented by all TalnoVio activities
 */
public interface IMIActivity {
	/**
	 * Method of the IMIActivity interface for obtaining the screen id of the activity
	 * @return A string with the screen ID
	 */
	public String getScreenId();

	/**
	 * Method of the IMIActivity interface for obtaining the IsTargetInsideActivity argument
	 * @return Boolean with the IsTargetInsideActivity argument
	 */
	public Boolean getIsTargetInsideActivity();
	
	/**
	 * Method of the IMIActivity interface for obtaining the InvokingActivityTitle argument
	 * @return A string with the InvokingActivityTitle argument
	 */
	public String getInvokingActivityTitle();

	/**
	 * Method of the IMIActivity interface for obtaining the TargetScreenIdArrayIndex argument
	 * @return An integer with the TargetScreenIdArrayIndex argument
	 */
	public Integer getTargetScreenIdArrayIndex();

	/**
	 * Method of the IMIActivity interface for obtaining the TargetScreenIdArray argument
	 * @return An String array with the TargetScreenIdArray argument
	 */
	public String[] getTargetScreenIdArray();

	/**
	 * Method of the IMIActivity interface for obtaining the common data menu items
	 * @return MICommonDataMenuItem[] with the common data menu items
	 */
	public MICommonDataMenuItem[] getCommonDataMenuItems();
	
	/**
	 * Method of the IMIActivity interface to set the common data menu items
	 * @param applicationMenuItems Application menu items of the screen
	 */
	public void setCommonDataMenuItems(MICommonDataMenuItem[] applicationMenuItems);
	
	/**
	 * Alternative invoke for the onOptionsItemSelected method
	 * 
	 * @param item MenuItem that was selected
	 * @param invokeOptionsItemSelected Boolean object set if the real method was invoked
	 * @return Value returned by the original onOptionsItemSelected method
	 */
	public boolean onOptionsItemSelectedExtended(MenuItem item,
			boolean invokeOptionsItemSelected);
	
	/**
	 * Refreshes the activity's own content. ActivityHelper.refreshScreen calls it on an
	 * MIActivityGroup that also implements this interface, after that group's child activity has
	 * been refreshed. The resources to reload are marked before this call.
	 */
	public void refreshActivity();
}
