/*
 * Fills each list row with a single text view showing the item's keywords in a regular bundled
 * font, or an empty string when the item has none. The row layout is inflated only when the list
 * offers no row to reuse; a reused row just gets its font and text set again.
 */
package com.talnovio.style.abae.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.talnovio.base.activity.adapter.MIL3BaseAdapter;
import com.talnovio.base.data.MIL3Data;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.style.abae.R;

import java.util.ArrayList;

public class MIL3ItemABAELocalAdapter extends MIL3BaseAdapter implements Filterable{	
	
	// Fonts ////
	Typeface tfTheSansRegular;

	// Variavers ////
	ArrayList<String> 	_listLocal;	

	public MIL3ItemABAELocalAdapter(MIL3Data layoutData,
			Context context, LayoutInflater itemLayoutInflater,
			ViewGroup rootItemViewGroup) {
		super(layoutData, context, itemLayoutInflater, rootItemViewGroup);
		

	}

	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View itemViewLayout = null;
		if (convertView == null) {			
			itemViewLayout = _itemLayoutInflater.inflate(R.layout.abae_l3layout_local_list_item,null);
		} else {
			itemViewLayout = convertView;
		}

		TextView 			txtTitle =(TextView)	itemViewLayout.findViewById(R.id.txtTitle);
		
		
		// Custom Fonts ////
		tfTheSansRegular = Typeface.createFromAsset(itemViewLayout.getContext().getResources().getAssets(), "fonts/TheSans-Regular.otf");
		txtTitle.setTypeface(tfTheSansRegular);
		
		
		String description=null;
		if (_layoutDataItems.get(position)._keywords==null) {
			description="";
		} else {
			description = _layoutDataItems.get(position)._keywords;
		}
		
		
		// Both branches set the same text, so fresh and recycled rows end up alike, and a reused
		// row never keeps an earlier item's keywords.
		if (convertView == null){
			if (description != null) {
				txtTitle.setText(description);
			}
		} else {
			if (description != null) {
				txtTitle.setText(description);
			}
		}
		

    	return itemViewLayout;
    }
}
