/*
 * Parses the like-info reply: after the shared result-code check passes, it reads LikeState and
 * LikeCount from the same SOAP object. LikeState integers map to LikeStateEnum by index, and an
 * unmatched value raises WSClientActionException with the ERROR code.
 */
package com.talnovio.base.ws.data;

import com.talnovio.base.ws.exceptions.WSClientActionException;

import org.ksoap2.serialization.SoapObject;

public class WSClientActionResultGetLikeInfo extends WSClientActionResult
{
	// Variables
	public LikeStateEnum likeState = null;
	/**
	 * Stays -1 only on an object that convertSoapToJavaObject never filled.
	 */
	public long likeCount = -1;
	
	// Structs
	public enum LikeStateEnum
	{
		UNKNOWN(0),
		NEUTRAL(1),
		LIKE(2),
		DISLIKE(3);
		private final int index;
		private LikeStateEnum(int index)
		{
			this.index = index;
		}
		public int index()
		{
			return index;
		}
	}
	
	// Methods
	public static WSClientActionResultGetLikeInfo convertSoapToJavaObject(SoapObject rawSoapObject) throws WSClientActionException
	{
		// Initialization's.
		WSClientActionResultGetLikeInfo wsClientActionResult = new WSClientActionResultGetLikeInfo();
		// Runs first so a non-OK or missing result code throws before anything else is read; it
		// also throws for a null object, so rawSoapObject is non-null below.
		wsClientActionResult.fillFromSoapObject(rawSoapObject);
		
		// Read the non trivial values.
		Integer likeStateInt = null;
		// LikeCount and LikeState must both be present, because the assignments below unbox them
		// and a null throws NullPointerException.
		Long likeCount = null;
		if (rawSoapObject.hasProperty("LikeState"))
			likeStateInt = Integer.parseInt(rawSoapObject.getProperty("LikeState").toString());
		if (rawSoapObject.hasProperty("LikeCount"))
			likeCount = Long.parseLong(rawSoapObject.getProperty("LikeCount").toString());
		
		// Set the values inside the result object.
		wsClientActionResult.likeCount = likeCount;
		wsClientActionResult.likeState = getLikeStateEnum(likeStateInt);
		
		return wsClientActionResult;
	}
	
	/**
	 * Example: 2 returns LIKE, while 5 matches no index and throws with ResultCodeEnum.ERROR.
	 */
	public static LikeStateEnum getLikeStateEnum(int likeStateInt) throws WSClientActionException
	{
		LikeStateEnum likeState = null;
		
		// Seek the corresponding enum.
		for (LikeStateEnum likeStateEnum : LikeStateEnum.values())
		{
			if (likeStateEnum.index() == likeStateInt)
			{
				likeState = likeStateEnum;
			}
		}
		
		// Unknown like state.
		if (likeState == null)
			throw new WSClientActionException("Generic error. The like state is unknown. Like state = " + likeStateInt, ResultCodeEnum.ERROR);
		
		// Check the like state.
		switch (likeState)
		{
			case UNKNOWN:
			case NEUTRAL:
			case LIKE:
			case DISLIKE:
				return likeState;
			default:
				throw new WSClientActionException("Generic error. The like state is unknown. Like state = " + likeStateInt, ResultCodeEnum.ERROR);
		}
	}
}
