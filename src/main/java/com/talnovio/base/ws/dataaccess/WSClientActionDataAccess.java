package com.talnovio.base.ws.dataaccess;

import android.util.Log;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.ws.data.WSClientActionResult;
import com.talnovio.base.ws.data.WSClientActionResultGetLikeInfo;
import com.talnovio.base.ws.data.WSClientActionResultLike;
import com.talnovio.base.ws.data.WSClientActionResultUnlike;
import com.talnovio.base.ws.exceptions.WSClientActionException;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

/**
 * Data access to the client action SOAP web service.
 */
public class WSClientActionDataAccess {
	
	/** 
	 * Make an HTTP Web Service call and gets SOAP package
	 * returned from the service.
	 * @param methodName Web Service method to be called.
	 * @param wsInputArguments Arguments to be passed to the Web Service.
	 * @return Web Service call return value.
	 */
	private static Object callWS(String methodName, List<PropertyInfo> wsInputArguments) throws WSClientActionException {
		
		// Obtain several important components from GlobalSettings class
		String wsClientActionNamespace = GlobalSettings._wsClientActionNamespace;
		// The plain URL is used only in HTTP mode; the host, port and file are used only in HTTPS
		// mode.
		String wsClientActionUrl = GlobalSettings._wsClientActionUrl;
		String wsClientActionHttpsHost = GlobalSettings._wsClientActionHttpsHost;
		Integer wsClientActionHttpsPort = GlobalSettings._wsClientActionHttpsPort;
		String wsClientActionHttpsFile = GlobalSettings._wsClientActionHttpsFile;
		
	    // In web service, this namespace is part of the signature.
    	// SOAP method namespace is defined here.
	    String soapAction = wsClientActionNamespace + methodName;
	    
    	// SoapObject() parameters:
	    // - methodName - The name of the web service.
	    SoapObject soapObjectRequest = new SoapObject(wsClientActionNamespace, methodName);
	    
	    // Send arguments to the soap package
	    int wsInputArgumentsNumber = wsInputArguments.size();
		// Properties are added in list order, which is the order they appear in the request body.
		for (int idx=0; idx < wsInputArgumentsNumber; idx++) {
			// Get one input data of the web service call
			PropertyInfo propertyInfo = wsInputArguments.get(idx);
			
		    // Add arguments to the web service
		    soapObjectRequest.addProperty(propertyInfo);
		}
																	
		// Create request envelope and set the SOAP call request attributes.
	    // SoapSerializationEnvelope parameters:
	    // - soapVersion - Version of soap envelope to be used.
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	    
	    // - dotNet - True if server is dotNet.
	    envelope.dotNet = true;
	    
	    // Apply initial SoapObject SoapObjectAction to the SoapSerializationEnvelope
	    envelope.setOutputSoapObject(soapObjectRequest);
	    
	    // Any failure while building the transport, calling, or reading the reply is thrown as a
	    // WSClientActionException with the ERROR result code. This includes an unboxing failure on
	    // a null HTTPS port.
	    Object wsResponse;
	    try {

		    // Decide if it is HTTP o HTTPS connection and set it up
		    if (GlobalSettings._wsClientActionHttpsMode != null && GlobalSettings._wsClientActionHttpsMode == true) {
		    	// HTTPS. Set up HTTPS transport.
				HttpsTransportSE httpsTransport = new HttpsTransportSE(wsClientActionHttpsHost, wsClientActionHttpsPort.intValue(), wsClientActionHttpsFile, 2000);
	    		
	    	    // Invoke call on the HTTP transport layer
				httpsTransport.call(soapAction, envelope);
		    }
		    else {
		    	// HTTP. Set up HTTP transport.
		    	HttpTransportSE httpTransport = new HttpTransportSE(wsClientActionUrl);
		    	
	    	    // Invoke call on the HTTP transport layer
				httpTransport.call(soapAction, envelope);
		    }

			// Get the soap web service response value
	        wsResponse = envelope.getResponse();
	    }
	    // Catch exceptions due to calls (HTTP transport)
		catch (Exception e) {
		    // Only the exception text is logged; the stack trace is dropped.
		    Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), 
		    		Thread.currentThread().getStackTrace()[2].getMethodName() 
		    		+ ": Exception caught: " + e.toString());
		    throw new WSClientActionException("Generic error. The web service call failed: " + e.toString(), WSClientActionResult.ResultCodeEnum.ERROR);
		}
	    
	    // Null means the service returned no value.
	    return wsResponse;
	}

	/** 
	 * Create a new instance of a web service input argument.
	 * @param inputName Web Service input argument name.
	 * @param inputValue Web Service input argument value.
	 * @param inputType Web Service input argument type.
	 * @return New instance of a web service input argument.
	 */
	private static PropertyInfo createPropertyInfo(String inputName, Object inputValue, Object inputType) {
		
		// inputType is passed straight to ksoap2. The callers here pass String.class for every
		// argument.
		PropertyInfo propertyInfo = new PropertyInfo();
		//set name of property (will be used as parameter name of soapObject)
		propertyInfo.setName(inputName);
	    //set value of property
		propertyInfo.setValue(inputValue);
	    //set dataType of property
		propertyInfo.setType(inputType);
	    
	    return propertyInfo;
	}

	/**
	 * Sends GetLikeInfo with the common identity arguments followed by contentId, and converts the
	 * reply. The SOAP parameter name "contentId" must match the service.
	 */
	public static WSClientActionResultGetLikeInfo getLikeInfo(String contentId) throws WSClientActionException {
		
		// Set up webservice call input arguments, which are passed on invocation
		List<PropertyInfo> wsInputArguments = getCommonPropertyInfoArguments();
		
	    // contentId web service method parameter
		PropertyInfo propertyInfo = createPropertyInfo("contentId", contentId, String.class);
		wsInputArguments.add(propertyInfo);

		// Call web service "GetLikeInfo"
		SoapObject rawSoapObject = (SoapObject)WSClientActionDataAccess.callWS("GetLikeInfo", wsInputArguments);

		// Instantiate object to returned by the method
		WSClientActionResultGetLikeInfo wsClientActionResult = WSClientActionResultGetLikeInfo.convertSoapToJavaObject(rawSoapObject);

		return wsClientActionResult;
	}
	
	/**
	 * Same call shape as getLikeInfo, but invokes the "Like" method.
	 */
	public static WSClientActionResultLike like(String contentId) throws WSClientActionException {
		
		// Set up webservice call input arguments, which are passed on invocation
		List<PropertyInfo> wsInputArguments = getCommonPropertyInfoArguments();
		
	    // contentId web service method parameter
		PropertyInfo propertyInfo = createPropertyInfo("contentId", contentId, String.class);
		wsInputArguments.add(propertyInfo);

		// Call web service "Like"
		SoapObject rawSoapObject = (SoapObject)WSClientActionDataAccess.callWS("Like", wsInputArguments);

		// Instantiate object to returned by the method
		WSClientActionResultLike wsClientActionResult = WSClientActionResultLike.convertSoapToJavaObject(rawSoapObject);

		return wsClientActionResult;
	}
	
	/**
	 * Same call shape as getLikeInfo, but invokes the "Unlike" method.
	 */
	public static WSClientActionResultUnlike unlike(String contentId) throws WSClientActionException {
		
		// Set up webservice call input arguments, which are passed on invocation
		List<PropertyInfo> wsInputArguments = getCommonPropertyInfoArguments();
		
	    // contentId web service method parameter
		PropertyInfo propertyInfo = createPropertyInfo("contentId", contentId, String.class);
		wsInputArguments.add(propertyInfo);

		// Call web service "Unlike"
		SoapObject rawSoapObject = (SoapObject)WSClientActionDataAccess.callWS("Unlike", wsInputArguments);

		// Instantiate object to returned by the method
		WSClientActionResultUnlike wsClientActionResult = WSClientActionResultUnlike.convertSoapToJavaObject(rawSoapObject);

		return wsClientActionResult;
	}
	
	/**
	 * Builds a new list on every call, so callers can append their own arguments. Null values are
	 * left out rather than sent as empty parameters. Order is userId, password, deviceId,
	 * userAgent.
	 */
	private static List<PropertyInfo> getCommonPropertyInfoArguments() {
		
		// Set the arguments passed on invocation
		String userId = GlobalVariables.registrationDeviceId;
		// Always null, so the password parameter is never added by the check below.
		String password = null;
		// deviceId is the same value as userId, so both are sent or neither is.
		String deviceId = userId;
		String userAgent = GlobalSettings._platform;
		
		// Set up webservice call input arguments, which are passed on invocation
		List<PropertyInfo> wsInputArguments = new ArrayList<PropertyInfo>();

		// userId web service method parameter
		if (userId != null) {
			PropertyInfo propertyInfo = createPropertyInfo("userId", userId, String.class);
			wsInputArguments.add(propertyInfo);
		}

		// password web service method parameter
		if (password != null) {
			PropertyInfo propertyInfo = createPropertyInfo("password", password, String.class);
			wsInputArguments.add(propertyInfo);
		}
		
		// deviceId web service method parameter
		if (deviceId != null) {
			PropertyInfo propertyInfo = createPropertyInfo("deviceId", deviceId, String.class);
			wsInputArguments.add(propertyInfo);
		}
		
		// userAgent web service method parameter
		if (userAgent != null) {
			PropertyInfo propertyInfo = createPropertyInfo("userAgent", userAgent, String.class);
			wsInputArguments.add(propertyInfo);
		}

		return wsInputArguments;
	}
}
