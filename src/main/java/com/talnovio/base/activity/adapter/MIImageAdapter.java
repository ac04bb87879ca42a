package com.talnovio.base.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.talnovio.base.widget.WebZoomImageView;

import java.util.ArrayList;

/**
 * The Class MIImageAdapter.
 */
public class MIImageAdapter extends BaseAdapter {
    /** The m context. */
    private Context m_Context;
    
    /** The urls. */
    private ArrayList<String> urls;
    
    /** The widths. */
    private int[] widths;
    
    /** The heights. */
    private int[] heights;
    
    /**
     * Instantiates a new mI image adapter.
     *
     * @param c the c
     * @param imgArr the img arr
     */
    public MIImageAdapter(Context c, ArrayList<String> imgArr) {
        // Sizes are fixed from the list length here, so positions past the original list size
        // throw in getWidth and getHeight.
        m_Context = c;
        this.urls  = imgArr;
        this.widths = new int[imgArr.size()];
        this.heights = new int[imgArr.size()];
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return urls.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
      // Both getItem and getItemId return the position itself, not the URL.
      return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
      return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call, so each call loads the image again.
        WebZoomImageView imageView = new WebZoomImageView(m_Context, urls.get(position), false);             
        imageView.setBackgroundColor(Color.BLACK);
        imageView.loadImage();
        // Sizes are stored only when child 1 is the current view; otherwise the entry keeps its
        // last value, which is 0 if never recorded.
        if (imageView.getCurrentView() == imageView.getChildAt(1))
        {
        	this.widths[position] =imageView.getOrigWidth(); 
        	this.heights[position] = imageView.getOrigHeight();
        }
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        return imageView; 
    }
    
    /**
     * Gets the width.
     *
     * @param pos the pos
     * @return the width
     */
    public int getWidth(int pos)
    {
    	// Returns 0 until getView has recorded a size for this position.
    	return this.widths[pos];
    }
    
    /**
     * Gets the height.
     *
     * @param pos the pos
     * @return the height
     */
    public int getHeight(int pos)
    {
    	return this.heights[pos];
    }
    	
}
