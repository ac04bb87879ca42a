/*
 * Builds the aggregator screen model from the screen's XML document. After the shared layout
 * fields are filled, it reads the settings of the first aggregator element and the item elements
 * below it into an MIL7Data. Only that first aggregator is used; extra ones are reported in the
 * log and otherwise ignored. Each item names a target screen and carries an optional title,
 * description and image.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL7Data;
import com.talnovio.base.data.subdata.MIL7DataAggregatorItem;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIL7DataAccess extends MIDataAccess implements IMIDataAccess {

	@Override
	public final MIL7Data getData(Context con, String screenId) throws Exception {
		MIL7Data resultLayout = new MIL7Data();
		
		Document xmlDocument = null;
		try {
			xmlDocument = getFileXmlDocument(con, screenId);
		} catch(Exception ex) {
			// A load failure is logged under a tag from the current thread's stack trace and
			// rethrown, so the common layout step never runs without a document.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			throw ex;		
		}
		MICommonDataAccess.setCommmonLayout(con, xmlDocument, resultLayout, screenId);

		// -------------------------- documentElement section ---------------------------
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// Only one aggregator can be set per screen
		NodeList xmlAggregatorsNodeList = xmlRootElement.getElementsByTagName("aggregator");
		int xmlAggregatorsListLength = xmlAggregatorsNodeList.getLength();
		// Without an aggregator element, none of the aggregator fields and not _aggregatorItems
		// are assigned here.
		if(xmlAggregatorsListLength> 0) {
			if(xmlAggregatorsListLength> 1) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), 
						Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + 
						"There is more than one aggregator element on the screen. Only the fist one will be processed");
			}
			Element aggregatorFirstElement = (Element) xmlAggregatorsNodeList.item(0);
			resultLayout._aggregatorType = MIDataAccess.getXMLAttributeString(aggregatorFirstElement, "type", false);
			resultLayout._aggregatorFocusPosition = MIDataAccess.getXMLAttributeString(aggregatorFirstElement, "focusPosition", false);
			// The focus index and preload flag are parsed into typed values by the base helpers,
			// while the type and focus position stay strings.
			resultLayout._aggregatorFocusIndex = MIDataAccess.getXMLAttributeInteger(aggregatorFirstElement, "focusIndex", false);
			resultLayout._aggregatorPreloadScreens = MIDataAccess.getXMLAttributeBoolean(aggregatorFirstElement, "preloadScreens", false);

			// Get all the aggregator items and add them to the array list
			NodeList xmlItemsNodeList = aggregatorFirstElement.getElementsByTagName("item");
			// Items are searched at any depth below the first aggregator, in document order. Each
			// item gets its position in that list, counted from 0, as its _id.
			int xmlItemsListLength = xmlItemsNodeList.getLength();
			ArrayList<MIL7DataAggregatorItem> itemArray = new ArrayList<MIL7DataAggregatorItem>(xmlItemsListLength);
			for (int i = 0; i < xmlItemsListLength; i++) {
				Element itemElement = (Element)xmlItemsNodeList.item(i);
				MIL7DataAggregatorItem item = new MIL7DataAggregatorItem();
					
				item._id = i;				
				item._targetScreen = MIDataAccess.getXMLAttributeString(itemElement, "targetScreen", true); 
				item._title = MIDataAccess.getXMLAttributeString(itemElement, "title", false);
				item._description = MIDataAccess.getXMLAttributeString(itemElement, "description", false);				
				item._img = MIDataAccess.getXMLAttributeString(itemElement, "img", false);				

				itemArray.add(item);
			}
			
			resultLayout._aggregatorItems = itemArray;
		}
		
		return resultLayout;
	}
}
