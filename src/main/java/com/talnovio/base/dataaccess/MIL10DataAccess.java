/*
 * Builds an MIL10Data object from a screen XML file. getData loads the document and hands it with
 * the result to MICommonDataAccess. It then reads every panel element, with its attributes, first
 * gpsBounds and direct item children, followed by the category tree under the first categories
 * element. getItems turns each item element into an MIL10DataPanelItem with its first rect,
 * polygon, circle and tooltip, its categoryRef ids and its direct item children.
 * getChildrenByTagName and getNextSibling do direct-child lookups that keep nested items and
 * categories out of their parents' lists, while getElementsByTagName searches all descendants.
 * Panels, items, categories and subcategories take their list index as _id.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL10Data;
import com.talnovio.base.data.subdata.MIL10DataCategory;
import com.talnovio.base.data.subdata.MIL10DataPanel;
import com.talnovio.base.data.subdata.MIL10DataPanelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIL10DataAccess extends MIDataAccess implements IMIDataAccess {
	
	/**
	 * Returns a new MIL10Data; a failure loading the XML is logged and rethrown unchanged, so
	 * callers see the original exception and nothing is returned.
	 */
	@Override
	public final MIL10Data getData(Context contextToCall, String xmlFileName) throws Exception {
		
		MIL10Data resultLayout = new MIL10Data();
		
		Document xmlDocument = null;
			
		try {
			xmlDocument = getFileXmlDocument(contextToCall, xmlFileName);
		}
		catch (Exception ex) {
			// Stack trace index 0 is getStackTrace and 1 is this method, so index 2 tags the log
			// with the class and method that called getData.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
					Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
					"Exception caught: " + ex.toString()
				);
			
			throw ex;
		}
		
		// Runs before any panel or category parsing and fills resultLayout in place from the same
		// document and file name.
		MICommonDataAccess.setCommmonLayout(contextToCall, xmlDocument, resultLayout, xmlFileName);
		
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// populate panels
		MIL10DataPanel panel = null;
		// getElementsByTagName searches every descendant of the root, so panel elements at any
		// depth are collected, in document order.
		NodeList xmlPanelsNodeList = xmlRootElement.getElementsByTagName("panel");	
		int xmlPanelsListLength = xmlPanelsNodeList.getLength();

		if(xmlPanelsListLength > 0) {
			if(xmlPanelsListLength > 1) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
						"There is more than one aggregator element on the screen. Only the fist one will be processed");
			}
			
			// The list is created only when a panel exists; with none, _panels is not assigned
			// here.
			resultLayout._panels = new ArrayList<MIL10DataPanel>();
			
			for(int i=0;i<xmlPanelsListLength;i++){
				
				panel = new MIL10DataPanel();
				Element panelElement = (Element)xmlPanelsNodeList.item(i);
				
				// The id is the panel's position among all panel elements, so the third one gets
				// 2, while the XML id attribute goes to _idPanel.
				panel._id = i;
				 			 	
				panel._idPanel = MIDataAccess.getXMLAttributeString(panelElement, "id", false);
				panel._title = MIDataAccess.getXMLAttributeString(panelElement, "title", false);
				panel._description = MIDataAccess.getXMLAttributeString(panelElement, "description", false);
				panel._img = MIDataAccess.getXMLAttributeString(panelElement, "img", false);
				panel._color = MIDataAccess.getXMLAttributeString(panelElement, "color", false);
				
				// Only the first gpsBounds found anywhere under the panel is read; with none, the
				// four bound fields are not assigned here and keep whatever value they had.
				NodeList xmlGpsBoundsNodeList = panelElement.getElementsByTagName("gpsBounds");
				int xmlGpsBoundsNodeListLength = xmlGpsBoundsNodeList.getLength();
				
				if(xmlGpsBoundsNodeListLength > 0) {
					if(xmlGpsBoundsNodeListLength > 1) {
						Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
								"There is more than one gpsBounds node element on the screen. Only the fist one will be processed");
					}
					
					// All four corners are kept as raw strings; no number parsing happens here.
					panel._gpsBounds_lonSE = MIDataAccess.getXMLAttributeString((Element)xmlGpsBoundsNodeList.item(0), "lonSE", false);
					panel._gpsBounds_latSE = MIDataAccess.getXMLAttributeString((Element)xmlGpsBoundsNodeList.item(0), "latSE", false);
					panel._gpsBounds_lonNW = MIDataAccess.getXMLAttributeString((Element)xmlGpsBoundsNodeList.item(0), "lonNW", false);
					panel._gpsBounds_latNW = MIDataAccess.getXMLAttributeString((Element)xmlGpsBoundsNodeList.item(0), "latNW", false);
				}
				
				// Only direct item children of the panel are taken, so items nested inside other
				// items are left for getItems to read as sub-items.
				List<Element> xmlItemsNodeList = MIL10DataAccess.getChildrenByTagName(panelElement, "item");	
				int xmlItemsListLength = xmlItemsNodeList.size();
				
				panel._items = this.getItems(xmlItemsNodeList, xmlItemsListLength);

				resultLayout._panels.add(panel);
			}
		}
		
		NodeList xmlCategoriesNodeList = xmlRootElement.getElementsByTagName("categories");
		// item(0) is null when there is no categories element; getChildrenByTagName then returns
		// null and the check below leaves categories as an empty list.
		Element elemCat = (Element)xmlCategoriesNodeList.item(0);
		List<Element> listCateg = MIL10DataAccess.getChildrenByTagName(elemCat, "category");

		ArrayList<MIL10DataCategory> categories = new ArrayList<MIL10DataCategory>();
		MIL10DataCategory category = null;
		
		if (listCateg != null){
			for (int j=0; j < listCateg.size(); j++){
				category = new MIL10DataCategory();
				// Top-level categories are numbered by their position among the direct category
				// children, starting at 0.
				category._id = j;
				category._idCateg = MIDataAccess.getXMLAttributeString(listCateg.get(j), "id", false);
				category._type = MIDataAccess.getXMLAttributeString(listCateg.get(j), "type", false);
				category._title = MIDataAccess.getXMLAttributeString(listCateg.get(j), "title", false);
				category._description = MIDataAccess.getXMLAttributeString(listCateg.get(j), "description", false);
				category._img = MIDataAccess.getXMLAttributeString(listCateg.get(j), "img", false);
				category._icon = MIDataAccess.getXMLAttributeString(listCateg.get(j), "icon", false);
				category._color = MIDataAccess.getXMLAttributeString(listCateg.get(j), "color", false);
				category._list = MIDataAccess.getXMLAttributeString(listCateg.get(j), "list", false);
				// init ArrayList<MIL10DataCategory> _subcategory and objects
				ArrayList<MIL10DataCategory> listSubcat = new ArrayList<MIL10DataCategory>();
				// Direct category children of this category become subcategories, numbered from 0
				// within each parent; deeper levels are not read.
				List<Element> listElement = MIL10DataAccess.getChildrenByTagName(listCateg.get(j), "category");
				MIL10DataCategory subcat = null;
				for (int k=0; k < listElement.size(); k++){
					subcat = new MIL10DataCategory();
					subcat._id = k;
					subcat._idCateg = MIDataAccess.getXMLAttributeString(listElement.get(k), "id", false);
					subcat._type = MIDataAccess.getXMLAttributeString(listElement.get(k), "type", false);
					subcat._title = MIDataAccess.getXMLAttributeString(listElement.get(k), "title", false);
					subcat._description = MIDataAccess.getXMLAttributeString(listElement.get(k), "description", false);
					subcat._img = MIDataAccess.getXMLAttributeString(listElement.get(k), "img", false);
					subcat._icon = MIDataAccess.getXMLAttributeString(listElement.get(k), "icon", false);
					subcat._color = MIDataAccess.getXMLAttributeString(listElement.get(k), "color", false);
					subcat._list = MIDataAccess.getXMLAttributeString(listElement.get(k), "list", false);
					listSubcat.add(subcat);
				}//for
				// _subcategory is always set, and is empty when the category has no child
				// categories.
				category._subcategory = listSubcat;
				categories.add(category);
			}//for
		}
		// Unlike _panels, _categories is always assigned, even when there are no categories.
		resultLayout._categories = categories;
		return resultLayout;
	}
	
	/**
	 * Builds one MIL10DataPanelItem per element in list order; xmlItemsListLength must not exceed
	 * the list size, and getData passes exactly that size.
	 */
	public ArrayList<MIL10DataPanelItem> getItems(List<Element> xmlItemsNodeList, int xmlItemsListLength) throws Exception {
		MIL10DataPanelItem item = null;
		ArrayList<MIL10DataPanelItem> itemArray = new ArrayList<MIL10DataPanelItem>(xmlItemsListLength);
		for(int i=0;i<xmlItemsListLength;i++)
		{
			Element itemElement = xmlItemsNodeList.get(i);
				
			item = new MIL10DataPanelItem();
			item._id = i;
			item._img = MIDataAccess.getXMLAttributeString(itemElement, "img", false);
			item._idItem = MIDataAccess.getXMLAttributeString(itemElement, "id", false);
			item._imgPress = MIDataAccess.getXMLAttributeString(itemElement, "imgPress", false);
			item._targetScreen = MIDataAccess.getXMLAttributeString(itemElement, "targetScreen", false);
			item._x = MIDataAccess.getXMLAttributeString(itemElement, "x", false);
			item._y = MIDataAccess.getXMLAttributeString(itemElement, "y", false);
			item._lat = MIDataAccess.getXMLAttributeString(itemElement, "lat", false);
			item._lon = MIDataAccess.getXMLAttributeString(itemElement, "lon", false);
			item._list = MIDataAccess.getXMLAttributeString(itemElement, "list", false);
			item._visible = MIDataAccess.getXMLAttributeString(itemElement, "visible", false);
			item._text = MIDataAccess.getXMLAttributeString(itemElement, "text", false);
			item._type = MIDataAccess.getXMLAttributeString(itemElement, "type", false);
			
			// The shape and tooltip lookups below search all descendants of the item, including
			// its nested item children, and each reads only the first match.
			NodeList xmlRectNodeList = itemElement.getElementsByTagName("rect");
			int xmlRectNodeListLength = xmlRectNodeList.getLength();
			
			if(xmlRectNodeListLength > 0) {
				if(xmlRectNodeListLength > 1) {
					Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
							"There is more than one rect node element on the screen. Only the fist one will be processed");
				}
					
				// _rect, _polygon, _circle and _tooltip are set to the string "1" as a presence
				// flag when the matching element exists; otherwise they are not assigned here.
				item._rect = "1";
				item._rect_x = MIDataAccess.getXMLAttributeString((Element)xmlRectNodeList.item(0), "x", false);
				item._rect_y = MIDataAccess.getXMLAttributeString((Element)xmlRectNodeList.item(0), "y", false);
				item._rect_width = MIDataAccess.getXMLAttributeString((Element)xmlRectNodeList.item(0), "width", false);
				item._rect_height = MIDataAccess.getXMLAttributeString((Element)xmlRectNodeList.item(0), "height", false);
				item._rect_color = MIDataAccess.getXMLAttributeString((Element)xmlRectNodeList.item(0), "color", false);
			}
			
			NodeList xmlPolygonNodeList = itemElement.getElementsByTagName("polygon");
			int xmlPolygonNodeListLength = xmlPolygonNodeList.getLength();
			
			if(xmlPolygonNodeListLength > 0) {
				if(xmlPolygonNodeListLength > 1) {
					Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
							"There is more than one polygon element on the screen. Only the fist one will be processed");
				}
				
				// The points attribute is copied as one raw string, and its format is not checked
				// here.
				item._polygon = "1";
				item._points = MIDataAccess.getXMLAttributeString((Element)xmlPolygonNodeList.item(0), "points", false);
			}
			
			NodeList xmlCircleNodeList = itemElement.getElementsByTagName("circle");
			int xmlCircleNodeListLength = xmlCircleNodeList.getLength();
			
			if(xmlCircleNodeListLength > 0) {
				if(xmlCircleNodeListLength > 1) {
					Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
							"There is more than one circle element on the screen. Only the fist one will be processed");
				}
					
				item._circle = "1";
				item._circle_x = MIDataAccess.getXMLAttributeString((Element)xmlCircleNodeList.item(0), "x", false);
				item._circle_y = MIDataAccess.getXMLAttributeString((Element)xmlCircleNodeList.item(0), "y", false);
				item._circle_radius = MIDataAccess.getXMLAttributeString((Element)xmlCircleNodeList.item(0), "radius", false);
				item._circle_color = MIDataAccess.getXMLAttributeString((Element)xmlCircleNodeList.item(0), "color", false);
			}
			
			NodeList xmlTooltipNodeList = itemElement.getElementsByTagName("tooltip");
			int xmlTooltipNodeListLength = xmlTooltipNodeList.getLength();
			
			if(xmlTooltipNodeListLength > 0) {
				if(xmlTooltipNodeListLength > 1) {
					Log.w(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
							"There is more than one tooltip element on the screen. Only the fist one will be processed");
				}
					
				item._tooltip = "1";
				item._tooltip_title = MIDataAccess.getXMLAttributeString((Element)xmlTooltipNodeList.item(0), "title", false);
				item._tooltip_description = MIDataAccess.getXMLAttributeString((Element)xmlTooltipNodeList.item(0), "description", false);
				item._tooltip_button = MIDataAccess.getXMLAttributeString((Element)xmlTooltipNodeList.item(0), "button", false);
				item._tooltip_targetScreen = MIDataAccess.getXMLAttributeString((Element)xmlTooltipNodeList.item(0), "targetScreen", false);
			}
			
			// Every categoryRef descendant contributes its id attribute, in document order,
			// duplicates included.
			NodeList xmlClassificationNodeList = itemElement.getElementsByTagName("categoryRef");
			int xmlClassificationNodeListLength = xmlClassificationNodeList.getLength();
			Element itemElement_ = null;
			
			ArrayList<String> categoryRef = new ArrayList<String>();
			
			for(int j=0; j<xmlClassificationNodeListLength;j++)
			{
				itemElement_ = (Element)xmlClassificationNodeList.item(j);
				categoryRef.add(MIDataAccess.getXMLAttributeString(itemElement_, "id", false));
			}
			
			// _categoryRef is assigned only when at least one categoryRef exists, so an item
			// without any keeps whatever value the field had.
			if(xmlClassificationNodeListLength!=0)
				item._categoryRef = categoryRef;
			
			// get child nodes "item"
			List<Element> listElem = MIL10DataAccess.getChildrenByTagName(itemElement, "item");
			// Direct item children become sub-items carrying only text, targetScreen, visible,
			// list and type; they get no _id, and their own shapes and children are not parsed.
			ArrayList<MIL10DataPanelItem> _itemArray = new ArrayList<MIL10DataPanelItem>();
			MIL10DataPanelItem _item = null;
			for (int x=0; x<listElem.size();x++){
				_item = new MIL10DataPanelItem();
				_item._text = MIDataAccess.getXMLAttributeString(listElem.get(x), "text", false);
				_item._targetScreen = MIDataAccess.getXMLAttributeString(listElem.get(x), "targetScreen", false);
				_item._visible = MIDataAccess.getXMLAttributeString(listElem.get(x), "visible", false);
				_item._list = MIDataAccess.getXMLAttributeString(listElem.get(x), "list", false);
				_item._type = MIDataAccess.getXMLAttributeString(listElem.get(x), "type", false);
				_itemArray.add(_item);
			}
			// _subitem is always assigned, and is empty when the item has no item children.
			item._subitem = _itemArray;
			itemArray.add(item);
		}
		return itemArray;
	}

	/**
	 * Unlike getElementsByTagName, this collects only the immediate element children whose node
	 * name equals name, in order; a null parent gives null rather than an empty list, which
	 * callers must check.
	 */
	public static List<Element> getChildrenByTagName(Element parent, String name) {
	    List<Element> nodeList = new ArrayList<Element>();
	    if (parent != null) {
	  
	      for (Node child = parent.getFirstChild(); child != null; child = getNextSibling(child)) {
	        // Text, comment and other non-element nodes are skipped; the name must match the node
	        // name exactly, prefix included.
	        if ((child.getNodeType() == Node.ELEMENT_NODE)
	            && (name.equals(child.getNodeName()))) {
	          nodeList.add((Element) child);
	        }
	      }
	    }
	    else{
	    	 return null;
	    }
	    return nodeList;
	  }
	
	/**
	 * Any exception from getNextSibling is swallowed and null is returned, which ends the child
	 * loop above as if no siblings remained.
	 */
	public static Node getNextSibling(Node child) {
		Node node = null;
		try {
			node = child.getNextSibling();
		}catch(Exception e){
		      
		}
		return node;
	}
}
