/*
 * Holds the outcome code of a SOAP call and turns every code other than OK into a
 * WSClientActionException, so subclasses that call fillFromSoapObject first only go on with
 * successful replies.
 */
package com.talnovio.base.ws.data;

import com.talnovio.base.ws.exceptions.WSClientActionException;

import org.ksoap2.serialization.SoapObject;

public class WSClientActionResult
{
	// Variables
	public ResultCodeEnum resultCode = null;
	
	// Structs
	public enum ResultCodeEnum
	{
		ERROR(0),
		OK(1),
		INVALID_PARAMETERS(2),
		AUTHENTICATION_FAILED(3),
		CONTENT_NOT_FOUND(4);
		/**
		 * The integer sent in ResultCode; fillFromSoapObject matches on this value, not on the
		 * ordinal.
		 */
		private final int index;
		private ResultCodeEnum(int index)
		{
			this.index = index;
		}
		public int index()
		{
			return index;
		}
	}
	
	// Metodos public
	public void fillFromSoapObject(SoapObject rawSoapObject) throws WSClientActionException
	{
		// Convert from integer to enum.
		Integer resultCodeInt = null;
		// A null object or absent ResultCode leaves the integer null, ending in the unknown-code
		// exception that prints null; a non-numeric value makes parseInt throw
		// NumberFormatException instead.
		if (rawSoapObject != null && rawSoapObject.hasProperty("ResultCode"))
			resultCodeInt = Integer.parseInt(rawSoapObject.getProperty("ResultCode").toString());
		
		// Seek corresponding enum.
		for (ResultCodeEnum resultCodeEnum : ResultCodeEnum.values())
		{
			// Linear search by index, e.g. ResultCode 4 maps to CONTENT_NOT_FOUND.
			if (resultCodeInt != null && resultCodeEnum.index() == resultCodeInt)
			{
				resultCode = resultCodeEnum;
			}
		}
		
		// Missing or unknown result code.
		if (resultCode == null)
			throw new WSClientActionException("Generic error. The result code is unknown. Result code = " + resultCodeInt, ResultCodeEnum.ERROR);
		
		// Check the result code.
		switch (resultCode)
		{
			case OK:
				break;
			case ERROR:
				throw new WSClientActionException("Generic error", resultCode);
			case CONTENT_NOT_FOUND:
				throw new WSClientActionException("Content Id not found", resultCode);
			case INVALID_PARAMETERS:
				throw new WSClientActionException("User Id not found", resultCode);
			case AUTHENTICATION_FAILED:
				throw new WSClientActionException("User has already liked this content", resultCode);
			default:
				throw new WSClientActionException("Generic error. The result code is unknown. Result code = " + resultCodeInt, ResultCodeEnum.ERROR);
		}
	}
}
