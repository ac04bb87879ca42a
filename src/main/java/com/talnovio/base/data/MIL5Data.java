/*
 * Collects every image a detail page references, after the common screen names, by walking each
 * optional section in a fixed order: detail sections, promotion info, qualifiers, contacts,
 * location, table, media libraries, web links and calendars. Each array or object section is
 * skipped when null, and most sections contribute their _img and _imgSeparator. Text, coordinate
 * and target fields such as _tableTitle or _locationLat add nothing. The only names that are not
 * images come from media library targets ending in an audio or picture extension.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL5DataCalendar;
import com.talnovio.base.data.subdata.MIL5DataContacts;
import com.talnovio.base.data.subdata.MIL5DataDetail;
import com.talnovio.base.data.subdata.MIL5DataMediaLibrary;
import com.talnovio.base.data.subdata.MIL5DataOpeningHours;
import com.talnovio.base.data.subdata.MIL5DataPromotionInfo;
import com.talnovio.base.data.subdata.MIL5DataQualifier;
import com.talnovio.base.data.subdata.MIL5DataTableRow;
import com.talnovio.base.data.subdata.MIL5DataTableRowColumn;
import com.talnovio.base.data.subdata.MIL5DataWebLink;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Detail page with details, table, contacts, media, web links, calendars and location
 */
public class MIL5Data extends MICommonData implements IMIData
{

	/**
	 * Each of these detail arrays is read as elements whose _img and _imgSeparator are gathered;
	 * opening hours use their own element type with the same two fields.
	 */
	public MIL5DataDetail _detailPrices[];
	public MIL5DataPromotionInfo _detailPromotionInfo;
	public MIL5DataDetail _detailPaymentMethods[];
	public MIL5DataOpeningHours _detailOpeningHours[];
	public MIL5DataDetail _detailClosures[];
	public MIL5DataDetail _detailParkings[];
	public MIL5DataDetail _detailPeopleWithDisabilities[];
	public MIL5DataDetail _detailDetails[];
	public String _tableTitle;
	public MIL5DataTableRow _tableRows[];
	public MIL5DataQualifier _qualifiers[];
	public String _tableImg;
	public String _tableImgSeparator;
	public MIL5DataContacts _contacts;
	public String _textArea = null;
	public MIL5DataMediaLibrary _mediaLibraries[];
	public MIL5DataWebLink _webLinks[];
	public String _webLinksTitle;
	public String _webLinksImg;
	public MIL5DataCalendar _calendars[];
	public String _calendarsImg;
	public String _calendarsTitle;
	public String _locationTitle;
	public String _locationTarget;
	public String _locationTargetParam;
	public String _locationOpenMap;
	public String _locationOpenGps;
	public String _locationLat;
	public String _locationLong;
	public String _locationLandMarker;
	public String _locationImg;


