package com.talnovio.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talnovio.base.data.MIL1Data;
import com.talnovio.base.data.subdata.MIL1DataItem;

import java.util.ArrayList;

/**
 * The Class MIL1BaseAdapter.
 */
public class MIL1BaseAdapter extends BaseAdapter implements Filterable
{
    /** The _ layout data. */
    protected final MIL1Data _layoutData;
    
    /** The _ context. */
    protected Context _context;
    
    /** The _ item layout inflater. */
    protected final LayoutInflater _itemLayoutInflater;
    
    /** The _ layout data items. */
    protected ArrayList<MIL1DataItem> _layoutDataItems;

    /**
     * Instantiates a new mI l1 base adapter.
     *
     * @param layoutData the layout data
     * @param context the context
     * @param itemLayoutInflater the item layout inflater
     * @param rootItemViewGroup the root item view group
     * @param headerImg the header img
     */
    public MIL1BaseAdapter(MIL1Data layoutData, Context context, LayoutInflater itemLayoutInflater, ViewGroup rootItemViewGroup,
          String headerImg)
    {
       // This constructor leaves the caller's data alone: it builds a new data object and copies
       // references to the caller's items into a new list.
       _layoutData = new MIL1Data();
       ArrayList<MIL1DataItem> newItems = new ArrayList<MIL1DataItem>(layoutData._items.size()+1);
       // The placeholder carries headerImg, has id -1 and takes position 0, so every real item
       // moves down one; 5 items give a count of 6.
       MIL1DataItem headerDataItem = new MIL1DataItem(-1,null, headerImg,null,null, 0);
       newItems.add(headerDataItem);
       for(MIL1DataItem item : layoutData._items)
       {
          newItems.add(item);
       }
       _layoutData._items = newItems;
       // A separate displayed list lets filter results replace it while _layoutData._items stays
       // complete.
       _layoutDataItems = new ArrayList<MIL1DataItem>(_layoutData._items.size());
       for (MIL1DataItem item : _layoutData._items)
       {
           _layoutDataItems.add(item);
       }
       _context = context;
       _itemLayoutInflater = itemLayoutInflater;
    }

    /**
     * Instantiates a new mI l1 base adapter.
     *
     * @param layoutData the layout data
     * @param context the context
     * @param itemLayoutInflater the item layout inflater
     * @param rootItemViewGroup the root item view group
     */
    public MIL1BaseAdapter(MIL1Data layoutData, Context context,
          LayoutInflater itemLayoutInflater, ViewGroup rootItemViewGroup)
    {
       // Shares the caller's data object. No placeholder is added, so positions match the caller's
       // items.
       _layoutData = layoutData;
       _layoutDataItems = new ArrayList<MIL1DataItem>(_layoutData._items.size());
       for (MIL1DataItem item : _layoutData._items)
       {
           _layoutDataItems.add(item);
       }
       _context = context;
       _itemLayoutInflater = itemLayoutInflater;
    }
    
    /** The _l1 filter. */
    protected L1Filter _l1Filter;
    
    /* (non-Javadoc)
     * @see android.widget.Filterable#getFilter()
     */
    public Filter getFilter()
    {
       // Created on first use and reused afterwards.
       if (_l1Filter == null)
       {
          _l1Filter = new L1Filter();
       }
       return _l1Filter;
    }
    
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
       return _layoutDataItems.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
       return _layoutDataItems.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
       // For the placeholder row this is -1.
       return _layoutDataItems.get(position)._id;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
       return null;
    }

    /**
     * The Class L1Filter.
     */
    private class L1Filter extends Filter
    {
        
        /* (non-Javadoc)
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        protected FilterResults performFiltering(CharSequence prefix)
        {
           // Initiate our results object
           FilterResults results = new FilterResults();

           // No prefix: use the full item list
           String prefixString = prefix == null ? null : prefix.toString().toLowerCase();
           // With no query the source list itself, not a copy, becomes the result and later the
           // displayed list.
           if (prefixString == null || prefixString.length() <= 0) 
           {
               synchronized (_layoutData._items) 
               {	    	  
                   results.values = _layoutData._items;
                   results.count = _layoutData._items.size();
                   return results;
               }
           }
           else
           {
               // Compare lower case strings
               final ArrayList<MIL1DataItem> layoutDataItems;
               // The copy is made under the list's lock. Only the list is copied; the items are
               // shared.
               synchronized (_layoutData._items) 
               {
                  layoutDataItems = (ArrayList<MIL1DataItem>) _layoutData._items
                        .clone();
               }
               // Walking from the end keeps indices still to be visited valid after remove(i).
               for (int i = layoutDataItems.size() - 1; i >= 0; i--)
               {
                   final MIL1DataItem item = layoutDataItems.get(i);
                   // Matching ignores case, using the default locale, and looks for the query
                   // anywhere in the text. For example, "ea" keeps "Tea". A null field becomes ""
                   // and fails any non-empty query.
                   String text = item._text != null ? item._text.toLowerCase() : "";
                   String description = item._description != null ? item._description.toLowerCase() : "";
                  
                   //if neither text nor description matches, remove it
                   if (! (text.contains(prefixString) || description.contains(prefixString)))
                   {
                      layoutDataItems.remove(i);
                   }
               }
               results.values = layoutDataItems;
               results.count = layoutDataItems.size();
               return results;
           }
        }

        /* (non-Javadoc)
         * @see android.widget.Filter#publishResults(java.lang.CharSequence, android.widget.Filter.FilterResults)
         */
        protected void publishResults(CharSequence prefix, FilterResults results)
        {
           // Android calls this on the UI thread. The list is replaced before notifying, so the
           // view sees the new count.
           _layoutDataItems = (ArrayList<MIL1DataItem>) results.values;
           notifyDataSetChanged();
        }
    }
}
