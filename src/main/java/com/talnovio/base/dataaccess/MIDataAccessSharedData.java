/*
 * Keeps one process-wide instance that caches decoded bitmaps in memory by id and tracks resource
 * ids flagged for refresh. Bitmaps sit in a map. A history list keeps one "id|size" entry per
 * bitmap in insertion order. A running size sum, counted in pixels, triggers eviction of the
 * oldest entries once it passes a fixed cap. Flagging an id for refresh also drops its cached
 * bitmap. Every public instance method is synchronized on the instance.
 */
package com.talnovio.base.dataaccess;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MIDataAccessSharedData {


	/**
	 * Caps the summed width times height of the cached bitmaps, so it counts pixels, not bytes;
	 * exactly four 250x250 bitmaps (62500 each) fit.
	 */
	static final int MAX_CACHED_BITMAP_SIZE_SUM = 250000;

	private static int _cachedBitmapSizeSum = 0;
	private HashMap<String, Bitmap> _cachedBitmaps = new HashMap<String, Bitmap>();
	private ArrayList<String> _cachedBitmapsHistory = new ArrayList<String>();
	private ArrayList<String> _resourceIdsToRefresh = new ArrayList<String>();
	
	private MIDataAccessSharedData() {
	}

	/**
	 * The holder class delays creating the instance until getInstance first runs, and class
	 * initialization makes that creation happen once.
	 */
	private static class SingletonHolder { 
		public static final MIDataAccessSharedData INSTANCE = new MIDataAccessSharedData();
	}

	public static MIDataAccessSharedData getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private final void initCache() {
		if ( _cachedBitmaps == null ) _cachedBitmaps = new HashMap<String, Bitmap>();
		if ( _cachedBitmapsHistory == null ) _cachedBitmapsHistory = new ArrayList<String>();
	}

	/**
	 * Evicts the head of the history, the oldest insertion, until the sum is at or below the cap.
	 * It does nothing while the history holds one entry or none, so a single bitmap larger than
	 * the cap stays cached.
	 */
	private synchronized final void removeExcessRAMCachedBitmaps() {
		if ( _cachedBitmapsHistory.size() > 1 ) {
			while ( _cachedBitmapSizeSum > MAX_CACHED_BITMAP_SIZE_SUM && _cachedBitmapsHistory.size()>=1 ) {
				String cachedBitmapHistoryValue = _cachedBitmapsHistory.get( 0 );
				if ( cachedBitmapHistoryValue == null ) return;
				int indexOfseparator = cachedBitmapHistoryValue.indexOf("|");
				String cachedBitmapId = cachedBitmapHistoryValue.substring(0, indexOfseparator);
				deleteRAMCachedBitmap( cachedBitmapId );
			}
		}
	}

	/**
	 * An id already in the map is left alone: the new bitmap is not stored and the sum does not
	 * change. Eviction runs before and after insertion. For example, with a|120000 and b|100000
	 * cached (sum 220000), adding a 400x200 bitmap c raises the sum to 300000, and the second pass
	 * evicts a, leaving 180000.
	 */
	public synchronized final void addRAMCachedBitmap( String bitmapId, Bitmap bitmap ) {
		initCache();
		
		if ( _cachedBitmaps.containsKey( bitmapId ) == false ) {
			removeExcessRAMCachedBitmaps();
			int bitmapSize = bitmap.getWidth() * bitmap.getHeight();
			_cachedBitmaps.put( bitmapId , bitmap );
			_cachedBitmapsHistory.add( bitmapId + "|" + bitmapSize );
			_cachedBitmapSizeSum += bitmapSize ;
			Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ":Added Cache Bitmap ID="+bitmapId+"; size="+bitmapSize +"; Total cache size="+_cachedBitmapSizeSum);
			removeExcessRAMCachedBitmaps();
		}
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Cached Bitmaps HashMap size: "+_cachedBitmaps.size()+"; Cached Bitmaps history queue size: "+_cachedBitmapsHistory.size());
	}
	
	public synchronized final boolean existsRAMCachedBitmap( String bitmapId ) {
		initCache();
		
		return _cachedBitmaps.containsKey( bitmapId );
	}
	
	public synchronized final Bitmap getRAMCachedBitmap( String bitmapId ) {
		initCache();
		
		final Bitmap resultingBitmap = _cachedBitmaps.get(bitmapId);
		return resultingBitmap;
	}

	/**
	 * Removes only the first history entry that starts with the id plus "|", so deleting a leaves
	 * ab|... alone. The size is parsed back from the text after the separator and subtracted from
	 * the sum. An unknown id changes nothing.
	 */
	public synchronized final void deleteRAMCachedBitmap( String bitmapId ) {
		initCache();
		
		for ( int i=0; i < _cachedBitmapsHistory.size(); i++ ) {
			String cachedBitmapHistoryValue = _cachedBitmapsHistory.get(i);
			if ( cachedBitmapHistoryValue.startsWith(bitmapId+"|") ) {
				try {
					int indexOfseparator = cachedBitmapHistoryValue.indexOf("|");
					String cachedBitmapId = cachedBitmapHistoryValue.substring(0, indexOfseparator);
					int cachedBitmapSize = new Integer( cachedBitmapHistoryValue.substring(indexOfseparator+1, cachedBitmapHistoryValue.length()) );
					_cachedBitmapSizeSum -= cachedBitmapSize;
					_cachedBitmapsHistory.remove(cachedBitmapHistoryValue);
					_cachedBitmaps.remove(bitmapId);
					Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ":Deleted Cache Bitmap ID="+cachedBitmapId+"; size="+cachedBitmapSize +"; Total cache size="+_cachedBitmapSizeSum);
				} 
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Empties the bitmap cache and resets its sum but leaves the refresh list untouched.
	 */
	public synchronized final void clearRAMBitmapCache() {
		_cachedBitmapSizeSum = 0;
		if ( _cachedBitmaps == null ) {
			_cachedBitmaps = new HashMap<String, Bitmap>();
		} else {
			_cachedBitmaps.clear();
		}
		if ( _cachedBitmapsHistory == null ) {
			_cachedBitmapsHistory = new ArrayList<String>();
		} else {
			_cachedBitmapsHistory.clear();
		}
	}
	
	/**
	 * Gives the same answer as existsRAMCachedBitmap; the nested synchronized call is allowed
	 * because Java monitors are reentrant.
	 */
	public synchronized final boolean isBitmapCached( String fileName )
	{
		initCache();

		return existsRAMCachedBitmap( fileName );
	}
	
	/**
	 * Ids that are already flagged are skipped, so the list holds no duplicates, and flagging one
	 * again does not delete a bitmap cached since the first flag.
	 */
	public synchronized final void addResourceIdsToRefresh(ArrayList<String> resourceIds) {
		if ( _resourceIdsToRefresh == null ) {
			_resourceIdsToRefresh = new ArrayList<String>();
		}
		for (String resourceId:resourceIds) {
			if (_resourceIdsToRefresh.contains(resourceId) == false) {
				_resourceIdsToRefresh.add(resourceId);
				deleteRAMCachedBitmap( resourceId );
				Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "The resourse id "+resourceId+" flagged for refresh");
			}
		}
	}

	public synchronized final boolean existsResourceIdToRefresh(String resourceId) {
		if ( _resourceIdsToRefresh == null ) {
			_resourceIdsToRefresh = new ArrayList<String>();
		}
		return _resourceIdsToRefresh.contains(resourceId);
	}
	
	public synchronized final void removeResourceIdToRefresh(String resourceId) {
		if ( _resourceIdsToRefresh == null ) {
			_resourceIdsToRefresh = new ArrayList<String>();
		}
		if ( _resourceIdsToRefresh.contains(resourceId) ) {
			_resourceIdsToRefresh.remove(resourceId);
		}
	}
}
