/*
 * Builds the screen model for one screen from its XML document. After the shared layout fields are
 * filled, it reads every category element into a list on an MIL2Data, with the category's item
 * elements and each item's own calendar events nested under it, then reads every filter element
 * into a second list. All lookups use getElementsByTagName, which returns matching descendants at
 * any depth in document order, so nested elements are seen as well as direct children. Each
 * object's _id is its position in the node list it came from.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL2Data;
import com.talnovio.base.data.subdata.MIL2DataCalendarEvent;
import com.talnovio.base.data.subdata.MIL2DataCategory;
import com.talnovio.base.data.subdata.MIL2DataCategoryItem;
import com.talnovio.base.data.subdata.MIL2DataFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIL2DataAccess extends MIDataAccess implements IMIDataAccess {
	
	@Override
	public final MIL2Data getData(Context con, String screenId) throws Exception {
		MIL2Data resultLayout = new MIL2Data();
		
		Document xmlDocument = null;
		try {
			xmlDocument = getFileXmlDocument(con, screenId);
		} catch(Exception ex) {
			// A failure to load the document is logged with a tag and method name taken from a
			// frame of the current thread's stack trace. It is then rethrown unchanged, so the
			// common layout step below is never reached with a null document.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			throw ex;
		}
		// Shared screen settings are filled in first; the rest of this method only adds the
		// category and filter lists to the same resultLayout.
		MICommonDataAccess.setCommmonLayout(con, xmlDocument, resultLayout, screenId);

		// -------------------------- documentElement section ---------------------------
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// Get all the category nodes and add them to the array list
		NodeList xmlCategoriesNodeList = xmlRootElement.getElementsByTagName("category");
		int xmlCategoriesListLength = xmlCategoriesNodeList.getLength();
		ArrayList<MIL2DataCategory> categoryArray = new ArrayList<MIL2DataCategory>(xmlCategoriesListLength);
		for (int i = 0; i < xmlCategoriesListLength; i++) {
			Element categoryElement = (Element)xmlCategoriesNodeList.item(i);
			MIL2DataCategory category = new MIL2DataCategory();
	
			// The id is the index among all category elements under the root, counted in document
			// order, so a nested category gets its own number after its parent.
			category._id = i;			
			category._title = MIDataAccess.getXMLAttributeString(categoryElement, "title", true);
			category._description = MIDataAccess.getXMLAttributeString(categoryElement, "description", false);			
			category._img = MIDataAccess.getXMLAttributeString(categoryElement, "img", false);
			category._icon = MIDataAccess.getXMLAttributeString(categoryElement, "icon", false); ;
			category._color = MIDataAccess.getXMLAttributeString(categoryElement, "color", false); ;
			category._highlight = MIDataAccess.getXMLAttributeString(categoryElement, "highlight", false);			
			category._type = MIDataAccess.getXMLAttributeString(categoryElement, "type", false);			
			
			categoryArray.add(category);
			
			// Get all the category item nodes and add them to the array list
			NodeList xmlItemsNodeList = categoryElement.getElementsByTagName("item");
			// Because the search covers all descendants, an item inside a nested category is
			// listed here as well as under that inner category.
			int xmlItemsListLength = xmlItemsNodeList.getLength();
			ArrayList<MIL2DataCategoryItem> itemArray = new ArrayList<MIL2DataCategoryItem>(xmlItemsListLength);
			for (int j = 0; j < xmlItemsListLength; j++) {
				Element itemElement = (Element)xmlItemsNodeList.item(j);
				MIL2DataCategoryItem item = new MIL2DataCategoryItem();
					
				// The item id restarts at 0 for each category, so it is unique only within one
				// category's list.
				item._id = j;				
				item._title = MIDataAccess.getXMLAttributeString(itemElement, "title", true);
				item._description = MIDataAccess.getXMLAttributeString(itemElement, "description", false);				
				item._img1 = MIDataAccess.getXMLAttributeString(itemElement, "img1", false);
				item._img2 = MIDataAccess.getXMLAttributeString(itemElement, "img2", false);
				item._img3 = MIDataAccess.getXMLAttributeString(itemElement, "img3", false);				
				item._keyNum = MIDataAccess.getXMLAttributeInteger(itemElement, "keyNum", false);
				item._target = MIDataAccess.getXMLAttributeString(itemElement, "target", false); 
				item._highlight = MIDataAccess.getXMLAttributeString(itemElement, "highlight", false);				
				item._keywords = MIDataAccess.getXMLAttributeString(itemElement, "keywords", false);
				item._type = MIDataAccess.getXMLAttributeString(itemElement, "type", false);
				
				// Get all the calendar events and add them to the array list
				NodeList xmlCalendarEventsNodeList = itemElement.getElementsByTagName("calendarEvent");
				// This search also finds events belonging to items nested inside this item; the
				// ownership check below drops those.
				int xmlCalendarEventsListLength = xmlCalendarEventsNodeList.getLength();
				ArrayList<MIL2DataCalendarEvent> calendarEventArray = new ArrayList<MIL2DataCalendarEvent>(xmlCalendarEventsListLength);
				for (int k = 0; k < xmlCalendarEventsListLength; k++) {
					Element calendarEventElement = (Element) xmlCalendarEventsNodeList.item(k);
					// An event belongs to its nearest enclosing item only, not to the items around that one
					Node owner = calendarEventElement.getParentNode();
					// The upward walk always stops, at the latest on itemElement itself, because
					// every event in this list lies below it.
					while (!"item".equals(owner.getNodeName()))
						owner = owner.getParentNode();
					if (owner != itemElement)
						continue;
					MIL2DataCalendarEvent calendarEvent = new MIL2DataCalendarEvent();
					
					// k counts all descendant events, skipped ones included, so ids can have gaps.
					// If a nested item's event comes first and this item's own event second, the
					// kept event gets id 1 and no event gets id 0.
					calendarEvent._id = k;
					// Each date and time attribute is parsed with its own pattern: year-month-day
					// for dates and 24-hour hours:minutes:seconds for times. A fresh formatter is
					// made for each call.
					calendarEvent._startDate = MIDataAccess.getXMLAttributeDate(calendarEventElement, "startDate", new SimpleDateFormat("yyyy-MM-dd"), true);
					calendarEvent._startTime = MIDataAccess.getXMLAttributeDate(calendarEventElement, "startTime", new SimpleDateFormat("HH:mm:ss"), false );
					calendarEvent._endDate = MIDataAccess.getXMLAttributeDate(calendarEventElement, "endDate", new SimpleDateFormat("yyyy-MM-dd"), false );
					calendarEvent._endTime = MIDataAccess.getXMLAttributeDate(calendarEventElement, "endTime", new SimpleDateFormat("HH:mm:ss"), false );
			        
			        calendarEventArray.add(calendarEvent);
			        
			        // The list is attached only once an event is kept, so an item with no events
			        // of its own keeps whatever _calendarEvents its constructor left.
			        item._calendarEvents = calendarEventArray;
				}
				
				itemArray.add(item);
			}
			
			category._items = itemArray;
			// The category list is assigned inside the loop, so with no category elements
			// resultLayout._categories is never set here.
			resultLayout._categories = categoryArray;
		}
		
		// Get all the filters nodes and add them to the array list
		NodeList xmlFiltersNodeList = xmlRootElement.getElementsByTagName("filter");
		// Filters are searched from the root, so a filter nested inside a category or an item is
		// collected too; their ids count from 0 in document order.
		int xmlFiltersListLength = xmlFiltersNodeList.getLength();
		ArrayList<MIL2DataFilter> filterArray = new ArrayList<MIL2DataFilter>(xmlFiltersListLength);
		for (int i = 0; i < xmlFiltersListLength; i++) {
			Element filterElement = (Element)xmlFiltersNodeList.item(i);
			MIL2DataFilter filter = new MIL2DataFilter();
			
			filter._id = i;			
			filter._title = MIDataAccess.getXMLAttributeString(filterElement, "title", true);
			filter._type = MIDataAccess.getXMLAttributeString(filterElement, "type", true);
			filter._description = MIDataAccess.getXMLAttributeString(filterElement, "description", false);
			filter._img = MIDataAccess.getXMLAttributeString(filterElement, "img", false);
			filter._icon = MIDataAccess.getXMLAttributeString(filterElement, "icon", false);
			filter._color = MIDataAccess.getXMLAttributeString(filterElement, "color", false);			

			filterArray.add(filter);
			// As with categories, _filters is only set when at least one filter element exists.
			resultLayout._filters = filterArray;
		}
		
		return resultLayout;
	}
}
