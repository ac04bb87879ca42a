/*
 * getData builds a fresh MIL5Data on each call and keeps nothing between calls. It loads the
 * screen's XML and lets MICommonDataAccess fill the shared fields, then reads each section from
 * the root element. Single sections (location, textArea, contacts) take the first matching
 * element. Repeated ones (event, qualifier, detail, mediaLibrary, webLink) become arrays sized to
 * the match count and filled in document order. Every lookup uses getElementsByTagName, which
 * searches all descendants, so an element with one of these names is found at any depth.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL5Data;
import com.talnovio.base.data.subdata.MIL5DataCalendar;
import com.talnovio.base.data.subdata.MIL5DataContacts;
import com.talnovio.base.data.subdata.MIL5DataDetail;
import com.talnovio.base.data.subdata.MIL5DataMediaLibrary;
import com.talnovio.base.data.subdata.MIL5DataQualifier;
import com.talnovio.base.data.subdata.MIL5DataWebLink;

import java.text.SimpleDateFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds MIL5Data for one detail screen from its XML: location, calendar events, qualifiers, text
 * area, details, media libraries, web links and contacts. An absent section leaves its field null.
 */
public class MIL5DataAccess extends MIDataAccess implements IMIDataAccess {

	@Override
	public final MIL5Data getData(Context context, String screenId) throws Exception {
		MIL5Data resultLayout = new MIL5Data();

		Document xmlDocument = null;
		try {
			xmlDocument = getFileXmlDocument(context, screenId);
		} catch (Exception ex) {
			// The failure is logged under a tag and method name taken from the current call stack,
			// then rethrown unchanged, so the caller never receives a half-built MIL5Data.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			throw ex;
		}
		// The shared layout fields go into the same resultLayout before any L5 section, and
		// xmlDocument is non-null here because a failed load has already thrown.
		MICommonDataAccess.setCommmonLayout(context, xmlDocument, resultLayout, screenId);

		Element xmlRootElement = xmlDocument.getDocumentElement();

		// Location: only the first element counts
		Element locationElement = getFirstElement(xmlRootElement, "location");
		if (locationElement != null) {
			// The coordinates are kept as the raw attribute strings and are not parsed here.
			resultLayout._locationTitle = getXMLAttributeString(locationElement, "title", false);
			resultLayout._locationLat = getXMLAttributeString(locationElement, "lat", false);
			resultLayout._locationLong = getXMLAttributeString(locationElement, "long", false);
		}

		// Calendar events
		NodeList eventNodeList = xmlRootElement.getElementsByTagName("event");
		if (eventNodeList.getLength() > 0) {
			// The array length equals the number of event elements, and index i holds the i-th one
			// in document order; for example three events give a _calendars of length 3 with the
			// first at index 0.
			resultLayout._calendars = new MIL5DataCalendar[eventNodeList.getLength()];
			for (int i = 0; i < eventNodeList.getLength(); i++) {
				Element eventElement = (Element) eventNodeList.item(i);
				MIL5DataCalendar calendar = new MIL5DataCalendar();
				// A new SimpleDateFormat is made for every read, and the pattern expects a
				// four-digit year, two-digit month and two-digit day joined by hyphens.
				calendar._eventStartDate = getXMLAttributeDate(eventElement, "startDate", new SimpleDateFormat("yyyy-MM-dd"), true);
				calendar._eventEndDate = getXMLAttributeDate(eventElement, "endDate", new SimpleDateFormat("yyyy-MM-dd"), false);
				resultLayout._calendars[i] = calendar;
			}
		}

		// Qualifiers
		NodeList qualifierNodeList = xmlRootElement.getElementsByTagName("qualifier");
		if (qualifierNodeList.getLength() > 0) {
			resultLayout._qualifiers = new MIL5DataQualifier[qualifierNodeList.getLength()];
			for (int i = 0; i < qualifierNodeList.getLength(); i++) {
				Element qualifierElement = (Element) qualifierNodeList.item(i);
				resultLayout._qualifiers[i] = new MIL5DataQualifier(getXMLAttributeString(qualifierElement, "img", true), getXMLAttributeString(qualifierElement, "title", false));
			}
		}

		// Text area
		Element textAreaElement = getFirstElement(xmlRootElement, "textArea");
		if (textAreaElement != null) {
			// Only the text attribute is read; any body text inside the element is ignored.
			resultLayout._textArea = getXMLAttributeString(textAreaElement, "text", false);
		}

		// Details
		NodeList detailNodeList = xmlRootElement.getElementsByTagName("detail");
		if (detailNodeList.getLength() > 0) {
			// Each detail takes title and text through its constructor, while img and imgSeparator
			// are set afterwards as plain fields.
			resultLayout._detailDetails = new MIL5DataDetail[detailNodeList.getLength()];
			for (int i = 0; i < detailNodeList.getLength(); i++) {
				Element detailElement = (Element) detailNodeList.item(i);
				MIL5DataDetail detail = new MIL5DataDetail(getXMLAttributeString(detailElement, "title", false), getXMLAttributeString(detailElement, "text", false));
				detail._img = getXMLAttributeString(detailElement, "img", false);
				detail._imgSeparator = getXMLAttributeString(detailElement, "imgSeparator", false);
				resultLayout._detailDetails[i] = detail;
			}
		}

		// Media libraries
		NodeList mediaLibraryNodeList = xmlRootElement.getElementsByTagName("mediaLibrary");
		if (mediaLibraryNodeList.getLength() > 0) {
			resultLayout._mediaLibraries = new MIL5DataMediaLibrary[mediaLibraryNodeList.getLength()];
			for (int i = 0; i < mediaLibraryNodeList.getLength(); i++) {
				Element mediaLibraryElement = (Element) mediaLibraryNodeList.item(i);
				MIL5DataMediaLibrary mediaLibrary = new MIL5DataMediaLibrary(getXMLAttributeString(mediaLibraryElement, "img", false), getXMLAttributeString(mediaLibraryElement, "targetScreen", true));
				mediaLibrary._title = getXMLAttributeString(mediaLibraryElement, "title", false);
				resultLayout._mediaLibraries[i] = mediaLibrary;
			}
		}

		// Web links
		NodeList webLinkNodeList = xmlRootElement.getElementsByTagName("webLink");
		if (webLinkNodeList.getLength() > 0) {
			resultLayout._webLinks = new MIL5DataWebLink[webLinkNodeList.getLength()];
			for (int i = 0; i < webLinkNodeList.getLength(); i++) {
				Element webLinkElement = (Element) webLinkNodeList.item(i);
				MIL5DataWebLink webLink = new MIL5DataWebLink(getXMLAttributeString(webLinkElement, "urlTitle", false), getXMLAttributeString(webLinkElement, "urlText", false));
				webLink._urlImg = getXMLAttributeString(webLinkElement, "urlImg", false);
				webLink._urlOpenLink = getXMLAttributeString(webLinkElement, "urlOpenLink", true);
				resultLayout._webLinks[i] = webLink;
			}
		}

		// Contacts
		Element contactsElement = getFirstElement(xmlRootElement, "contacts");
		if (contactsElement != null) {
			// _contacts is created only when a contacts element exists, so it stays null when the
			// section is absent.
			resultLayout._contacts = new MIL5DataContacts();
			resultLayout._contacts._urlOpenLink = getXMLAttributeString(contactsElement, "urlOpenLink", false);
		}

		return resultLayout;
	}

	/**
	 * Returns the first descendant with the tag in document order, or null when there is none;
	 * later matches are ignored.
	 */
	private static Element getFirstElement(Element parent, String tagName) {
		NodeList nodeList = parent.getElementsByTagName(tagName);
		return nodeList.getLength() > 0 ? (Element) nodeList.item(0) : null;
	}
}
