/*
 * onCreate loads every item once into _items and the parallel _groupIds, then builds the map
 * markers and the list from them. Searches and locality choices only rebuild the list adapter from
 * subsets of these two lists, which nothing here changes after loading. Three ViewFlippers switch
 * between the header bar, the main content and the map. The two history counters rise to one and
 * are consumed by onBackPressed and onKeyUp.
 */
package com.talnovio.style.abae.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.talnovio.base.activity.MIMapActivity;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.MIL2Data;
import com.talnovio.base.data.MIL3Data;
import com.talnovio.base.data.subdata.MIL2DataCategory;
import com.talnovio.base.data.subdata.MIL2DataCategoryItem;
import com.talnovio.base.data.subdata.MIL3DataGroup;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.base.data.subdata.MIL3DataMap;
import com.talnovio.base.dataaccess.MIL2DataAccess;
import com.talnovio.base.dataaccess.MIL3DataAccess;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.activity.adapter.MIL3ItemABAEGeneralAdapter;
import com.talnovio.style.abae.activity.adapter.MIL3ItemABAELocalAdapter;
import com.talnovio.style.abae.helper.MIL3DataGroupItemSortAlphabetically;
import com.talnovio.style.abae.helper.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Beaches of an L3 screen (or the items of an L2 screen) as a list or as markers on a map, with a
 * search by name and a choice of locality. historyIndex counts the locality step, historyIndexCancel
 * an open search: Back undoes them first.
 */
