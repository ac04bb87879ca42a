package com.talnovio.base.ws.exceptions;

import com.talnovio.base.ws.data.WSClientActionResult;

/**
 * Exception to be thrown in case of error occurs in the client action web service.
 */
public class WSClientActionException extends Exception {

	private WSClientActionResult.ResultCodeEnum _resultCodeEnum;
	
	WSClientActionException() {
		super();
	}
	
	/**
	 * Create a web service exception with message and result code enum.
	 * @param message Exception message
	 * @param resultCodeEnum Result code enum.
	 */
	public WSClientActionException(String message, WSClientActionResult.ResultCodeEnum resultCodeEnum) {
		// The result code is kept alongside the message and may be null if the caller passes none.
		super(message);
		_resultCodeEnum = resultCodeEnum;
	}
	
}
