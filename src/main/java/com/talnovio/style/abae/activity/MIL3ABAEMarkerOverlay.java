/*
 * Turns a list of data items, whose latitude and longitude are decimal strings, into map markers,
 * and on a marker tap shows a tooltip pinned to that point and pans the map. populate() in the
 * constructor makes the base class call size() and then createItem for each index. onTap(int)
 * calls createItem again to recover the item's point. dataItems and groupID are read at the same
 * index, so groupID must hold at least as many entries as dataItems. A tap anywhere on the map
 * first removes all child views of the map, which clears an earlier tooltip before a new one is
 * added.
 */
package com.talnovio.style.abae.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.style.abae.R;

import java.util.ArrayList;

public class MIL3ABAEMarkerOverlay extends ItemizedOverlay<OverlayItem> {
	private Context ctx;
	/**
	 * Reassigned on every createItem call, so it only holds the most recently built drawable; each
	 * item keeps its own through setMarker.
	 */
	private Drawable marker;
	private ArrayList<MIL3DataGroupItem> dataItems;
	private ArrayList<String> groupID;
	private MapView mapView;
	
	/**
	 * xx and yy are the pixel offsets of the tooltip from its point; dx is the horizontal pixel
	 * shift applied when panning after a tap.
	 */
	private int xx;
	private int yy;
	private int dx;

	public MIL3ABAEMarkerOverlay(Context ctx, MapView m, ArrayList<MIL3DataGroupItem> dataItems,
			ArrayList<String> groupID, int x, int y, int dx) {
		// No default marker is passed, so every item must get its own drawable in createItem.
		super(null);

		this.ctx = ctx;
		this.dataItems = dataItems;
		this.groupID = groupID;
		this.mapView = m;
		
		this.xx = x;
		this.yy = y;
		this.dx = dx;

		// Must run after the fields are set, because it calls size() and createItem, which read
		// dataItems and groupID.
		populate();
	}

	protected OverlayItem createItem(int i) {
		// Degrees become the integer microdegrees GeoPoint expects, e.g. "40.5" gives 40500000.0,
		// and intValue truncates toward zero; a non-numeric string makes parseDouble throw.
		Double latv = Double.parseDouble(dataItems.get(i)._lat) * 1E6;
		Double lonv = Double.parseDouble(dataItems.get(i)._lon) * 1E6;

		GeoPoint point = new GeoPoint(latv.intValue(), lonv.intValue());
		OverlayItem oi = new OverlayItem(point, null, null);

		Resources r = ctx.getResources();
		// Group "1", "2" and "3" each pick a drawable, and any other id falls to the unknown
		// drawable; a null id throws on equals.
		if (groupID.get(i).equals("1")) {
			marker = r.getDrawable(R.drawable.img_abae_map_mar_android);
		} else if (groupID.get(i).equals("2")) {
			marker = r.getDrawable(R.drawable.img_abae_map_fluvial_android);
		} else if (groupID.get(i).equals("3")) {
			marker = r.getDrawable(R.drawable.img_abae_map_marina_android);
		} else {
			marker = r.getDrawable(R.drawable.img_abae_map_unknown_android);
		}

		// Puts the image's bottom-centre on the geo point, e.g. a 40x60 image gets bounds (-20,
		// -60, 20, 0).
		marker.setBounds(0 - marker.getIntrinsicWidth() / 2,
				0 - marker.getIntrinsicHeight(),
				marker.getIntrinsicWidth() / 2, 0);

		oi.setMarker(marker);

		return oi;

	}

	public int size() {
		return dataItems.size();

	}

	@Override
	public boolean onTap(final int i) {
		String text = dataItems.get(i)._text;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.abae_l3layout_tooltip, null);
		Typeface tfTheSansBold = Typeface.createFromAsset(ctx.getResources()
				.getAssets(), "fonts/TheSans-Bold.otf");
		// The item is rebuilt only to read its point, which also reassigns the marker field.
		GeoPoint gpoint = createItem(i).getPoint();
		// Fixed width of 375 pixels, offset by xx and yy from the point; MODE_MAP keeps the
		// tooltip moving with the map.
		MapView.LayoutParams params = new MapView.LayoutParams(375,
				MapView.LayoutParams.WRAP_CONTENT, gpoint, this.xx, this.yy,
				MapView.LayoutParams.LEFT);
		params.mode = MapView.LayoutParams.MODE_MAP;
		TextView txtTooltipTitle = (TextView) ll
				.findViewById(R.id.txtTooltipTitle);
		txtTooltipTitle.setText(text);
		txtTooltipTitle.setTypeface(tfTheSansBold);

		LinearLayout imgTooltip = (LinearLayout) ll
				.findViewById(R.id.imgTooltip);

		// Uses the same group-to-image mapping as the markers, so tooltip and marker styles match.
		if (groupID.get(i).equals("1")) {
			imgTooltip
					.setBackgroundResource(R.drawable.img_abae_map_tooltip_small_android_final);
		} else if (groupID.get(i).equals("2")) {
			imgTooltip
					.setBackgroundResource(R.drawable.img_abae_map_fluvial_tooltip_small_android);
		} else if (groupID.get(i).equals("3")) {
			imgTooltip
					.setBackgroundResource(R.drawable.img_abae_map_marina_tooltip_small_android);
		} else {
			imgTooltip
					.setBackgroundResource(R.drawable.img_abae_map_unknown_tooltip_small_android);
		}

		final ImageView imgTooltipAction = (ImageView) ll
				.findViewById(R.id.imgTooltipAction);
		// The action arrow is shown only when the item names a target screen.
		if (dataItems.get(i)._targetScreen != null) {
			imgTooltipAction.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
					// listener; the jump happens only on ACTION_UP.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						imgTooltipAction
								.setImageResource(R.drawable.img_abae_map_tooltip_arrow_pressed);
						handled = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						imgTooltipAction
								.setImageResource(R.drawable.img_abae_map_tooltip_arrow);
						GlobalSettings._activityFlowImplementation
								.jumpToTargetScreen(ctx,
										dataItems.get(i)._targetScreen, false,
										ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW,
										ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
										null);
					}

					// On ACTION_CANCEL the pressed image is restored without jumping.
					if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						imgTooltipAction
								.setImageResource(R.drawable.img_abae_map_tooltip_arrow);
					}
					return handled;
				}
			});

			imgTooltipAction.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

				}
			});
		} else {
			imgTooltipAction.setVisibility(View.GONE);
		}

		// Earlier tooltips are not removed here; onTap(GeoPoint, MapView) clears them before the
		// base class dispatches to this method.
		mapView.addView(ll, params);

		// Move the center so the item is not centered
		GeoPoint point = createItem(i).getPoint();
		Point point2 = new Point();
		// Shifts the new centre dx pixels right of the marker on the same row, e.g. marker at
		// x=200 with dx=100 centres on x=300, leaving the marker left of centre.
		mapView.getProjection().toPixels(point, point2);
		int x = point2.x;
		int y = point2.y;

		// Set the new center
		GeoPoint p = mapView.getProjection().fromPixels(point2.x + this.dx, point2.y);
		mapView.getController().animateTo(p);

		// Returning true consumes the tap.
		return (true);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView map) {

		// Clears the map held in the field, not the map passed in, before the base hit test.
		mapView.removeAllViews();

		return super.onTap(p, map);
	}

	@Override
	public void draw(android.graphics.Canvas canvas, MapView mapView,
			boolean shadow) {
		// The shadow flag is ignored, so shadows are never drawn.
		super.draw(canvas, mapView, false);
	}
}
