/*
 * Binds list rows to located items, showing each item's text and keywords, its distance from a
 * given device location, and an icon picked by a group id; releasing a touch on a row jumps to the
 * item's target screen. The constructor keeps the context used for that jump, the list of group
 * ids and the device location. getView builds or reuses the row, installs a new touch handler for
 * that position, then works out each field and fills the views.
 */
package com.talnovio.style.abae.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.adapter.MIL3BaseAdapter;
import com.talnovio.base.data.MIL3Data;
import com.talnovio.style.abae.R;

import java.util.ArrayList;

public class MIL3ItemABAEGeneralAdapter extends MIL3BaseAdapter implements Filterable{	
	
	// Variavers ////
	private Context				_activityContext;
	
	Typeface tfTheSansBold, tfTheSansSemiBold;
	/**
	 * Group ids in the same order as the items of the first group of the first map in _layoutData,
	 * looked up by an item's index there.
	 */
	ArrayList<String> _groupIds;
	/**
	 * Reference point for row distances; it must be non-null whenever an item has both
	 * coordinates.
	 */
	Location _myLoc;


	public MIL3ItemABAEGeneralAdapter(MIL3Data _layoutData, Context context, LayoutInflater itemLayoutInflater, ViewGroup rootItemViewGroup, ArrayList<String> groupIds, Location _myLoc) {
		super(_layoutData, context, itemLayoutInflater, rootItemViewGroup);
		this._activityContext = context;	
								
			_groupIds =  groupIds;
			this._myLoc= _myLoc;
		
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		View itemViewLayout = null;	
		
		if (convertView == null) {			
			itemViewLayout = _itemLayoutInflater.inflate(R.layout.abae_l3layout_generic_list_item,null);
		} else {
			itemViewLayout = convertView;
		}
		
		ImageView			imgActivo =(ImageView)	itemViewLayout.findViewById(R.id.imgActivo);
		
		TextView 			txtTitle =(TextView)	itemViewLayout.findViewById(R.id.txtTitle);
		TextView 			txtLocal =(TextView)	itemViewLayout.findViewById(R.id.txtLocal);
		TextView 			txtDistance =(TextView)	itemViewLayout.findViewById(R.id.txtDistance);
		ImageView			imgRightArrow = (ImageView) itemViewLayout.findViewById(R.id.imgRightArrow);
		
		
		// CUSTOM FONTS 
		tfTheSansBold = Typeface.createFromAsset(itemViewLayout.getContext().getResources().getAssets(), "fonts/TheSans-Bold.otf");
		tfTheSansSemiBold = Typeface.createFromAsset(itemViewLayout.getContext().getResources().getAssets(), "fonts/TheSans-SemiBold.otf");
		txtTitle.setTypeface(tfTheSansBold);
    	txtLocal.setTypeface(tfTheSansSemiBold);
    	txtDistance.setTypeface(tfTheSansSemiBold);
    	
    	
		// OnTouchListener - opens the item's target screen on release ////	
    	itemViewLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on DOWN claims the gesture so the later UP reaches this handler;
				// UP itself returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {				
				// The position was captured at bind time, so it is checked against the current
				// item count, which can shrink after filtering, before it is used.
				if (_layoutDataItems.size()>position) {
					// A null or empty target screen makes the release do nothing.
					if (_layoutDataItems.get(position)._targetScreen!=null && !"".equals(_layoutDataItems.get(position)._targetScreen)) {
						GlobalSettings._activityFlowImplementation.jumpToTargetScreen(_activityContext, _layoutDataItems.get(position)._targetScreen, false, ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
					}
				}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				} else {}
				return false;
				
			}
		});
		
		
		// indexOf matches by equals, so the item must be present in the unfiltered list; an index
		// of -1 would make get throw.
		String groupId = _groupIds.get(_layoutData._maps.get(0)._groups.get(0)._items.indexOf(_layoutDataItems.get(position)));
		String title=null;
		// Text fields, the touch handler and the arrow all read the (filtered) _layoutDataItems; the
		// group id is the one at the item's place in the unfiltered list.
		if (_layoutDataItems.get(position)._text==null) {
			title = "";
		} else {
			title = _layoutDataItems.get(position)._text;
		}
		
						
		String local=null;
		if (_layoutDataItems.get(position)._keywords==null) {
			local="";
		} else {
			local = _layoutDataItems.get(position)._keywords;
		}
		
		String distance=null;
		if(_layoutDataItems.get(position)._lat!=null  && _layoutDataItems.get(position)._lon!=null){
			Location loc = new Location("point B"); //provider name is unecessary
			// Coordinates are stored as strings and parsed to float, so a non-numeric value throws
			// NumberFormatException.
			loc.setLatitude(Float.parseFloat(_layoutDataItems.get(position)._lat));
			loc.setLongitude(Float.parseFloat(_layoutDataItems.get(position)._lon));
		    double distanceToPlace = _myLoc.distanceTo(loc);//in meters			    
			
		    // The distance in metres is truncated, then shown in whole kilometres from 1000 upward
		    // by integer division: 1850.7 m becomes 1850 and then "1 km", while 999.9 m gives "999
		    // m".
		    int n = (int) distanceToPlace;
		    if(n>=1000){
		    	distance = (n/1000) + " km";
		    }else{
		    	distance = n + " m";
		    }			    
		}
		
			
		
		// Title and local default to empty strings, so only distance can be null. A fresh row just
		// hides the distance view then, while a recycled row also makes it visible again. Only a
		// recycled row sets the arrow; a fresh row keeps it as inflated.
		if (convertView == null){
			// Set Title ////
			if (title != null) {
				txtTitle.setText(title);
			} else {txtTitle.setVisibility(View.GONE);}
			
			// Set Local ////
			if (local != null) {
				txtLocal.setText(local);
			} else {txtLocal.setVisibility(View.GONE);}

			// Set Distance ////
			if (distance != null) {
				txtDistance.setText(distance);
			} else {txtDistance.setVisibility(View.GONE);}
		
			
		
		    // ICON ////
		    if (groupId.equals("1")) { 	// MAR
		    	imgActivo.setImageResource(R.drawable.icon_abae_mar_l5);			
			} else if (groupId.equals("2")) { 	// FLUVIAL
				imgActivo.setImageResource(R.drawable.icon_abae_fluvial_l5);	
			} else if (groupId.equals("3")) { 	// MARINA
				imgActivo.setImageResource(R.drawable.icon_abae_marina_l5);	
			} else{
				imgActivo.setImageResource(R.drawable.img_abae_map_unknown_android);
			}
		    
		    
		} else {
			// Set Title
			if (title != null) {
				txtTitle.setText(title);
			} else {txtTitle.setVisibility(View.GONE);}
			
			// Set Local
			if (local != null) {
				txtLocal.setText(local);
			} else {txtLocal.setVisibility(View.GONE);}
			
			// Set Distance
			if (distance != null) {
				txtDistance.setVisibility(View.VISIBLE);
				txtDistance.setText(distance);
			} else {txtDistance.setVisibility(View.GONE);}

			if (_layoutDataItems.get(position)._targetScreen == null) {
				imgRightArrow.setVisibility(View.GONE);
			} else {
				imgRightArrow.setVisibility(View.VISIBLE);
			}
			
			 // ICON ////
		    if (groupId.equals("1")) { 	// MAR
		    	imgActivo.setImageResource(R.drawable.icon_abae_mar_l5);			
			} else if (groupId.equals("2")) { 	// FLUVIAL
				imgActivo.setImageResource(R.drawable.icon_abae_fluvial_l5);	
			} else if (groupId.equals("3")) { 	// MARINA
				imgActivo.setImageResource(R.drawable.icon_abae_marina_l5);	
			} else{
				imgActivo.setImageResource(R.drawable.img_abae_map_unknown_android);
			}
		    
			
		}
					

    	return itemViewLayout;
    }
}
