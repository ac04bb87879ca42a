package com.talnovio.base.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talnovio.base.data.MIL10Data;
import com.talnovio.base.data.subdata.MIL10DataPanelItem;

import java.util.ArrayList;

/**
 * The Class MIL10BaseAdapter.
 */
public class MIL10BaseAdapter extends BaseAdapter implements Filterable
{
   /** The _ layout data. */
   protected final MIL10Data _layoutData;
   
   /** The _ context. */
   protected Context _context;
   
   /** The _item layout inflater. */
   protected final LayoutInflater _itemLayoutInflater;
   
   /** The _ layout data items. */
   protected ArrayList<MIL10DataPanelItem> _layoutDataItems;

   /**
    * Instantiates a new mI l10 base adapter.
    *
    * @param layoutData the layout data
    * @param context the context
    * @param itemLayoutInflater the item layout inflater
    * @param rootItemViewGroup the root item view group
    * @param headerImg the header img
    */
   public MIL10BaseAdapter(MIL10Data layoutData, Context context, LayoutInflater itemLayoutInflater, ViewGroup rootItemViewGroup,
         String headerImg)
   {
      // This constructor never changes the caller's data: it builds a new data object whose panel
      // 0 must already exist, or get(0) throws.
      _layoutData = new MIL10Data();
      ArrayList<MIL10DataPanelItem> newItems = new ArrayList<MIL10DataPanelItem>(layoutData._panels.get(0)._items.size()+1);
      // The placeholder with id -1 takes position 0 and every real item moves down by one, so 3
      // input items give a count of 4.
      MIL10DataPanelItem headerDataItem = new MIL10DataPanelItem(-1,null, null ,null,null, 0);
      newItems.add(headerDataItem);
      // Items are shared by reference; only the list that holds them is new.
      for(MIL10DataPanelItem item : layoutData._panels.get(0)._items)
      {
          newItems.add(item);
      }
      _layoutData._panels.get(0)._items = newItems;
      // The displayed list is kept apart from the source list, so publishing filter results
      // replaces it without touching the source.
      _layoutDataItems = new ArrayList<MIL10DataPanelItem>(_layoutData._panels.get(0)._items.size());
      for (MIL10DataPanelItem item : _layoutData._panels.get(0)._items)
      {
          _layoutDataItems.add(item);
      }
      _context = context;
      _itemLayoutInflater = itemLayoutInflater;
   }
   
   /**
    * Instantiates a new mI l10 base adapter.
    *
    * @param layoutData the layout data
    * @param context the context
    * @param itemLayoutInflater the item layout inflater
    * @param rootItemViewGroup the root item view group
    */
   public MIL10BaseAdapter(MIL10Data layoutData, Context context,
         LayoutInflater itemLayoutInflater, ViewGroup rootItemViewGroup)
   {
      // This constructor shares the caller's data object and adds no placeholder, so positions
      // match the caller's items.
      _layoutData = layoutData;
      _layoutDataItems = new ArrayList<MIL10DataPanelItem>(_layoutData._panels.get(0)._items.size());
      for (MIL10DataPanelItem item : _layoutData._panels.get(0)._items)
      {
          _layoutDataItems.add(item);
      }
      _context = context;
      _itemLayoutInflater = itemLayoutInflater;
   }

   
   /** The _l10 filter. */
   protected L10Filter _l10Filter;
   
   /* (non-Javadoc)
    * @see android.widget.Filterable#getFilter()
    */
   public Filter getFilter()
   {
      // Created on first use and reused afterwards.
      if (_l10Filter == null)
      {
         _l10Filter = new L10Filter();
      }
      return _l10Filter;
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
    * The Class L10Filter.
    */
   private class L10Filter extends Filter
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
          // An empty or null query hands back the source list itself, not a copy, so after
          // publishing the displayed list is the source list.
          if (prefixString == null || prefixString.length() <= 0) 
          {
              synchronized (_layoutData._panels.get(0)._items) 
              {	    	  
                  results.values = _layoutData._panels.get(0)._items;
                  results.count = _layoutData._panels.get(0)._items.size();
                  return results;
              }
          }
          else
          {
              // Compare lower case strings
              final ArrayList<MIL10DataPanelItem> layoutDataItems;
              // The list is copied while holding its lock so the loop below works on a copy that
              // later changes cannot affect; the items themselves are shared.
              synchronized (_layoutData._panels.get(0)._items) 
              {
                 layoutDataItems = (ArrayList<MIL10DataPanelItem>) _layoutData._panels.get(0)._items
                       .clone();
              }
              // The loop runs backwards so remove(i) shifts only items already checked.
              for (int i = layoutDataItems.size() - 1; i >= 0; i--)
              {
                  final MIL10DataPanelItem item = layoutDataItems.get(i);
                  // Both sides are lower-cased with the default locale. Matching is by substring
                  // anywhere, so "ap" keeps "Grape". A null field becomes "", which no non-empty
                  // query matches.
                  String textLowerCase = item._text != null ? item._text.toLowerCase() : "";
                  String tooltip_title = item._tooltip_title != null ? item._tooltip_title.toLowerCase() : "";
                 
                  //if neither text nor tooltip title matches, remove it
                  if (! (textLowerCase.contains(prefixString) || tooltip_title.contains(prefixString)))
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
         // Android runs this on the UI thread. The list is swapped before notifyDataSetChanged so
         // getCount and getItem read the new list.
         _layoutDataItems = (ArrayList<MIL10DataPanelItem>) results.values;
          notifyDataSetChanged();
      }
   }
}
