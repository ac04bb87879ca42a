package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIOVRData;
import com.talnovio.base.data.subdata.MIOVRDataItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class that is in charge of getting the OVR data from wherever is stored and returning a MIOVRData object
 */
public class MIOVRDataAccess extends MIDataAccess implements IMIDataAccess
{
	/**
	 * Gets OVR data from wherever is stored and returns it in a MIOVRData object
	 * @param pScreenName Name of the screen to get the OVR information from
	 * @return Container MIOVRData object with all the OVR information
	 */
	@Override
	public final MIOVRData getData(Context pContext, String pScreenName) throws Exception
	{
		// The result is returned even when the document has no overlay element; it then carries
		// only the common layout fields.
		MIOVRData resultLayout = new MIOVRData();
		Document xmlDocument;		
		try
		{
			xmlDocument = getFileXmlDocument(pContext, pScreenName);		
		}
		catch (Exception ex)
		{
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			// The load failure is logged and rethrown, so the caller still sees it and no partial
			// result is returned.
			throw ex;
		}		
		// Common layout fields are filled for every screen, whatever the overlay type turns out to
		// be.
		MICommonDataAccess.setCommmonLayout(pContext, xmlDocument, resultLayout, pScreenName);	
		Element xmlDocumentElement = xmlDocument.getDocumentElement();
		// getElementsByTagName matches descendants at any depth, in document order. The first
		// match is used even if it is nested.
		NodeList xmlOverlaysNodeList = xmlDocumentElement.getElementsByTagName("overlay");
		int xmlOverlaysListLength = xmlOverlaysNodeList.getLength();
		if (xmlOverlaysListLength > 0)
		{
			if (xmlOverlaysListLength > 1)
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " +
																				"There is more than one overlay element on the screen. Only the first one will be processed");
			Element overlayNode = (Element)xmlOverlaysNodeList.item(0);
			resultLayout._type = getXMLAttributeString(overlayNode, "type", true);
			// Overlay types other than the three handled here leave the meteo fields and _items
			// unset.
			if (resultLayout._type.equals("meteoWidget"))					// Overlay of type meteorology
			{
				NodeList xmlMeteoDatasNodeList = overlayNode.getElementsByTagName("meteoData");
				int xmlMeteoDataListLength = xmlMeteoDatasNodeList.getLength();
				if (xmlMeteoDataListLength > 0)
				{
					if (xmlMeteoDataListLength > 1)
						Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName()
								 + ": " + "There is more than one meteoData element on the overlay. Only the first one will be processed");
					
					// Gets meteo information
					Element meteoDataNode = (Element)xmlMeteoDatasNodeList.item(0);
					resultLayout._meteoDataMinTemp = getXMLAttributeString(meteoDataNode, "minTemp", true);
					resultLayout._meteoDataMaxTemp = getXMLAttributeString(meteoDataNode, "maxTemp", true);
					resultLayout._meteoDataImgData = getXMLAttributeString(meteoDataNode, "imgData", true);
				}
			}
			else if (resultLayout._type.equals("listSelection") || resultLayout._type.equals("gridSelection"))			// Overlay of type grid or list selection
			{
				// Gets items information
				NodeList xmlItemsNodeList = overlayNode.getElementsByTagName("item");			
				int xmlItemsListLength = xmlItemsNodeList.getLength();
				// With no item elements this yields an empty array, not null.
				MIOVRDataItem[] itemArray = new MIOVRDataItem[xmlItemsListLength];
				for (int i = 0; i < xmlItemsListLength; i++)
				{			
					Element itemElement = (Element)xmlItemsNodeList.item(i);
					MIOVRDataItem item = new MIOVRDataItem();
					// Ids are zero-based document positions, so the third item gets id 2.
					item._id = i;
					item._text = getXMLAttributeString(itemElement, "text", true);
					item._img = getXMLAttributeString(itemElement, "img", true);
					item._targetScreen = getXMLAttributeString(itemElement, "targetScreen", true);
					itemArray[i] = item;
				}	
				resultLayout._items = itemArray;
			}
		}
		return resultLayout;
	}
}
