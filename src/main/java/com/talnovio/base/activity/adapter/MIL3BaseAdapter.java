package com.talnovio.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talnovio.base.data.MIL3Data;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;

import java.util.ArrayList;

/** The Class MIL3BaseAdapter. */
public class MIL3BaseAdapter extends BaseAdapter implements Filterable {
	
	/** The _ layout data. */
	protected final MIL3Data _layoutData;

	/** The _ context. */
	protected Context _context;

	/** The _item layout inflater. */
	protected final LayoutInflater _itemLayoutInflater;

	/** The _ layout data items. */
	protected ArrayList<MIL3DataGroupItem> _layoutDataItems;

	/** The _l3 filter. */
	protected L3Filter _l3Filter;

	/**
	 * Instantiates a new mI l3 base adapter.
	 *
	 * @param layoutData     the layout data
	 * @param context        the context
	 * @param itemLayoutInflater the item layout inflater
	 * @param rootItemViewGroup the root item view group
	 * @param headerImg      the header img
	 */
	public MIL3BaseAdapter(MIL3Data layoutData, Context context, LayoutInflater itemLayoutInflater,
			ViewGroup rootItemViewGroup, String headerImg) {

		// This constructor requires the new data object to already hold map 0 and group 0, or
		// get(0) throws; the caller's data is left unchanged.
		_layoutData = new MIL3Data();
		ArrayList<MIL3DataGroupItem> newItems = new ArrayList<MIL3DataGroupItem>(
				layoutData._maps.get(0)._groups.get(0)._items.size() + 1);
		// The placeholder with id -1 takes position 0 and every real item moves down one, so 2
		// items give a count of 3.
		MIL3DataGroupItem headerDataItem = new MIL3DataGroupItem(-1, null, null, null, null, 0);
		newItems.add(headerDataItem);
		for (MIL3DataGroupItem item : layoutData._maps.get(0)._groups.get(0)._items) {
			newItems.add(item);
		}
		_layoutData._maps.get(0)._groups.get(0)._items = newItems;
		// A separate displayed list lets filter results replace it without changing the stored
		// group list.
		_layoutDataItems = new ArrayList<MIL3DataGroupItem>(_layoutData._maps.get(0)._groups.get(0)._items.size());
		for (MIL3DataGroupItem item : _layoutData._maps.get(0)._groups.get(0)._items) {
			_layoutDataItems.add(item);
		}
		_context = context;
		_itemLayoutInflater = itemLayoutInflater;
	}

	/**
	 * Instantiates a new mI l3 base adapter.
	 *
	 * @param layoutData     the layout data
	 * @param context        the context
	 * @param itemLayoutInflater the item layout inflater
	 * @param rootItemViewGroup the root item view group
	 */
	public MIL3BaseAdapter(MIL3Data layoutData, Context context, LayoutInflater itemLayoutInflater,
			ViewGroup rootItemViewGroup) {

		// This constructor shares the caller's data object and adds no placeholder.
		_layoutData = layoutData;
		_layoutDataItems = new ArrayList<MIL3DataGroupItem>(_layoutData._maps.get(0)._groups.get(0)._items.size());
		for (MIL3DataGroupItem item : _layoutData._maps.get(0)._groups.get(0)._items) {
			_layoutDataItems.add(item);
		}
		_context = context;
		_itemLayoutInflater = itemLayoutInflater;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Filterable#getFilter()
	 */
	public Filter getFilter() {
		// Created on first use and reused afterwards.
		if (_l3Filter == null) {
			_l3Filter = new L3Filter();
		}
		return _l3Filter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return _layoutDataItems.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return _layoutDataItems.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// For the placeholder row this is -1.
		return _layoutDataItems.get(position)._id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * The Class L3Filter.
	 */
	private class L3Filter extends Filter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.widget.Filter#performFiltering(java.lang.CharSequence)
		 */
		protected FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();

			// No prefix: use the full item list
			String prefixString = prefix == null ? null : prefix.toString().toLowerCase();
			// With no query the stored list itself, not a copy, is returned and later becomes the
			// displayed list.
			if (prefixString == null || prefixString.length() <= 0) {
				synchronized (_layoutData._maps.get(0)._groups.get(0)._items) {
					results.values = _layoutData._maps.get(0)._groups.get(0)._items;
					results.count = _layoutData._maps.get(0)._groups.get(0)._items.size();
					return results;
				}
			} else {
				// Compare lower case strings
				final ArrayList<MIL3DataGroupItem> layoutDataItems;
				// The list is copied while holding its lock. This is a shallow copy, so the items
				// are shared.
				synchronized (_layoutData._maps.get(0)._groups.get(0)._items) {
					layoutDataItems = (ArrayList<MIL3DataGroupItem>) _layoutData._maps.get(0)._groups.get(0)._items
							.clone();
				}
				// Going backwards keeps remove(i) from skipping the next item.
				for (int i = layoutDataItems.size() - 1; i >= 0; i--) {
					final MIL3DataGroupItem item = layoutDataItems.get(i);
					// Matching ignores case, using the default locale, and looks for the query
					// anywhere in the text, so "ow" keeps "Tower". Null fields become "" and are
					// dropped by any non-empty query.
					String textLowerCase = item._text != null ? item._text.toLowerCase() : "";
					String tooltip_title = item._tooltip_title != null ? item._tooltip_title.toLowerCase() : "";

					// if neither text nor tooltip title matches, remove it
					if (!(textLowerCase.contains(prefixString) || tooltip_title.contains(prefixString))) {
						layoutDataItems.remove(i);
					}
				}
				results.values = layoutDataItems;
				results.count = layoutDataItems.size();
				return results;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Filter#publishResults(java.lang.CharSequence,
		 * android.widget.Filter.FilterResults)
		 */
		protected void publishResults(CharSequence prefix, FilterResults results) {
			// Android runs this on the UI thread. The list is swapped before notifyDataSetChanged
			// so the view reads the new count.
			_layoutDataItems = (ArrayList<MIL3DataGroupItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
