/*
 * Builds the media screen model: after the shared layout fields are filled from the screen's XML
 * document, every mediaItem element anywhere under the root becomes one item in a fixed-size
 * array, read in document order.
 */
package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIMEDIAData;
import com.talnovio.base.data.subdata.MIMEDIADataItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIMEDIADataAccess extends MIDataAccess implements IMIDataAccess  {

	@Override
	public final MIMEDIAData getData(Context con, String screenId) throws Exception {
		MIMEDIAData resultLayout = new MIMEDIAData();
		
		Document xmlDocument = null;
		try {
			xmlDocument = getFileXmlDocument(con, screenId);
		} catch(Exception ex) {
			// The load error is logged and rethrown, so nothing below runs without a document.
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			throw ex;
		}		
		MICommonDataAccess.setCommmonLayout(con, xmlDocument, resultLayout, screenId);

		// -------------------------- documentElement section ---------------------------
		Element xmlRootElement = xmlDocument.getDocumentElement();
		
		// Get all the media item nodes and add them to the array
		NodeList xmlItemsNodeList = xmlRootElement.getElementsByTagName("mediaItem");
		int xmlItemsListLength = xmlItemsNodeList.getLength();
		// The array is sized to the exact element count and always assigned, so a screen with no
		// mediaItem elements gets an empty array rather than none.
		MIMEDIADataItem[] itemArray = new MIMEDIADataItem[xmlItemsListLength];
		for (int i = 0; i < xmlItemsListLength; i++) {
			Element itemElement = (Element)xmlItemsNodeList.item(i);
			
			MIMEDIADataItem item = new MIMEDIADataItem();
			// The id equals the item's array index.
			item._id = i;
			item._text = MIDataAccess.getXMLAttributeString(itemElement, "text", true);
			// keyNum is the only field parsed as a number; text, content type, source and image
			// stay strings.
			item._keyNum = MIDataAccess.getXMLAttributeInteger(itemElement, "keyNum", false);
			item._contentType = MIDataAccess.getXMLAttributeString(itemElement, "contentType", true);
			item._src = MIDataAccess.getXMLAttributeString(itemElement, "src", true);
			item._img = MIDataAccess.getXMLAttributeString(itemElement, "img", false);
			itemArray[i] = item;
		}
		resultLayout._items = itemArray;
	
		return resultLayout;
	}
}
