/*
 * Builds an MIL1Data from a screen XML file. getData loads the document and lets
 * MICommonDataAccess fill resultLayout first. It then turns each item element anywhere in the
 * document into an MIL1DataItem with its text, image, keyword, target and list attributes. Each
 * item's calendarEvent elements are parsed into MIL1DataCalendarEvent objects with date and time
 * values, keeping only those whose nearest item ancestor is that item.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL1Data;
import com.talnovio.base.data.subdata.MIL1DataCalendarEvent;
import com.talnovio.base.data.subdata.MIL1DataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIL1DataAccess extends MIDataAccess implements IMIDataAccess {
	
	/**
	 * A failure loading the XML is logged under the calling class and method (stack trace index 2)
	 * and rethrown unchanged.
	 */
	@Override
	public final MIL1Data getData(Context contextToCall, String xmlFileName) throws Exception {
		
		MIL1Data resultLayout = new MIL1Data();
		Document xmlDocument = null;
			
		try {
			xmlDocument = getFileXmlDocument(contextToCall, xmlFileName);
		}
		catch (Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
					Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
					"Exception caught: " + ex.toString()
				);
			
			throw ex;
		}
		
		MICommonDataAccess.setCommmonLayout(contextToCall, xmlDocument, resultLayout, xmlFileName);
		
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// populate items and calendar events
		NodeList xmlItemsNodeList = xmlRootElement.getElementsByTagName("item");			
		// This is a descendant search, so nested item elements also become entries of their own in
		// _items, after their enclosing item in document order.
		int xmlItemsListLength = xmlItemsNodeList.getLength();
		MIL1DataItem item = null;			 			 																
			
		ArrayList<MIL1DataItem> itemArray = new ArrayList<MIL1DataItem>(xmlItemsListLength);
		
		for(int i=0;i<xmlItemsListLength;i++)
		{
			Element itemElement = (Element)xmlItemsNodeList.item(i);
				
			item = new MIL1DataItem();
			
			// _id is the item's document-order position among all item elements.
			item._id = i;
			item._text = MIDataAccess.getXMLAttributeString(itemElement, "text", false);
			item._img1 = MIDataAccess.getXMLAttributeString(itemElement, "img1", false);
			item._img2 = MIDataAccess.getXMLAttributeString(itemElement, "img2", false);
			item._img3 = MIDataAccess.getXMLAttributeString(itemElement, "img3", false);
			// keyNum is the only attribute read as an integer; the others stay strings.
			item._keyNum = MIDataAccess.getXMLAttributeInteger(itemElement, "keyNum", false);
			item._keywords = MIDataAccess.getXMLAttributeString(itemElement, "keywords", false);
			item._targetScreen = MIDataAccess.getXMLAttributeString(itemElement, "targetScreen", false);
			item._description = MIDataAccess.getXMLAttributeString(itemElement, "description", false);
			item._imgPosition = MIDataAccess.getXMLAttributeString(itemElement, "imgPosition", false);
			item._list = MIDataAccess.getXMLAttributeString(itemElement, "list", false);
			item._UIType = 1;
			
			// Descendant search; events of nested items are skipped below, so each event stays
			// with its own item.
			NodeList xmlCalendarEventsNodeList = itemElement.getElementsByTagName("calendarEvent");			
			int xmlCalendarEventsListLength = xmlCalendarEventsNodeList.getLength();
			MIL1DataCalendarEvent calendarEvent = null;
			
			ArrayList<MIL1DataCalendarEvent> calendarEventArray = new ArrayList<MIL1DataCalendarEvent>(xmlCalendarEventsListLength);
			for(int j = 0; j < xmlCalendarEventsListLength; j++)
			{
				Element calendarEventElement = (Element)xmlCalendarEventsNodeList.item(j);
				// An event belongs to its nearest enclosing item only, not to the items around that one
				Node owner = calendarEventElement.getParentNode();
				// The walk always stops, at itemElement at the latest, because the event was found
				// beneath it.
				while (!"item".equals(owner.getNodeName()))
					owner = owner.getParentNode();
				if (owner != itemElement)
					continue;
				
				calendarEvent = new MIL1DataCalendarEvent();
				
				// _id is j, the index among all descendant events, so skipped nested events leave
				// gaps: if the only earlier match belongs to a nested item, this item's first
				// event gets 1.
				calendarEvent._id = j;		 	
				// startDate passes true as the last argument while the three other fields pass
				// false; dates use a year-month-day pattern and times an hour:minute:second
				// pattern.
				calendarEvent._startDate = MIDataAccess.getXMLAttributeDate(calendarEventElement, "startDate", new SimpleDateFormat("yyyy-MM-dd"), true);
				calendarEvent._startTime = MIDataAccess.getXMLAttributeDate(calendarEventElement, "startTime", new SimpleDateFormat("HH:mm:ss"), false);
				calendarEvent._endDate = MIDataAccess.getXMLAttributeDate(calendarEventElement, "endDate", new SimpleDateFormat("yyyy-MM-dd"), false);
				calendarEvent._endTime = MIDataAccess.getXMLAttributeDate(calendarEventElement, "endTime", new SimpleDateFormat("HH:mm:ss"), false);
				
				calendarEventArray.add(calendarEvent);							
				// This is assigned inside the loop, so an item with no events of its own never
				// gets _calendarEvents set here.
				item._calendarEvents = calendarEventArray;
			}
			
			itemArray.add(item);
		}
		
		resultLayout._items = itemArray;
		return resultLayout;
	}
	
}
