/*
 * Parses the unlike reply: the shared result-code check runs first, then LikeCount is read into
 * likeCount, which stays -1 only on an object never filled this way.
 */
package com.talnovio.base.ws.data;

import com.talnovio.base.ws.exceptions.WSClientActionException;

import org.ksoap2.serialization.SoapObject;

public class WSClientActionResultUnlike extends WSClientActionResult
{
	// Variables
	public long likeCount = (long) -1;
	
	// Methods
	public static WSClientActionResultUnlike convertSoapToJavaObject(SoapObject rawSoapObject) throws WSClientActionException
	{
		// Initialization's.
		WSClientActionResultUnlike wsClientActionResult = new WSClientActionResultUnlike();
		wsClientActionResult.fillFromSoapObject(rawSoapObject);
		
		// Read the non trivial values.
		Long likeCount = null;
		// LikeCount must be present, since assigning a null Long to the long field throws
		// NullPointerException.
		if (rawSoapObject.hasProperty("LikeCount"))
			likeCount = Long.parseLong(rawSoapObject.getProperty("LikeCount").toString());
		
		// Set the values inside the result object.
		wsClientActionResult.likeCount = likeCount;
		
		return wsClientActionResult;
	}
}
