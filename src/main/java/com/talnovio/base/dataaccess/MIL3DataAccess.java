/*
 * Builds the map screen model for one screen from its XML document. After the shared layout fields
 * are filled, each map element yields a map holding its group elements, each group holds its item
 * elements, and each item gets an optional path, area and tooltip taken from the first matching
 * element below it. Every search uses getElementsByTagName, which returns descendants at any depth
 * in document order, so nested elements are picked up at each level. Coordinates, zoom levels,
 * alignments and flags are kept as the strings read; none are converted here.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIL3Data;
import com.talnovio.base.data.subdata.MIL3DataGroup;
import com.talnovio.base.data.subdata.MIL3DataGroupItem;
import com.talnovio.base.data.subdata.MIL3DataMap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIL3DataAccess extends MIDataAccess implements IMIDataAccess {
	
	@Override
	public final MIL3Data getData(Context con, String screenId) throws Exception {
		MIL3Data resultLayout = new MIL3Data();
		
		Document xmlDocument = null;
		try {
			xmlDocument = getFileXmlDocument(con, screenId);
		} catch(Exception ex) {
			// Load failures are logged under a tag taken from the current thread's stack trace and
			// then rethrown, so no partly filled model is returned.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			throw ex;
		}
		// Common layout fields come first; the rest of the method only fills _maps.
		MICommonDataAccess.setCommmonLayout(con, xmlDocument, resultLayout, screenId);

		// -------------------------- documentElement section ---------------------------
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// Get all the map nodes and add them to the array list
		NodeList xmlMapsNodeList = xmlRootElement.getElementsByTagName("map");
		int xmlMapsListLength = xmlMapsNodeList.getLength();
		// _maps is created only when at least one map element exists, so a screen without maps
		// leaves it as the constructor set it.
		if(xmlMapsListLength> 0) {
			resultLayout._maps = new ArrayList<MIL3DataMap>();
			for (int i = 0; i < xmlMapsListLength; i++) {
				MIL3DataMap map = new MIL3DataMap();
				
				Element mapElement = (Element)xmlMapsNodeList.item(i);
				
				map._name = MIDataAccess.getXMLAttributeString(mapElement, "name", false);
				// The map's center and zoom are read with true as the last argument, while the
				// group-level equivalents below pass false.
				map._centerLat = MIDataAccess.getXMLAttributeString(mapElement, "centerLat", true);
				map._centerLon = MIDataAccess.getXMLAttributeString(mapElement, "centerLon", true);
				map._zoomLevel = MIDataAccess.getXMLAttributeString(mapElement, "zoomLevel", true);	
	
				map._mode = MIDataAccess.getXMLAttributeString(mapElement, "mode", false);
				map._visible = MIDataAccess.getXMLAttributeString(mapElement, "visible", false);
				
				// Get all the group nodes and add them to the array list
				NodeList xmlGroupsNodeList = mapElement.getElementsByTagName("group");
				// Groups are searched under this map only, but at any depth. When a map has no
				// group elements, map._groups is not assigned.
				int xmlGroupsListLength = xmlGroupsNodeList.getLength();
				if(xmlGroupsListLength> 0) {
					ArrayList<MIL3DataGroup> groupArray = new ArrayList<MIL3DataGroup>(xmlGroupsListLength);
					for (int j = 0; j < xmlGroupsListLength; j++) {
						MIL3DataGroup group = new MIL3DataGroup();					
						Element groupElement = (Element)xmlGroupsNodeList.item(j);			
						// Unlike items, a group takes its id from its id attribute rather than
						// from its position, so the id is a string and nothing here checks that it
						// is present or unique.
						group._id = MIDataAccess.getXMLAttributeString(groupElement, "id", false);
						group._mode = MIDataAccess.getXMLAttributeString(groupElement, "mode", false);
						group._name = MIDataAccess.getXMLAttributeString(groupElement, "name", false);
						group._centerLat = MIDataAccess.getXMLAttributeString(groupElement, "centerLat", false);					
						group._centerLon = MIDataAccess.getXMLAttributeString(groupElement, "centerLon", false);
						group._zoomLevel = MIDataAccess.getXMLAttributeString(groupElement, "zoomLevel", false);					
						group._mode = MIDataAccess.getXMLAttributeString(groupElement, "mode", false);		
						group._visible = MIDataAccess.getXMLAttributeString(groupElement, "visible", false);
						
						// Get all the group items and add them to the array list
						NodeList xmlItemsNodeList = groupElement.getElementsByTagName("item");
						// Items are indexed from 0 within each group. An item in a nested group
						// would also appear in the enclosing group's list, since the search covers
						// all descendants.
						int xmlItemsListLength = xmlItemsNodeList.getLength();
						ArrayList<MIL3DataGroupItem> itemArray = new ArrayList<MIL3DataGroupItem>(xmlItemsListLength);
						for (int k = 0; k < xmlItemsListLength; k++) {
							Element itemElement = (Element)xmlItemsNodeList.item(k);
							MIL3DataGroupItem item = new MIL3DataGroupItem();
								
							item._id = k;				
							item._lat = MIDataAccess.getXMLAttributeString(itemElement, "lat", false);
							item._lon = MIDataAccess.getXMLAttributeString(itemElement, "lon", false);
							item._text = MIDataAccess.getXMLAttributeString(itemElement, "text", false);					
							item._textHAlign = MIDataAccess.getXMLAttributeString(itemElement, "textHAlign", false);
							item._textVAlign = MIDataAccess.getXMLAttributeString(itemElement, "textVAlign", false);						
							item._contentHAlign = MIDataAccess.getXMLAttributeString(itemElement, "contentHAlign", false);
							item._contentVAlign = MIDataAccess.getXMLAttributeString(itemElement, "contentVAlign", false);					
							item._img = MIDataAccess.getXMLAttributeString(itemElement, "img", false);
							item._imgPress = MIDataAccess.getXMLAttributeString(itemElement, "imgPress", false);					
							item._color = MIDataAccess.getXMLAttributeString(itemElement, "color", false); 
							item._targetScreen = MIDataAccess.getXMLAttributeString(itemElement, "targetScreen", false);					
							item._list = MIDataAccess.getXMLAttributeString(itemElement, "list", false);
							item._navOrder = MIDataAccess.getXMLAttributeString(itemElement, "navOrder", false);					
							item._keywords = MIDataAccess.getXMLAttributeString(itemElement, "keywords", false);
											
							// Get all the path nodes and add them to to item
							NodeList xmlPathsNodeList = itemElement.getElementsByTagName("path");
							// This search also finds paths belonging to any item nested below this
							// one.
							int xmlPathsNodeListLength = xmlPathsNodeList.getLength();
							if (xmlPathsNodeListLength > 0) {
								if(xmlPathsNodeListLength> 1) {
									Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), 
											Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + 
											"There is more than one path element on the screen. Only the fist one will be processed");
								}
								// The string flag "1" marks that the item has a path. When no path
								// element exists, both _path and _path_coords are left untouched.
								item._path = "1";
								item._path_coords = MIDataAccess.getXMLAttributeString(((Element)xmlPathsNodeList.item(0)), "coords", true);						
							}					
							
							// Get all the area nodes and add them to to item
							NodeList xmlAreasNodeList = itemElement.getElementsByTagName("area");
							int xmlAreasNodeListLength = xmlAreasNodeList.getLength();
							if (xmlAreasNodeListLength > 0) {
								if(xmlAreasNodeListLength> 1) {
									Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), 
											Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + 
											"There is more than one area element on the screen. Only the fist one will be processed");
								}
								// The area follows the same pattern: the flag "1" plus
								// coordinates, outline colour and type, all read from the first
								// area element only.
								item._area = "1";
								item._area_coords = MIDataAccess.getXMLAttributeString(((Element)xmlAreasNodeList.item(0)), "coords", true);					
								item._area_outlineColor = MIDataAccess.getXMLAttributeString(((Element)xmlAreasNodeList.item(0)), "outlineColor", false);
								item._area_type = MIDataAccess.getXMLAttributeString(((Element)xmlAreasNodeList.item(0)), "type", false);
							}					
							
							// Get all the tooltip nodes and add them to to item
							NodeList xmlTooltipNodeList = itemElement.getElementsByTagName("tooltip");
							int xmlTooltipNodeListLength = xmlTooltipNodeList.getLength();
							if (xmlTooltipNodeListLength > 0) {
								if(xmlTooltipNodeListLength> 1) {
									Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), 
											Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + 
											"There is more than one tooltip element on the screen. Only the fist one will be processed");
								}
								// The tooltip flag and its five fields are likewise taken from the
								// first tooltip element; any extra tooltip elements are only
								// reported in the log.
								item._tooltip = "1";
								item._tooltip_title = MIDataAccess.getXMLAttributeString(((Element)xmlTooltipNodeList.item(0)), "title", false);
								item._tooltip_description = MIDataAccess.getXMLAttributeString(((Element)xmlTooltipNodeList.item(0)), "description", false);
								item._tooltip_icon = MIDataAccess.getXMLAttributeString(((Element)xmlTooltipNodeList.item(0)), "icon", false) ;
								item._tooltip_button = MIDataAccess.getXMLAttributeString(((Element)xmlTooltipNodeList.item(0)), "button", false);
								item._tooltip_targetScreen = MIDataAccess.getXMLAttributeString(((Element)xmlTooltipNodeList.item(0)), "targetScreen", false); 
							}
							
							// Add iterim items for further processing							
							itemArray.add(item);
						}
						
						// group._items is always assigned, even as an empty list, unlike _groups
						// and _maps.
						group._items = itemArray;
						groupArray.add(group);
					}				
					map._groups = groupArray;				
				}
				// Each map is appended even when it has no groups, so _maps keeps one entry per
				// map element in document order.
				resultLayout._maps.add(map);
			}
		}
		
		return resultLayout;
	}
}
