/*
 * Picks the activity class to open for a target screen id and returns it wrapped in an
 * ActivityJumpInformation. Two reserved ids map straight to fixed activities. Any other id is
 * looked up with BaseLibWrapper.getCommonLayout, and the layout's screen type, plus its style id
 * for L5, chooses the activity. Layouts whose screen version is above 1.0, and screen types with
 * no match, end in an exception instead of a result.
 */
package com.talnovio.abae.helper;

import android.content.Context;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.style.abae.activity.MIAPPABAEActivity;
import com.talnovio.style.abae.activity.MIL1ABAEActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEGeneralActivity;
import com.talnovio.style.abae.activity.MIL7ABAEActivity;

public class ActivityFlowImplementation extends ActivityFlow
{
	@Override
	protected ActivityJumpInformation getActivityJumpInformation(Context activityContext, String targetScreenId) throws Exception
	{
		Class newActivityClass;
		Boolean autoProcessExtraMenuItems;
		
		// A null targetScreenId throws NullPointerException here, before any layout lookup.
		if (targetScreenId.equals("reserved_abae_main_screen"))
		{	
			newActivityClass = MainActivity.class;
			autoProcessExtraMenuItems = true;
		}
		else if (targetScreenId.equals("APP ABAE - My Praias"))
		{
			newActivityClass = MIAPPABAEActivity.class;
			autoProcessExtraMenuItems = true;
		}
		else
		{
			MICommonData commonLayout = null;
			
			try
			{				
				// The stack trace is printed and the same exception is rethrown, so the caller
				// still gets the lookup failure.
				commonLayout = BaseLibWrapper.getCommonLayout(activityContext, targetScreenId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			
			// Only layouts at version 1.0 or lower are handled: 1.0 goes on to the type checks,
			// while 1.1 throws below.
			if (commonLayout._screenVersion <= 1.0)
			{
				
				String commonLayoutStyleId = null;
				// The style id stays null when the style data or its id is missing; it is read
				// only by the L5 branch.
				if ((commonLayout._styleData != null) && (commonLayout._styleData._id != null))
					commonLayoutStyleId = commonLayout._styleData._id;
				
				if (commonLayout._screenType.equals("L1"))
				{
					newActivityClass = MIL1ABAEActivity.class;
					autoProcessExtraMenuItems = true;
				}
				else if (commonLayout._screenType.equals("L3"))
				{
					newActivityClass = MIL3ABAEActivity.class;
					autoProcessExtraMenuItems = true;
				}
				else if (commonLayout._screenType.equals("L2"))
				{
					// L2 screens open the same activity as L3 screens.
					newActivityClass = MIL3ABAEActivity.class;
					autoProcessExtraMenuItems = true;
				}
				else if (commonLayout._screenType.equals("L5"))
				{
					// The literal comes first, so a null style id is simply not equal and selects
					// MIL5ABAEActivity.
					if ("l5_abae".equals(commonLayoutStyleId))
					{
						newActivityClass = MIL5ABAEGeneralActivity.class; 
					}
					else
					{
						newActivityClass = MIL5ABAEActivity.class; 
					}
					
					autoProcessExtraMenuItems = true;
				}
				else if (commonLayout._screenType.equals("L7"))
				{
					newActivityClass = MIL7ABAEActivity.class; 
					autoProcessExtraMenuItems = true;
				}
				else
				{
					// A screen type other than L1, L2, L3, L5 or L7 throws, so no activity is
					// chosen.
					throw new Exception("No appropriate content was found to fill this request");
				}
			}
			else
			{
				throw new Exception("No appropriate content was found to fill this request"); 
			}
		}
		
		// Each branch that reaches this line has set both values, and the flag is true in every
		// one of them.
		return new ActivityJumpInformation(newActivityClass, autoProcessExtraMenuItems);
	}
}