public class MIL3ABAEActivity extends MIMapActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/**
	 * Raised by the filter button and lowered by Back; the click handler raises it only from 0, so
	 * these handlers never push it above 1.
	 */
	public int historyIndex = 0;
	/**
	 * The same kind of counter for the search bar, raised by the search button and lowered when
	 * Back clears the search.
	 */
	public int historyIndexCancel = 0;

	private MyMapView _map;
	private ViewFlipper _headerFlipper;
	private ViewFlipper _mainFlipper;
	private ViewFlipper _mapFlipper;
	private ListView _mapList;
	private EditText _edtSearch;
	private MIL3ItemABAEGeneralAdapter _generalAdapter;
	/** All items, each group's in turn, with the parallel list of their group ids */
	private final ArrayList<MIL3DataGroupItem> _items = new ArrayList<MIL3DataGroupItem>();
	/**
	 * Index i of _groupIds is the group id of the item at index i in _items, so every filter
	 * copies matching pairs together to keep them aligned.
	 */
	private final ArrayList<String> _groupIds = new ArrayList<String>();
	private Location _myLocation;
	/**
	 * The distance origin when there is no location fix; only MIL3 data sets its coordinates, so
	 * on an L2 screen it keeps Location's defaults.
	 */
	private final Location _mapCenter = new Location("map");
	/**
	 * True while the list shows a single locality, so Back knows the full list must be restored.
	 */
	private boolean _localityChosen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abae_l3layout);

		try {
			// loadItems must run before the header, map and list setup, because all of them read
			// _items or the data it returns.
			MICommonData layoutData = loadItems();
			Utils.setHeaderCommonSetup(this, findViewById(R.id.headerTitleBar), getScreenId(), layoutData._headerTitle, false);

			_headerFlipper = (ViewFlipper) findViewById(R.id.flipper);
			_mainFlipper = (ViewFlipper) findViewById(R.id.main_flipper);
			_mapFlipper = (ViewFlipper) findViewById(R.id.map_flipper);
			_mapList = (ListView) findViewById(R.id.mapList);
			_edtSearch = (EditText) findViewById(R.id.edtSearch);
			_map = (MyMapView) findViewById(R.id.mapView);

			_myLocation = getLastKnownLocation();
			setupMap(layoutData);
			showItems(_items, _groupIds);

			findViewById(R.id.btnMapMode).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_mapFlipper.showNext();
				}
			});
			findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (historyIndexCancel == 0) {
						_headerFlipper.setDisplayedChild(1);
						historyIndexCancel++;
					}
				}
			});
			findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
			_edtSearch.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each keystroke re-filters whichever adapter is current, so a search also
					// works within a chosen locality.
					_generalAdapter.getFilter().filter(s);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			setupLocalities();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads the screen's items: every group of the first map (L3), or every category's items (L2). */
	private MICommonData loadItems() throws Exception {
		// MIL3 data is tried first; when it has no maps, the same screen id is read as MIL2 data
		// instead.
		MIL3Data l3Data = new MIL3DataAccess().getData(this, getScreenId());
		if (l3Data._maps != null) {
			// Only the first map's groups are read, so a non-null _maps must hold at least one
			// map.
			for (MIL3DataGroup group : l3Data._maps.get(0)._groups) {
				for (MIL3DataGroupItem item : group._items) {
					_items.add(item);
					_groupIds.add(group._id);
				}
			}
			return l3Data;
		}
		MIL2Data l2Data = new MIL2DataAccess().getData(this, getScreenId());
		for (MIL2DataCategory category : l2Data._categories) {
			for (MIL2DataCategoryItem categoryItem : category._items) {
				// L2 category items are copied into MIL3DataGroupItem so the rest of the activity
				// handles one type; the category's _type serves as group id and _keywords later
				// names the locality.
				MIL3DataGroupItem item = new MIL3DataGroupItem(categoryItem._id, categoryItem._target);
				item._text = categoryItem._title;
				item._keywords = categoryItem._keywords;
				_items.add(item);
				_groupIds.add(category._type);
			}
		}
		return l2Data;
	}

	private Location getLastKnownLocation() {
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is preferred, the network provider is asked only when GPS has no cached fix, and
			// a missing permission yields null instead of an exception.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (SecurityException e) {
			return null;
		}
	}

	/** Lists the given items; a row opens its item's target screen. */
	private void showItems(ArrayList<MIL3DataGroupItem> items, ArrayList<String> groupIds) {
		// Without a fix the distances are measured from the map's centre
		_generalAdapter = new MIL3ItemABAEGeneralAdapter(asAdapterData(items), this, getLayoutInflater(), _mapList, groupIds, _myLocation != null ? _myLocation : _mapCenter);
		_mapList.setAdapter(_generalAdapter);
		// A new adapter starts unfiltered, so any search text already entered is applied again to
		// the new rows.
		if (_edtSearch.getText().length() > 0) {
			_generalAdapter.getFilter().filter(_edtSearch.getText());
		}
	}

	/** The items as the adapters read them: the first group of the first map */
	private static MIL3Data asAdapterData(ArrayList<MIL3DataGroupItem> items) {
		// The items are copied into a new list under one map and one group, so later changes to
		// the caller's list do not reach the adapter; MIL3DataMap's _groups must already be a list
		// because add is called on it.
		MIL3Data data = new MIL3Data();
		data._maps = new ArrayList<MIL3DataMap>();
		data._maps.add(new MIL3DataMap());
		data._maps.get(0)._groups.add(new MIL3DataGroup());
		data._maps.get(0)._groups.get(0)._items = new ArrayList<MIL3DataGroupItem>(items);
		return data;
	}

	/** Centres the map on the screen's map, one marker per item with coordinates, and the user's position. */
	private void setupMap(MICommonData layoutData) {
		if (layoutData instanceof MIL3Data) {
			MIL3DataMap mapData = ((MIL3Data) layoutData)._maps.get(0);
			// Centre and zoom arrive as strings; a value that is not a number throws and ends
			// setup. Multiplying by 1E6 gives GeoPoint's integer microdegrees, so 41.5 becomes
			// 41500000.
			_mapCenter.setLatitude(Double.parseDouble(mapData._centerLat));
			_mapCenter.setLongitude(Double.parseDouble(mapData._centerLon));
			_map.getController().setCenter(new GeoPoint((int) (_mapCenter.getLatitude() * 1E6), (int) (_mapCenter.getLongitude() * 1E6)));
			_map.getController().setZoom(Integer.parseInt(mapData._zoomLevel));
		}
		ArrayList<MIL3DataGroupItem> markerItems = new ArrayList<MIL3DataGroupItem>();
		ArrayList<String> markerGroupIds = new ArrayList<String>();
		for (int i = 0; i < _items.size(); i++) {
			// Only items with both coordinates get a marker, and their group ids are copied
			// alongside so the two lists stay aligned.
			if (_items.get(i)._lat != null && _items.get(i)._lon != null) {
				markerItems.add(_items.get(i));
				markerGroupIds.add(_groupIds.get(i));
			}
		}
		_map.getOverlays().add(new MIL3ABAEMarkerOverlay(this, _map, markerItems, markerGroupIds, -30, -40, 0));
		final MIL3MyLocationOverlay myLocationOverlay = new MIL3MyLocationOverlay(this, _map);
		if (_myLocation != null) {
			// The overlay receives the last known fix, so the position shows before any update
			// arrives.
			myLocationOverlay.onLocationChanged(_myLocation);
		}
		_map.getOverlays().add(myLocationOverlay);
		findViewById(R.id.lnlcenterInUserLocation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myLocationOverlay.getMyLocation() != null) {
					_map.getController().animateTo(myLocationOverlay.getMyLocation());
				}
			}
		});
	}

	/** The filter button opens the localities; choosing one lists only its items. */
	private void setupLocalities() {
		ArrayList<MIL3DataGroupItem> localities = new ArrayList<MIL3DataGroupItem>();
		ArrayList<String> localityNames = new ArrayList<String>();
		for (MIL3DataGroupItem item : _items) {
			// Each distinct non-null _keywords value becomes one locality; ids follow first
			// appearance, and the alphabetical sort then reorders the list.
			if (item._keywords != null && !localityNames.contains(item._keywords)) {
				localityNames.add(item._keywords);
				MIL3DataGroupItem locality = new MIL3DataGroupItem(localities.size(), null);
				locality._keywords = item._keywords;
				locality._text = item._keywords;
				localities.add(locality);
			}
		}
		Collections.sort(localities, new MIL3DataGroupItemSortAlphabetically());
		final MIL3ItemABAELocalAdapter localAdapter = new MIL3ItemABAELocalAdapter(asAdapterData(localities), this, getLayoutInflater(), null);
		ListView localityList = (ListView) findViewById(R.id.list2);
		localityList.setAdapter(localAdapter);
		localityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's _keywords, not its position, selects the items, so the sorted
				// order does not matter.
				chooseLocality(((MIL3DataGroupItem) localAdapter.getItem(position))._keywords);
			}
		});
		findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (historyIndex == 0) {
					_mainFlipper.setDisplayedChild(1);
					historyIndex++;
				}
			}
		});
	}

	private void chooseLocality(String locality) {
		ArrayList<MIL3DataGroupItem> items = new ArrayList<MIL3DataGroupItem>();
		ArrayList<String> groupIds = new ArrayList<String>();
		for (int i = 0; i < _items.size(); i++) {
			// Calling equals on locality skips items whose _keywords is null, and locality itself
			// is never null because only non-null keywords became localities.
			if (locality.equals(_items.get(i)._keywords)) {
				items.add(_items.get(i));
				groupIds.add(_groupIds.get(i));
			}
		}
		showItems(items, groupIds);
		// historyIndex stays at 1 after a choice, so the next Back sees this flag and restores all
		// items.
		_localityChosen = true;
		_mainFlipper.setDisplayedChild(0);
	}

	public MapView getMap() {
		return _map;
	}

	/** Undoes the last step: an open search first, then the locality step. */
	@Override
	public void onBackPressed() {
		// An open search is undone before the locality step; clearing the text also fires the text
		// watcher, which filters the current list with an empty string.
		if (historyIndexCancel > 0) {
			_edtSearch.setText("");
			_headerFlipper.setDisplayedChild(0);
			historyIndexCancel--;
		}
		else if (historyIndex > 0) {
			if (_localityChosen) {
				showItems(_items, _groupIds);
				_localityChosen = false;
			}
			_mainFlipper.setDisplayedChild(0);
			historyIndex--;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled here only while a step is open; otherwise the key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && (historyIndex > 0 || historyIndexCancel > 0)) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// MyMapView hands its gestures here; none is consumed, so the map and its overlays get every touch
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
