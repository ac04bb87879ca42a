/*
 * Binds each list row to one item of the inherited _layoutDataItems: its text becomes the title,
 * along with its description and the start date of its first calendar event, and an arrow shows
 * when the item has a target screen. getView inflates the generic row layout or reuses the row the
 * list passes back, looks up the four views, applies bundled fonts and fills them. An empty
 * description or date hides that view, so a row only takes space for the fields its item has.
 */
package com.talnovio.style.abae.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovio.base.activity.adapter.MIL1BaseAdapter;
import com.talnovio.base.data.MIL1Data;
import com.talnovio.style.abae.R;

import java.text.SimpleDateFormat;

public class MIL1ItemABAEGeneralAdapter extends MIL1BaseAdapter implements Filterable{	
	
	// Fonts ////
	Typeface tfTheSansBold, tfTheSansSemiBold;


	public MIL1ItemABAEGeneralAdapter(MIL1Data _layoutData,
			Context context, LayoutInflater itemLayoutInflater,
			ViewGroup rootItemViewGroup) {
		super(_layoutData, context, itemLayoutInflater, rootItemViewGroup);
		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View itemViewLayout = null;		
		// A null convertView means the list has no row to recycle; otherwise the passed row
		// already holds the same child views and is refilled.
		if (convertView == null) {			
			itemViewLayout = _itemLayoutInflater.inflate(R.layout.abae_l1layout_generic_list_item,null);
		} else {
			itemViewLayout = convertView;
		}

		TextView 			txtTitle =(TextView)	itemViewLayout.findViewById(R.id.txtTitle);
		TextView 			txtDescription =(TextView)	itemViewLayout.findViewById(R.id.txtDescription);
		TextView 			txtDate =(TextView)	itemViewLayout.findViewById(R.id.txtDate);
		ImageView			imgRightArrow = (ImageView) itemViewLayout.findViewById(R.id.imgRightArrow);
		
		// CUSTOM FONTS 
		tfTheSansBold = Typeface.createFromAsset(itemViewLayout.getContext().getResources().getAssets(), "fonts/TheSans-Bold.otf");
		tfTheSansSemiBold = Typeface.createFromAsset(itemViewLayout.getContext().getResources().getAssets(), "fonts/TheSans-SemiBold.otf");
		txtTitle.setTypeface(tfTheSansBold);
    	txtDescription.setTypeface(tfTheSansSemiBold);
    	txtDate.setTypeface(tfTheSansSemiBold);
		
    	String title=null;
		if (_layoutDataItems.get(position)._text==null) {
			title="";
		} else {
			// Windows line endings become single newlines so the TextView shows no stray carriage
			// return; a null text gives an empty title.
			title = _layoutDataItems.get(position)._text.replace("\r\n", "\n");
		}
		
		String date ="";		
		// Only the first calendar event counts; with no events or a null start date, date stays
		// empty and the date view is hidden below. The pattern gives a two-digit day and month and
		// a four-digit year, separated by slashes.
		if(_layoutDataItems.get(position)._calendarEvents.size()>0){
			if (_layoutDataItems.get(position)._calendarEvents.get(0)._startDate!=null) {
				SimpleDateFormat dataFormatada = new SimpleDateFormat("dd/MM/yyyy");
				date = dataFormatada.format(_layoutDataItems.get(position)._calendarEvents.get(0)._startDate);
			}
		}
						
		String description=null;
		if (_layoutDataItems.get(position)._description==null) {
			description="";
		} else {
			description = _layoutDataItems.get(position)._description.replace("\r\n", "\n");
		}
		if(_layoutDataItems.get(position)._description!=null){
			_layoutDataItems.get(position)._description.replace("\r\n", "\n");
		}
		// Any non-null target screen counts, even an empty string.
		boolean isCluster = false;
		if (_layoutDataItems.get(position)._targetScreen!=null) {
			isCluster = true;
		}
		// A fresh row starts from the layout as inflated, so it only has to hide the arrow when
		// there is none. A recycled row may still show an earlier item's values, so it must set
		// each view's visibility both ways.
		if (convertView == null){
			if (title != null) {
				txtTitle.setText(title);
			} 
			if (description != null && !description.equals("")) {
				txtDescription.setVisibility(View.VISIBLE);
				txtDescription.setText(description);	
			} else{txtDescription.setVisibility(View.GONE);	}
			if (date != null && !date.equals("")) {
				txtDate.setVisibility(View.VISIBLE);
				txtDate.setText(date);
			} else{txtDate.setVisibility(View.GONE);	}
			
			// CLUSTER ////
		    if (!isCluster) {
		    	imgRightArrow.setVisibility(View.GONE);
			}
		    
		} else {
			if (title == null) {
				txtTitle.setText("");
			} else if (!title.equals(txtTitle.getText())){						
				txtTitle.setText(title);
			}
			if (description != null && !description.equals("")) {
				txtDescription.setVisibility(View.VISIBLE);
				txtDescription.setText(description);	
			} else{txtDescription.setVisibility(View.GONE);	}
			if (date != null && !date.equals("")) {
				txtDate.setVisibility(View.VISIBLE);
				txtDate.setText(date);
			} else{txtDate.setVisibility(View.GONE);	}
			// A recycled row may come from an item of the other kind
			imgRightArrow.setVisibility(isCluster ? View.VISIBLE : View.GONE);
		}
		

    	return itemViewLayout;
    }
}
