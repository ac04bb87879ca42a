/*
 * Stateless static helpers; each reads what it needs from the Context or arguments passed in, so
 * any component holding a Context can use them.
 */
package com.talnovio.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * Small helpers shared by the base and style packages. No member throws a checked exception.
 */
public class Utils {

	/**
	 * The constant's name, lower-cased, is the resource type handed to getIdentifier, so DRAWABLE
	 * searches drawable resources and STRING searches string resources.
	 */
	public static enum IdentifierType {DRAWABLE, ID, LAYOUT, STRING}

	/**
	 * Adds a resource name to the list; null, empty and repeated names are skipped.
	 */
	public static void addItemToArrayList(ArrayList<String> list, String item) {
		// list.contains keeps the list free of duplicates at the cost of a linear scan on every
		// add.
		if (!isNullOrEmpty(item) && !list.contains(item)) {
			list.add(item);
		}
	}

	/**
	 * Looks a resource of this app up by name; 0 when there is none.
	 */
	public static int getIdentifier(Context context, String name, IdentifierType type) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(), context.getPackageName());
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static int getDip(Context context, int dip) {
		// The float result is truncated toward zero; for example 10 dip at density 1.5 gives 15,
		// and 1 dip at density 1.5 gives 1.
		return (int) getDip(context, (float) dip);
	}

	public static float getDip(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/**
	 * Large and extra large screens count as tablets.
	 */
	public static boolean isTabletDevice(Context context) {
		// The mask keeps only the size bits, so SMALL and NORMAL fall below LARGE while LARGE and
		// XLARGE pass.
		int screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Shows a message with an OK button; with finishActivityOnOk the activity closes on OK.
	 */
	public static void showAlert(final Context context, String title, String message, final boolean finishActivityOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The cast requires context to be an Activity whenever finishActivityOnOk is true;
				// otherwise context is never cast.
				if (finishActivityOnOk) {
					((Activity) context).finish();
				}
			}
		}).show();
	}

	/**
	 * Trims the text for comparisons; null gives an empty string.
	 */
	public static String cleanString(String value) {
		return value == null ? "" : value.trim();
	}
}
