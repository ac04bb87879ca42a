package com.talnovio.base.dataaccess;

import android.content.Context;
import android.util.Log;

import com.talnovio.base.data.MIStyleData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class that is in charge of getting the style data from wherever is stored and returning a MIStyleData object
 */
public class MIStyleDataAccess extends MIDataAccess implements IMIDataAccess
{
	/**
	 * Gets style data from wherever is stored and returns it in a MIStyleData object
	 * @param pFileName Filename of the file that has the style information
	 * @return Container MIStyleData object with all the style information
	 */
	@Override
	public final MIStyleData getData(Context pContext, String pFileName) throws Exception
	{
		MIStyleData resultLayout = new MIStyleData();
		// The file name is set before loading. If loading throws, the exception is rethrown and
		// this object is never returned.
		resultLayout._fileName = pFileName;
		Document xmlDocument;		
		try
		{
			xmlDocument = getFileXmlDocument(pContext, pFileName);		
		}
		catch (Exception ex)
		{
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			throw ex;
		}		
		Element xmlDocumentElement = xmlDocument.getDocumentElement();
		// Only the root element's "id" attribute is read; the rest of the file is ignored.
		resultLayout._id = getXMLAttributeString(xmlDocumentElement, "id", true);
		return resultLayout;
	}
}
