/*
 * Reads the parts that every screen shares from a parsed XML document into an MICommonData: root
 * attributes, a style reference, the header, the application and context menus, and help.
 * setCommmonLayout does the filling, and other loaders call it after loading their own document,
 * so all screen types share one parsing path. getData loads the file named by the screen id
 * through the inherited getFileXmlDocument and then passes the document to setCommmonLayout. Each
 * section reads only its first matching element; extra ones are logged as warnings and skipped.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.MIStyleData;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;

import java.text.SimpleDateFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MICommonDataAccess extends MIDataAccess implements IMIDataAccess {
	/**
	 * Fills the caller's layout in place and returns nothing. The screen id is stored as given,
	 * not read from the XML.
	 */
	protected static final void setCommmonLayout(Context context, Document xmlDocument, MICommonData layout, String screenId) throws Exception
	{
		final Element xmlRootElement = xmlDocument.getDocumentElement();

		layout._screenId = screenId;

		layout._screenType = getXMLAttributeString(xmlRootElement, "type", true);
		layout._screenVersion = getXMLAttributeDouble(xmlRootElement, "version", true);
		layout._screenLanguage = getXMLAttributeString(xmlRootElement, "language", false);
		// The timestamp uses a date-and-time pattern, and expires uses a date-only pattern.
		layout._screenTimestamp = getXMLAttributeDate(xmlRootElement, "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"), false);
		layout._screenExpires = getXMLAttributeDate(xmlRootElement, "expires", new SimpleDateFormat("yyyy-MM-dd"), false);

		// StyleData
        final NodeList xmlStyleNodeList = xmlRootElement.getElementsByTagName("style");
		// Any exception while reading or loading the style is logged and leaves _styleData null,
		// so a bad style does not stop the rest of the screen from being parsed.
		try {
			String styleFileName = getXMLAttributeString((Element) xmlStyleNodeList.item(0), "src", true);
			if (styleFileName == null) {
				layout._styleData = null;
			} else if (styleFileName.contains(".xml")) {
				layout._styleData = new MIStyleDataAccess().getData(context, styleFileName);
			} else {
				layout._styleData = new MIStyleData();
				layout._styleData._id = styleFileName;
			}
		} catch (Exception e) {
			// The log tag and method name come from the current thread's stack trace; every log
			// call in these files does the same.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Could not get the style XML");
			layout._styleData = null;
		}

		//-- header items 
		final NodeList xmlHeaderNodeList = xmlRootElement.getElementsByTagName("header");
		final int xmlHeaderNodeListLength = xmlHeaderNodeList.getLength();
		if ( xmlHeaderNodeListLength > 0 ) {
			if ( xmlHeaderNodeListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one header element on the screen. Only the fist one will be processed");
			}
			layout._headerImg = getXMLAttributeString((Element)xmlHeaderNodeList.item(0), "img", false);
			layout._headerTitle = getXMLAttributeString((Element)xmlHeaderNodeList.item(0), "title", false);
			layout._headerTargetScreen = getXMLAttributeString((Element)xmlHeaderNodeList.item(0), "targetScreen", false);
			layout._headerColor = getXMLAttributeString((Element)xmlHeaderNodeList.item(0), "color", false);
		}

		//-- Applications 
		final NodeList xmlApplicationsNodeList = xmlRootElement.getElementsByTagName("application");
		final int xmlApplicationsListLength = xmlApplicationsNodeList.getLength();
		if (xmlApplicationsListLength > 0) {
			if ( xmlApplicationsListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one application element on the screen. Only the fist one will be processed");
			}

			// The result stays null when the application element has no menu descendant.
			layout._applicationMenuItems = getMenuItems((Element)xmlApplicationsNodeList.item(0));			
		}

		//-- Context menu
		final NodeList xmlContextMenusNodeList = xmlRootElement.getElementsByTagName("contextMenu");
		final int xmlContextMenusListLength = xmlContextMenusNodeList.getLength();
		if (xmlContextMenusListLength > 0) {
			if ( xmlContextMenusListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one contextMenu element on the screen. Only the fist one will be processed");
			}

			layout._contextMenuItems = getMenuItems((Element)xmlContextMenusNodeList.item(0));			
		}

		//-- Help elements 
		final NodeList xmlHelpNodeList = xmlRootElement.getElementsByTagName("help");
		final int xmlHelpNodeListLength = xmlHelpNodeList.getLength();
		if ( xmlHelpNodeListLength > 0 ) {
			if ( xmlHelpNodeListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one help element on the screen. Only the fist one will be processed");
			}
			layout._helpImg = getXMLAttributeString((Element)xmlHelpNodeList.item(0), "img", false);
			layout._helpTitle = getXMLAttributeString((Element)xmlHelpNodeList.item(0), "title", false);
			layout._helpText = getXMLAttributeString((Element)xmlHelpNodeList.item(0), "text", false);
			layout._helpTargetScreen = getXMLAttributeString((Element)xmlHelpNodeList.item(0), "targetScreen", false);
		}
	}

	/**
	 * Returns null when the parent has no menu descendant, and an empty array when the first menu
	 * has no menuItem. Each item's _id is its position, so three menuItems get ids 0, 1 and 2.
	 */
	private static final MICommonDataMenuItem[] getMenuItems(Element fatherElement) throws Exception
	{
		//-- Menu items of the given element
		final NodeList xmlMenusNodeList = fatherElement.getElementsByTagName("menu");
		final int xmlMenusListLength = xmlMenusNodeList.getLength();
		if ( xmlMenusListLength > 0) {
			if ( xmlMenusListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one menu element. Only the fist one will be processed");
			}

			// menuItem elements at any depth below the first menu are included, because the lookup
			// searches all descendants.
			final NodeList xmlMenuItemsNodeList = ((Element)xmlMenusNodeList.item(0)).getElementsByTagName("menuItem");
			final int xmlMenuItemsListLength = xmlMenuItemsNodeList.getLength();
			MICommonDataMenuItem[] items = new MICommonDataMenuItem[xmlMenuItemsListLength];
			for ( int i = 0; i < xmlMenuItemsListLength; i++) {
				final Element menuItemElement = (Element)xmlMenuItemsNodeList.item(i);
				MICommonDataMenuItem menuItem = new MICommonDataMenuItem();
				menuItem._id = i;
				menuItem._text = getXMLAttributeString(menuItemElement, "text", true);
				menuItem._img = getXMLAttributeString(menuItemElement, "img", false);
				menuItem._targetScreen = getXMLAttributeString(menuItemElement, "targetScreen", true);
				items[i] = menuItem;
			}

			return items;
		}

		return null;
	}

	/**
	 * Builds a fresh result on each call. A failure to load the document is logged and rethrown
	 * unchanged.
	 */
	public final MICommonData getData(Context context, String screenId) throws Exception
	{
		final MICommonData resultLayout = new MICommonData();

		Document xmlDocument;
		try {
			xmlDocument = getFileXmlDocument(context, screenId);
		}
		catch ( Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			throw ex;
		}

		// Exceptions raised while filling the layout are not caught here; they reach the caller.
		setCommmonLayout(context, xmlDocument, resultLayout, screenId);

		return resultLayout;
	}
}
