/*
 * Shows a row of equal-width tab buttons, one per aggregator item in this screen's layout data,
 * and opens the selected item's target screen from this activity group. onCreate loads the data,
 * sets up the header, stores the container that getContainerViewGroup returns, builds the row and
 * selects the item with id 0. Each button carries its item id as a Long tag; a tap passes that id
 * to selectHorizontalMenuItem, which restyles every button by position and, for the match, looks
 * the item up with getMenuItem and jumps to its screen with history reset. A setup failure shows
 * an error dialog whose OK button finishes the activity.
 */
package com.talnovio.style.abae.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.base.data.MIL7Data;
import com.talnovio.base.data.subdata.MIL7DataAggregatorItem;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.helper.Utils;

import java.util.ArrayList;

public class MIL7ABAEActivity extends MIActivityGroup {
	private ViewGroup _containerViewGroup;
	private MIL7Data _layoutData;

	/**
	 * Kept as a field so the error dialog, its button callback and the screen jumps can all reach
	 * this activity.
	 */
	Context _activityContext = null;


	// ***** Activity's virtual methods
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abae_l7layout);

        // Assigned before the try block so the catch path always has a context for the dialog.
        _activityContext = this;
        try {
        	MIL7Data layoutData = BaseLibWrapper.getL7Layout(this, this.getScreenId());
        	_layoutData = layoutData;

            View headerTitleBar = findViewById(R.id.headerTitleBar);
            String headerTitleBarText = layoutData._headerTitle;
        	Utils.setHeaderCommonSetup(this, headerTitleBar, this.getScreenId(), headerTitleBarText, false);
        	
        	// Set the header title bar visibility.
            MIActivityGroup clsCurActivityGroup = (MIActivityGroup)(getParent() == null ? null : getParent().getParent());
            if(clsCurActivityGroup != null)  {
            	// we are not the main activity group.
            	headerTitleBar.setVisibility(View.GONE);
            }
            else {
            	headerTitleBar.setVisibility(View.VISIBLE);
            }


            // Stored for getContainerViewGroup before the menu is built and the first item is
            // selected.
            _containerViewGroup = (ViewGroup) findViewById(R.id.containerMainViewGroup);

        	createHorizontalMenu(layoutData._aggregatorItems);
        	// Selects by id, not by position: the item whose _id is 0 is highlighted and opened,
        	// and if no item has that id every button is drawn unselected and no screen starts.
        	selectHorizontalMenuItem(0);
        } catch(Exception ex) {
        	ex.printStackTrace();
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
		    new AlertDialog.Builder(_activityContext)
		    .setMessage(_activityContext.getString(R.string.alertDialogL0MainThreadErrorText))
			     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) { 
				         ((Activity)_activityContext).finish();
			         }

				}).show();
        }

    }
    
    private void createHorizontalMenu(ArrayList<MIL7DataAggregatorItem> menuItems) {
    	LinearLayout containerAggregatorItems = (LinearLayout) findViewById(R.id.containerAggregatorItems);

    	// One listener serves all buttons; views without a tag are ignored, and otherwise the Long
    	// id tag picks the item to select.
    	View.OnClickListener onClickListener = new android.view.View.OnClickListener() { 
		    public void onClick(View v) { 
		        Object viewTagObject = v.getTag();
		        if(viewTagObject != null) {
			        Long menuItemId = (Long) v.getTag();
		        	selectHorizontalMenuItem(menuItemId);
		        }
		    }
		};

    	// Clearing first means a rebuild replaces the buttons instead of appending a second set.
    	containerAggregatorItems.removeAllViews();
    	
	    for(MIL7DataAggregatorItem aggregatorItem : menuItems) {
	        LinearLayout outerItemContainer = (LinearLayout) View.inflate(this, R.layout.abae_l7layout_aggregator_items, null);
        	TextView txtLabel = (TextView) outerItemContainer.findViewById(R.id.txtLabel);
        	
        	txtLabel.setMaxLines(1);
        	txtLabel.setEllipsize(TextUtils.TruncateAt.END);
        	txtLabel.setText(aggregatorItem._title);
	        
        	outerItemContainer.setOnClickListener(onClickListener);
        	outerItemContainer.setTag(Long.valueOf(aggregatorItem._id));
        	
        	LinearLayout.LayoutParams params;
	        // Every button gets weight 1 at full size, so the row width is split equally among the
	        // items.
	        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        	params.leftMargin = 0;
        	params.rightMargin = 0;
        	containerAggregatorItems.addView(outerItemContainer, params);
	    }
    }
    
    private void selectHorizontalMenuItem(long selectedMenuItemId) {
    	LinearLayout containerAggregatorItems = (LinearLayout) findViewById(R.id.containerAggregatorItems);
    	int childCount = containerAggregatorItems.getChildCount();

	    // Backgrounds depend on position: index 0 gets the left image, the last index gets the
	    // right image and all others get the middle one; with a single button, index 0 matches
	    // first, so it gets the left image.
	    for(int idx=0;idx<childCount;idx++) {
	    	View childView = containerAggregatorItems.getChildAt(idx);
	    	LinearLayout mainItemLayout = (LinearLayout) childView.findViewById(R.id.mainItemLayout);
	    	TextView txtLabel = (TextView) childView.findViewById(R.id.txtLabel);
	    	Object viewTagObject = childView.getTag();
	        if(viewTagObject != null) {
		        Long menuItemId = (Long)childView.getTag();
		        // The font is loaded from assets again for each tagged button on every selection.
		        Typeface tfTheMixSemiBold = Typeface.createFromAsset(getAssets(), "fonts/TheMix-SemiBold.otf");
		        txtLabel.setTypeface(tfTheMixSemiBold);
		    	// The matching button turns white on its pressed background and triggers the jump;
		    	// every other button is reset to black text on its normal background, which clears
		    	// any earlier selection.
		    	if(selectedMenuItemId == menuItemId.longValue()) {
		    		txtLabel.setTextColor(Color.parseColor("#FFFFFF"));
		            // The pressed background is picked by position idx, like the unselected one
		            // below.
		            if(idx == 0) {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
		            }
		            else if(idx == (childCount-1)) {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_right_pressed_long);
		            }
		            else {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);
		            }

		    		//Start screen template
		    		MIL7DataAggregatorItem menuItemObject = getMenuItem(menuItemId, _layoutData._aggregatorItems);
		    		if(menuItemObject != null) {
		    			// The target screen is started at the invoker level with its history
		    			// reset.
		    			GlobalSettings._activityFlowImplementation.jumpToTargetScreen(_activityContext, menuItemObject._targetScreen, false, ActivityFlow.JumpExecutorLevel.INVOKER, ActivityFlow.JumpHistoryMode.RESET_HISTORY, null);
		    		}
		    	}
		    	else {
		        	// Unselected items.
		    		txtLabel.setTextColor(Color.parseColor("#000000"));

		            if(idx == 0) {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_left);
		            }
		            else if(idx == (childCount-1)) {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_right);
		            }
		            else {
			            mainItemLayout.setBackgroundResource(R.drawable.img_abae_button_middle);
		            }
		        	
		    	}
	        }
	    }

    }
	    
    /**
     * Linear search that returns the first item with the given id, or null when none matches.
     */
    private MIL7DataAggregatorItem getMenuItem(long menuItemId, ArrayList<MIL7DataAggregatorItem> menuItems) {
    	MIL7DataAggregatorItem menuItemObject = null;
    	for(MIL7DataAggregatorItem menuItem : menuItems) {
    		if(menuItem._id == menuItemId) {
    			menuItemObject = menuItem;
    			break;
    		}
    	}
    	
		return menuItemObject;
	}

	@Override
    public void onChildAdd() {
    }

	@Override
	protected ViewGroup getContainerViewGroup() {
		// Null until onCreate has found the container view.
		return _containerViewGroup;
	}

}
