/*
 * Holds overlay items added by callers, and when a titled item is tapped builds a balloon in code:
 * background, icon, title and action arrow. The balloon is pinned to the item and the map pans so
 * the item sits left of centre. layoutData is read at the tapped item's index for the icon and
 * button images, so it must line up with mOverlays. An item with a null title only records its
 * index and defers to the base class. The balloon's arrow jumps to the screen named by the item's
 * snippet, and a tap anywhere on the map first removes all map child views.
 */
package com.talnovio.style.abae.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.style.abae.R;

import java.util.ArrayList;

public class MIL3MarkerOverlay extends ItemizedOverlay {

	private long lastTouchTime = -1;
	/**
	 * Index of the last tapped item; stays -1 until a tap.
	 */
	int currentindex = -1;
	private MIL3ABAEActivity ctx;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Filled in step with mOverlays by addOverlay(OverlayItem, int).
	 */
	ArrayList<Integer> order = new ArrayList<Integer>();

	private MapView mapView;
	ArrayList<MIL3DataGroupItem> layoutData;
	private LayoutInflater inflater;
	final MapController mc;
	RelativeLayout rlBalloon;
	private View shownView;
	public MIL3MarkerOverlay(Drawable defaultMarker, MIL3ABAEActivity context,
			MapView m, ArrayList<MIL3DataGroupItem> items) {
		super(defaultMarker);
		layoutData = items;
		mapView = m;
		ctx = context;
		mc = mapView.getController();
		// Runs while mOverlays is still empty, so the overlay starts with zero items.
		populate();
	}

	/**
	 * Each add calls populate so the base class sees the new size.
	 */
	public void addOverlay(OverlayItem overlay, int t) {
		mOverlays.add(overlay);
		order.add(t);
		populate();
	}

	/**
	 * Replaces an existing item; position must be below size(), or set throws.
	 */
	public void addOverlay(int position, OverlayItem item) {
		mOverlays.set(position, item);
		populate();
	}

	@Override
	protected synchronized OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(final int index) {
		ctx.getResources().getDrawable(R.drawable.icon);
		final OverlayItem item = mOverlays.get(index);
		// Clears the previous balloon before a new one is built.
		ctx.getMap().removeAllViewsInLayout();

		// Items without a title get no balloon.
		if (item.getTitle() == null) {
			currentindex = index;
			return super.onTap(index);
		}
		String descr;
		// Snippets over 35 characters are cut to 32 plus "...", e.g. 40 characters become 35; a
		// null snippet throws here.
		if (item.getSnippet().length() > 35)
			descr = item.getSnippet().substring(0, 32) + "...";
		else
			descr = item.getSnippet();
		rlBalloon = new RelativeLayout(ctx);

		// Offset 62 pixels right and 68 up from the item's point, with FILL_PARENT size.
		MapView.LayoutParams lp = new MapView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				item.getPoint(), 62, -68, MapView.LayoutParams.LEFT);
		rlBalloon.setLayoutParams(lp);