	/**
	 * Returns a list of gathered MI file names
	 */
	@Override
	public ArrayList<String> getResourceFileNameList(Context context)
	{
		ArrayList<String> res = new ArrayList<String>();

		// Super class elements
		res.addAll(super.getResourceFileNameList(context));

		// Images
		if (_detailPrices != null)
			for (MIL5DataDetail detailPricesItem : _detailPrices)
			{
				Utils.addItemToArrayList(res, detailPricesItem._img);
				Utils.addItemToArrayList(res, detailPricesItem._imgSeparator);
			}

		// Promotion info and contacts are single objects rather than arrays, so they are checked
		// for null once instead of looped over.
		if (_detailPromotionInfo != null)
		{
			Utils.addItemToArrayList(res, _detailPromotionInfo._img);
			Utils.addItemToArrayList(res, _detailPromotionInfo._imgSeparator);
		}

		if (_detailPaymentMethods != null)
			for (MIL5DataDetail detailPaymentMethodsItem : _detailPaymentMethods)
			{
				Utils.addItemToArrayList(res, detailPaymentMethodsItem._img);
				Utils.addItemToArrayList(res, detailPaymentMethodsItem._imgSeparator);
			}

		if (_detailOpeningHours != null)
			for (MIL5DataOpeningHours detailOpeningHoursItem : _detailOpeningHours)
			{
				Utils.addItemToArrayList(res, detailOpeningHoursItem._img);
				Utils.addItemToArrayList(res, detailOpeningHoursItem._imgSeparator);
			}

		if (_detailClosures != null)
			for (MIL5DataDetail detailClosuresItem : _detailClosures)
			{
				Utils.addItemToArrayList(res, detailClosuresItem._img);
				Utils.addItemToArrayList(res, detailClosuresItem._imgSeparator);
			}

		if (_detailParkings != null)
			for (MIL5DataDetail detailParkingsItem : _detailParkings)
			{
				Utils.addItemToArrayList(res, detailParkingsItem._img);
				Utils.addItemToArrayList(res, detailParkingsItem._imgSeparator);
			}

		if (_detailPeopleWithDisabilities != null)
			for (MIL5DataDetail detailPeopleWithDisabilitiesItem : _detailPeopleWithDisabilities)
			{
				Utils.addItemToArrayList(res, detailPeopleWithDisabilitiesItem._img);
				Utils.addItemToArrayList(res, detailPeopleWithDisabilitiesItem._imgSeparator);
			}

		if (_detailDetails != null)
			for (MIL5DataDetail detailDetailsItem : _detailDetails)
			{
				Utils.addItemToArrayList(res, detailDetailsItem._img);
				Utils.addItemToArrayList(res, detailDetailsItem._imgSeparator);
			}

		if (_qualifiers != null)
			for (MIL5DataQualifier qualifiersItem : _qualifiers)
			{
				Utils.addItemToArrayList(res, qualifiersItem._img);
				Utils.addItemToArrayList(res, qualifiersItem._imgSeparator);
			}

		// The six per-channel icons come first, then the contact block's own _img and
		// _imgSeparator.
		if (_contacts != null)
		{
			Utils.addItemToArrayList(res, _contacts._phone1Img);
			Utils.addItemToArrayList(res, _contacts._phone2Img);
			Utils.addItemToArrayList(res, _contacts._mobileImg);
			Utils.addItemToArrayList(res, _contacts._faxImg);
			Utils.addItemToArrayList(res, _contacts._urlImg);
			Utils.addItemToArrayList(res, _contacts._emailImg);
			Utils.addItemToArrayList(res, _contacts._img);
			Utils.addItemToArrayList(res, _contacts._imgSeparator);
		}

		// _locationImg, _tableImg, _tableImgSeparator, _webLinksImg and _calendarsImg are passed
		// without a null check, so how a missing one is handled rests on Utils.addItemToArrayList.
		Utils.addItemToArrayList(res, _locationImg);

		Utils.addItemToArrayList(res, _tableImg);
		Utils.addItemToArrayList(res, _tableImgSeparator);
		// Only the row array is null-checked: each row and its _columns must be non-null, and each
		// column contributes its _img.
		if (_tableRows != null)
			for (MIL5DataTableRow tableRowsItem : _tableRows)
				for (MIL5DataTableRowColumn tableRowsItemColumn : tableRowsItem._columns)
					Utils.addItemToArrayList(res, tableRowsItemColumn._img);

		// The suffix test is case-sensitive: a target of song.mp3 or photo.jpeg is added, while
		// SONG.MP3, clip.mp4 or a screen id with no extension is not.
		if (_mediaLibraries != null)
			for (MIL5DataMediaLibrary mediaLibrariesItem : _mediaLibraries)
			{
				Utils.addItemToArrayList(res, mediaLibrariesItem._img);

				// Media files referenced as target are resources too
				if ((mediaLibrariesItem._targetScreen != null) &&
						(mediaLibrariesItem._targetScreen.endsWith(".mp3") ||
								mediaLibrariesItem._targetScreen.endsWith(".wav") ||
								mediaLibrariesItem._targetScreen.endsWith(".jpg") ||
								mediaLibrariesItem._targetScreen.endsWith(".jpeg") ||
								mediaLibrariesItem._targetScreen.endsWith(".bmp")))
					Utils.addItemToArrayList(res, mediaLibrariesItem._targetScreen);
			}

		// Each web link gives its _urlImg and each calendar below its _eventImg; the shared
		// section image follows each loop.
		if (_webLinks != null)
			for (MIL5DataWebLink webLinksItem : _webLinks)
				Utils.addItemToArrayList(res, webLinksItem._urlImg);
		Utils.addItemToArrayList(res, _webLinksImg);

		if (_calendars != null)
			for (MIL5DataCalendar calendarsItem : _calendars)
				Utils.addItemToArrayList(res, calendarsItem._eventImg);
		Utils.addItemToArrayList(res, _calendarsImg);

		// The list keeps insertion order, so the common screen names stay first.
		return res;
	}

}
