package com.talnovio.base.activity;

import android.os.Handler;
import android.view.ViewGroup;

/**
 * Mutable set of options for one jump. Every field starts null except the fade flag, which starts
 * false.
 */
public class JumpExtras
{
	private Handler _jumpHandler;
	private ActivityFlow.ProgressBarMode _progressBarMode;
	/**
	 * Boxed so that an index never set reads as null. The setter takes an int, so once set it
	 * cannot be cleared back to null.
	 */
	private Integer _targetScreenIdArrayIndex;
	private String[] _targetScreenIdArray;
	private String _invokingActivityTitle;
	private MIActivityGroup _overrideExecutorGroup;
	private ViewGroup _overrideExecutorGroupContainer;
	private boolean _isFadeInTransition;

	public JumpExtras()
	{
		// Fade-in is off unless a caller turns it on, so a bare JumpExtras asks for no fade.
		_isFadeInTransition = false;
	}
	
	public Handler getJumpHandler()
	{
		return _jumpHandler;
	}
	public void setJumpHandler(Handler jumpHandler)
	{
		_jumpHandler = jumpHandler;
	}
	public ActivityFlow.ProgressBarMode getProgressBarMode()
	{
		return _progressBarMode;
	}
	public void setProgressBarMode(ActivityFlow.ProgressBarMode progressBarMode)
	{
		_progressBarMode = progressBarMode;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * The currently selected index of the target ID array.
	 */
	public Integer getTargetScreenIdArrayIndex()
	{
		return _targetScreenIdArrayIndex;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @param targetScreenIdArrayIndex
	 * The currently selected index of the target ID array.
	 */
	public void setTargetScreenIdArrayIndex(int targetScreenIdArrayIndex)
	{
		_targetScreenIdArrayIndex = targetScreenIdArrayIndex;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * An array containing the complete path of selected screen IDs.
	 */
	public String[] getTargetScreenIdArray()
	{
		return _targetScreenIdArray;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @param targetScreenIdArray
	 * An array containing the complete path of selected screen IDs.
	 */
	public void setTargetScreenIdArray(String[] targetScreenIdArray)
	{
		_targetScreenIdArray = targetScreenIdArray;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @return
	 * The title of the {@link MIActivity} object containing the actual 
	 * {@link MIActivityGroup} object.
	 */
	public String getInvokingActivityTitle()
	{
		return _invokingActivityTitle;
	}
	/**
	 * This value is only used when jumping inside {@link MIActivityGroup}.
	 * 
	 * @param invokingActivityTitle
	 * The title of the {@link MIActivity} object containing the actual
	 *  {@link MIActivityGroup} object.
	 */
	public void setInvokingActivityTitle(String invokingActivityTitle)
	{
		_invokingActivityTitle = invokingActivityTitle;
	}
	public MIActivityGroup getOverrideExecutorGroup()
	{
		return _overrideExecutorGroup;
	}
	public void setOverrideExecutorGroup(MIActivityGroup overrideExecutorGroup)
	{
		_overrideExecutorGroup = overrideExecutorGroup;
	}
	public ViewGroup getOverrideExecutorGroupContainer()
	{
		return _overrideExecutorGroupContainer;
	}
	public void setOverrideExecutorGroupContainer(ViewGroup overrideExecutorGroupContainer)
	{
		_overrideExecutorGroupContainer = overrideExecutorGroupContainer;
	}
	public boolean getIfFadeInTransition()
	{
		return _isFadeInTransition;
	}
	public void setIfFadeInTransition(boolean isFadeInTransition)
	{
		_isFadeInTransition = isFadeInTransition;
	}
}