		Typeface tfTheSansBold = Typeface.createFromAsset(ctx.getResources()
				.getAssets(), "fonts/TheSans-Bold.otf");
		int s = descr.length();
		int imgLength;
		// Estimates text width at 7 pixels per character, e.g. 35 characters give 245. The
		// shortened text is used only for this estimate and is never displayed.
		imgLength = s * 7;
		ImageView ivBalloon = new ImageView(ctx);
		ivBalloon.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lpIvBallon = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpIvBallon.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
		lpIvBallon.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);

		// Fixed 320x58 pixels overrides WRAP_CONTENT.
		lpIvBallon.width = 320;

		lpIvBallon.height = 58;

		ivBalloon.setImageResource(R.drawable.img_abae_map_tooltip_android);
		ivBalloon.setLayoutParams(lpIvBallon);
		// Id 3 is the anchor that the arrow, the second label and the action button refer to in
		// their rules.
		ivBalloon.setId(3);
		rlBalloon.addView(ivBalloon);

		// balloon frame
		ImageView ivBalloonFrame = new ImageView(ctx);
		ivBalloonFrame.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lpIvBallonFrame = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpIvBallonFrame.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 3);
		lpIvBallonFrame.setMargins(0, 5, 5, 5);
		lpIvBallonFrame.width = 37;
		lpIvBallonFrame.height = 39;

		// Uses the configured tooltip icon file, falls back to the app icon when it yields no
		// bitmap, and leaves the image empty if loading throws.
		try {
			Bitmap bm;
			bm = MIDataAccess.getFileBitmap(ctx,
					layoutData.get(index)._tooltip_icon);
			if (bm != null)
				ivBalloonFrame.setImageBitmap(bm);
			else
				ivBalloonFrame.setImageResource(R.drawable.icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ivBalloonFrame.setLayoutParams(lpIvBallonFrame);
		rlBalloon.addView(ivBalloonFrame);

		// arrow
		ImageView ivBalloonArrow = new ImageView(ctx);
		ivBalloonArrow.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lpIvBallonArrow = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpIvBallonArrow.addRule(RelativeLayout.BELOW, 3);
		lpIvBallonArrow.width = 7;
		lpIvBallonArrow.height = 9;
		// Centres the small arrow under the estimated text width, e.g. 245 gives (245 + 55) / 2 =
		// 150.
		lpIvBallonArrow.leftMargin = (imgLength + 55) / 2;

		ivBalloonArrow.setLayoutParams(lpIvBallonArrow);
		rlBalloon.addView(ivBalloonArrow);

		TextView tvName = new TextView(ctx);
		RelativeLayout.LayoutParams lpTvName = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		lpTvName.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpTvName.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tvName.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tvName.setTypeface(null, Typeface.BOLD);
		tvName.setPadding(10, 10, 5, 5);
		tvName.setId(4);
		tvName.setTypeface(tfTheSansBold);
		tvName.setTextColor(Color.parseColor("#ffffff"));

		TextView tvName2 = new TextView(ctx);
		RelativeLayout.LayoutParams lpTvName2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		lpTvName2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpTvName2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lpTvName2.addRule(RelativeLayout.BELOW, 3);
		tvName2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tvName2.setPadding(5, 25, 5, 5);
		tvName2.setId(5);

		// Only the title is displayed in the balloon.
		tvName.setText(item.getTitle());
		rlBalloon.addView(tvName);

		ImageView ivBalloonArrowAction = new ImageView(ctx);
		ivBalloonArrowAction.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lpIvBallonArrowAction = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpIvBallonArrowAction.addRule(RelativeLayout.ALIGN_RIGHT, 3);
		lpIvBallonArrowAction.setMargins(10, 2, 15, 0);
		lpIvBallonArrowAction.width = 40;
		lpIvBallonArrowAction.height = 50;

		// This default stays if loading the button file throws; a null bitmap switches to a second
		// fallback image.
		ivBalloonArrowAction
				.setImageResource(R.drawable.img_abae_map_tooltip_arrow);
		try {
			Bitmap bm;
			bm = MIDataAccess.getFileBitmap(ctx,
					layoutData.get(index)._tooltip_button);
			if (bm != null)
				ivBalloonArrowAction.setImageBitmap(bm);
			else
				ivBalloonArrowAction
						.setImageResource(R.drawable.img_tooltip_arrow_action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivBalloonArrowAction.setLayoutParams(lpIvBallonArrowAction);
		ivBalloonArrowAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Jumps to the screen named by the full snippet, not the shortened text.
				GlobalSettings._activityFlowImplementation.jumpToTargetScreen(
						ctx, item.getSnippet(), false,
						ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW,
						ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
			}
		});
		rlBalloon.addView(ivBalloonArrowAction);
		ctx.getMap().addView(rlBalloon, lp);
		// Kept so removeBallon can take this view off the map.
		shownView = rlBalloon;

		// Move the center so the item is not centered
		GeoPoint point = createItem(index).getPoint();
		Point point2 = new Point();
		mapView.getProjection().toPixels(point, point2);
		// Pans so the new centre is 150 pixels right of the item on the same row.
		GeoPoint p = mapView.getProjection().fromPixels(point2.x + 150,
				point2.y);
		mc.animateTo(p);

		currentindex = index;
		return true;
	}

	/**
	 * Removes only the last balloon shown; before any titled tap shownView is still null.
	 */
	public void removeBallon() {
		mapView.removeView(shownView);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView map) {
		// Removes all views before the base hit test, which calls onTap(int) for the item hit.
		map.removeAllViews();
		return super.onTap(p, map);
	}

	@Override
	public void draw(android.graphics.Canvas canvas, MapView mapView,
			boolean shadow) {
		// The shadow pass is never drawn.
		super.draw(canvas, mapView, false);
	}
}
