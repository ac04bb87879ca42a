/*
 * Builds the data for an L0 screen from its XML file. MICommonDataAccess.setCommmonLayout supplies
 * the shared style, header, menus and help. This loader then adds the app logo and name, a weather
 * widget source screen, a list of option items, a default click target and a sponsor block. Each
 * section reads only the first matching element anywhere under the root, and a missing element
 * leaves its fields unassigned. Loading errors are logged and rethrown, and parsing errors
 * propagate to the caller.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL0Data;
import com.talnovio.base.data.subdata.MIL0DataOptionItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIL0DataAccess extends MIDataAccess implements IMIDataAccess {
	public final MIL0Data getData(Context context, String screenId) throws Exception
	{
		final MIL0Data resultLayout = new MIL0Data();

		Document xmlDocument;
		try {
			xmlDocument = getFileXmlDocument(context, screenId);
		}
		catch ( Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			throw ex;
		}

		// The common fields are filled from the same parsed document, so the file is read only
		// once.
		MICommonDataAccess.setCommmonLayout(context, xmlDocument, resultLayout, screenId);

		final Element xmlRootElement = xmlDocument.getDocumentElement();

		// logo
		final NodeList xmlAppLogoNodeList = xmlRootElement.getElementsByTagName("appLogo");
		// item(0) is null when no such element exists. Unlike the sections with a count check,
		// extra appLogo elements are ignored without a warning.
		if ( xmlAppLogoNodeList.item(0) != null ) {
			resultLayout._appLogoImg = getXMLAttributeString((Element)xmlAppLogoNodeList.item(0), "img", false);
		}

		// name
		final NodeList xmlAppNameNodeList = xmlRootElement.getElementsByTagName("appName");
		if ( xmlAppNameNodeList.item(0) != null ) {
			resultLayout._appNameText = getXMLAttributeString((Element)xmlAppNameNodeList.item(0), "text", false);
		}

		//-- weather widget
		final NodeList xmlMeteoWidgetNodeList = xmlRootElement.getElementsByTagName("meteoWidget");
		final int xmlMeteoWidgetNodeListLength = xmlMeteoWidgetNodeList.getLength();
		if ( xmlMeteoWidgetNodeListLength > 0 ) {
			if ( xmlMeteoWidgetNodeListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one meteoWidget element on the screen. Only the fist one will be processed");
			}

			resultLayout._meteoWidgetScrScreen = getXMLAttributeString((Element)xmlMeteoWidgetNodeList.item(0), "srcScreen", true);
		}

		//-- misc. options
		final NodeList xmlOptionsNodeList = xmlRootElement.getElementsByTagName("options");
		final int xmlOptionsListLength = xmlOptionsNodeList.getLength();
		if (xmlOptionsListLength > 0) {
			if ( xmlOptionsListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one options element on the screen. Only the first one will be processed");
			}

			final Element optionsNode = (Element)xmlOptionsNodeList.item(0);
			final NodeList xmlOptionItemsNodeList = optionsNode.getElementsByTagName("optionItem");
			final int xmlOptionItemsListLength = xmlOptionItemsNodeList.getLength();
			// The array is sized to the number of optionItem elements at any depth under the first
			// options element. An options element with none gives an empty array, while a screen
			// with no options element leaves _options unassigned.
			MIL0DataOptionItem[] itemArray = new MIL0DataOptionItem[xmlOptionItemsListLength];
			for ( int i = 0; i < xmlOptionItemsListLength; i++) {
				final Element optionItemElement = (Element)xmlOptionItemsNodeList.item(i);
				MIL0DataOptionItem item = new MIL0DataOptionItem();
				// _id is the position in document order, such as 0, 1 and 2 for three items, while
				// _idItem holds the element's own id attribute.
				item._id = i;
				item._text = getXMLAttributeString(optionItemElement, "text", true);
				item._idItem = getXMLAttributeString(optionItemElement, "id", false);
				item._img = getXMLAttributeString(optionItemElement, "img", false);
				item._keyNum = getXMLAttributeInteger(optionItemElement, "keyNum", false);
				item._targetScreen = getXMLAttributeString(optionItemElement, "targetScreen", false);
				item._targetParam = getXMLAttributeString(optionItemElement, "targetParam", false);
				item._exitApp = getXMLAttributeBoolean(optionItemElement, "exitApp", false);
				itemArray[i] = item;
			}
			resultLayout._options = itemArray; 
		}

		// default click target
		final NodeList xmlDefaultClickNodeList = xmlRootElement.getElementsByTagName("defaultClick");
		// Only targetScreen is read, from the first defaultClick element; any others are skipped
		// without a warning.
		if ( xmlDefaultClickNodeList.item(0) != null ) {
			resultLayout._defaultClickTargetScreen = getXMLAttributeString((Element)xmlDefaultClickNodeList.item(0), "targetScreen", false);
		}

		//-- app sponsor
		final NodeList xmlAppSponsorNodeList = xmlRootElement.getElementsByTagName("appSponsor");
		final int xmlAppSponsorNodeListLength = xmlAppSponsorNodeList.getLength();
		if ( xmlAppSponsorNodeListLength > 0 ) {
			if ( xmlAppSponsorNodeListLength > 1 ) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "There is more than one appSponsor element on the screen. Only the fist one will be processed");
			}

			// All three sponsor fields come from the first appSponsor element.
			resultLayout._appSponsorImg = getXMLAttributeString((Element)xmlAppSponsorNodeList.item(0), "img", true);
			resultLayout._appSponsorKeyNum = getXMLAttributeInteger((Element)xmlAppSponsorNodeList.item(0), "keyNum", false);
			resultLayout._appSponsorTargetScreen = getXMLAttributeString((Element)xmlAppSponsorNodeList.item(0), "targetScreen", true);
		}

		return resultLayout;
	}
}
