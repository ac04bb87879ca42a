package com.talnovio.base.dataaccess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.R;
import com.talnovio.base.helper.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Handles the data access: web and disk files
 */
public class MIDataAccess
{
	/**
	 * The file type decides the cache file name in getFileData: only FILETYPE_XML adds an .xml
	 * suffix.
	 */
	static final int FILETYPE_BITMAP = 0;
	static final int FILETYPE_XML = 1;
	static final int FILETYPE_MISC = 2;
	/**
	 * Images whose longer side is above 2000 pixels are subsampled in decodeFile.
	 */
	private static int IMAGE_MAX_SIZE = 2000;

	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * Loads the xml data from the parameter
	 * @param xmlFileData	Byte array containing the xml
	 * @return			The XML data as a Document object
	 */
	protected static Document loadXml(byte[] xmlFileData) throws Exception
	{
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities; parsers that do not know these features are left as they are
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			}
			catch (ParserConfigurationException ignored) {
			}
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputStream inStream = new ByteArrayInputStream(xmlFileData);
			Document doc = docBuilder.parse(inStream);
			return doc;
		}
		catch (IOException ex) {
			handleError(ex);
			throw ex;
		}
		catch (SAXException ex) {
			handleError(ex);
			throw ex;
		}
		catch (ParserConfigurationException ex) {
			handleError(ex);
			throw ex;
		}
		catch (FactoryConfigurationError ex) {
			handleError(ex);
			throw ex;
		}
		catch (Exception ex) {
			handleError(ex);
			throw ex;
		}
	}

	/**
	 * Gets a String attribute value from an XML tag (if it exists and the value is not null)
	 * @param xmlElement	The XML element
	 * @param attributeName	Name of the attribute
	 * @param isRequired	true is the attribute is required. false otherwise
	 * @return				The attribute value as a String object
	 */
	protected static String getXMLAttributeString(Element xmlElement, String attributeName, boolean isRequired) throws Exception
	{
		// A missing optional attribute gives null. A present but empty one gives an empty string.
		String attributeValue = null;
		if (!xmlElement.hasAttribute(attributeName)) {
			if (isRequired) {
				String occurrenceDescription = "The attribute " + attributeName + " is required and it does not exists in the " + xmlElement.getTagName() + " element";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription);
				throw new Exception(occurrenceDescription);
			}
		}
		else {
			attributeValue = xmlElement.getAttribute(attributeName);
		}
		
		return attributeValue;
	}

	/**
	 * Gets an Integer attribute value from an XML tag (if it exists and the value is not null)
	 * @param xmlElement	The XML element
	 * @param attributeName	Name of the attribute
	 * @param isRequired	true is the attribute is required. false otherwise
	 * @return				The attribute value as a Integer object
	 */
	protected static Integer getXMLAttributeInteger(Element xmlElement, String attributeName, boolean isRequired) throws Exception
	{
		Integer attributeInteger = null;
		if (!xmlElement.hasAttribute(attributeName)) {
			if (isRequired) {
				String occurrenceDescription = "The attribute " + attributeName + " is required and it does not exists in the " + xmlElement.getTagName() + " element";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription);
				throw new Exception(occurrenceDescription);
			}
		}
		else {
			// An empty or non-numeric value throws NumberFormatException. Surrounding whitespace
			// is not accepted.
			attributeInteger = Integer.valueOf(xmlElement.getAttribute(attributeName));
		}
		
		return attributeInteger;
	}

	/**
	 * Gets an Double attribute value from an XML tag (if it exists and the value is not null)
	 * @param xmlElement	The XML element
	 * @param attributeName	Name of the attribute
	 * @param isRequired	true is the attribute is required. false otherwise
	 * @return				The attribute value as a Double object
	 */
	protected static Double getXMLAttributeDouble(Element xmlElement, String attributeName, boolean isRequired) throws Exception
	{
		Double attributeDouble = null;
		if (!xmlElement.hasAttribute(attributeName)) {
			if (isRequired) {
				String occurrenceDescription = "The attribute " + attributeName + " is required and it does not exists in the " + xmlElement.getTagName() + " element";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription);
				throw new Exception(occurrenceDescription);
			}
		}
		else {
			// Double.valueOf accepts surrounding whitespace. An empty or non-numeric value throws
			// NumberFormatException.
			attributeDouble = Double.valueOf(xmlElement.getAttribute(attributeName));
		}
		
		return attributeDouble;
	}

	/**
	 * Gets a Date attribute value from an XML tag (if it exists and the value is not null)
	 * @param xmlElement	The XML element
	 * @param attributeName	Name of the attribute
	 * @param isRequired	true is the attribute is required. false otherwise
	 * @return				The attribute value as a Date object
	 */
	protected static Date getXMLAttributeDate(Element xmlElement, String attributeName, DateFormat dateFormat, boolean isRequired) throws Exception
	{
		Date attributeDate = null;
		if (!xmlElement.hasAttribute(attributeName)) {
			if (isRequired) {
				String occurrenceDescription = "The attribute " + attributeName + " is required and it does not exists in the " + xmlElement.getTagName() + " element";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription);
				throw new Exception(occurrenceDescription);
			}
		}
		else {
			// A value that does not match dateFormat throws ParseException.
			attributeDate = dateFormat.parse(xmlElement.getAttribute(attributeName));
		}
		
		return attributeDate;
	}

	/**
	 * Gets a Boolean attribute value from an XML tag (if it exists and the value is not null)
	 * @param xmlElement	The XML element
	 * @param attributeName	Name of the attribute
	 * @param isRequired	true is the attribute is required. false otherwise
	 * @return				The attribute value as a Boolean object
	 */
	protected static Boolean getXMLAttributeBoolean(Element xmlElement, String attributeName, boolean isRequired) throws Exception
	{
		Boolean attributeBoolean = null;
		if (!xmlElement.hasAttribute(attributeName)) {
			if (isRequired) {
				String occurrenceDescription = "The attribute " + attributeName + " is required and it does not exists in the " + xmlElement.getTagName() + " element";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceDescription);
				throw new Exception(occurrenceDescription);
			}
		}
		else {
			// Only "true", in any case, gives true. Any other present value gives false, not null.
			attributeBoolean = Boolean.valueOf(xmlElement.getAttribute(attributeName));
		}
		
		return attributeBoolean;
	}

	/**
	 * Gets a XML document object from an XML file
	 * @param xmlName	Name of the file
	 * @return	XML document object
	 * @see Document
	 */
	public static synchronized Document getFileXmlDocument(Context context, String xmlName) throws Exception
	{
		context = context.getApplicationContext();
		Document resultingXmlDocument = null;
		try {
			// A missing file is logged as a warning and rethrown. Any other failure is logged with
			// its stack trace and rethrown.
			byte[] fileData = getFileData(context, xmlName, FILETYPE_XML);
			resultingXmlDocument = loadXml(fileData);
		}
		catch (FileNotFoundException ex) {
			Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": (FileNotFoundException) The xml file " + xmlName + " was not found");
			throw ex;
		}
		catch (Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Could not get the xml data");
			ex.printStackTrace();
			throw ex;
		}
		
		try {
			Element xmlRootElement = resultingXmlDocument.getDocumentElement();
			String screenLanguage = getXMLAttributeString(xmlRootElement, "language", false);
			Date screenExpires = getXMLAttributeDate(xmlRootElement, "expires", new SimpleDateFormat("yyyy-MM-dd"), false);
			Date currentDate = new Date();
			// A cached screen is thrown away when its language differs from the app language or
			// its expiry day has begun. The expiry is parsed as the start of that day in the
			// default time zone, so it counts as expired during that whole day. After the delete,
			// getFileData tries the assets before the web, so an assets copy wins over a new
			// download.
			if ((screenLanguage != null && !GlobalSettings._appLanguage.equals(screenLanguage)) || (screenExpires != null && currentDate.after(screenExpires))) {
				ArrayList<String> filesToErase = new ArrayList<String>(1);
				if (xmlName.endsWith(".xml")) {
					filesToErase.add(xmlName);
				}
				else {
					filesToErase.add(xmlName + ".xml");
				}
				deleteFilesFromAppCache(context, filesToErase);
				
				byte[] fileDataNew = getFileData(context, xmlName, FILETYPE_XML);
				resultingXmlDocument = loadXml(fileDataNew);
			}
		}
		catch (Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
		}
		
		return resultingXmlDocument;
	}

	/**
	 * Gets a Bitmap object from an image file
	 * @param fileName	The file name
	 * @return	Bitmap object
	 * @see Bitmap
	 */
	public static Bitmap getFileBitmap(Context context, String fileName) throws Exception
	{
		return getFileBitmap(context, fileName, true, null);
	}

	/**
	 * Gets a Bitmap object from an image file
	 * @param fileName 			The file name
	 * @param cacheFileInRAM 	true if the file will be cached in RAM, false otherwise
	 * @return 					Bitmap object
	 * @see Bitmap
	 */
	public static Bitmap getFileBitmap(Context context, String fileName, boolean cacheFileInRAM) throws Exception
	{
		return getFileBitmap(context, fileName, cacheFileInRAM, null);
	}

	/**
	 * Gets a Bitmap object from an image file
	 * @param fileName 			The file name
	 * @param cacheFileInRAM 	true if the file will be cached in RAM, false otherwise
	 * @param overrideDecodeScale Scaling value
	 * @return 					Bitmap object
	 * @see Bitmap
	 */
	public static Bitmap getFileBitmap(Context context, String fileName, boolean cacheFileInRAM, Integer overrideDecodeScale) throws Exception
	{
		context = context.getApplicationContext();
		Bitmap resultingBitmap = null;
		// A RAM cache hit is returned as it is, whatever overrideDecodeScale or cacheFileInRAM
		// say. Bitmaps are cached under fileName.
		if (MIDataAccessSharedData.getInstance().existsRAMCachedBitmap(fileName)) {
			resultingBitmap = MIDataAccessSharedData.getInstance().getRAMCachedBitmap(fileName);
		}
		else {
			try {
				byte[] fileData = getFileData(context, fileName, FILETYPE_BITMAP);
				// Empty data is treated like a missing file, so the decoder never sees a
				// zero-length array.
				if (fileData == null || fileData.length == 0) {
					throw new Exception("The file " + fileName + " could not be loaded. The fileData from getFileData() is null");
				}
				
				resultingBitmap = decodeFile(context, fileData, overrideDecodeScale);
				if (resultingBitmap == null) {
					throw new Exception("The file " + fileName + " could not be loaded. The decoded data is null");
				}
				
				if (cacheFileInRAM) {
					MIDataAccessSharedData.getInstance().addRAMCachedBitmap(fileName, resultingBitmap);
				}
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		
		return resultingBitmap;
	}

	/**
	 * Downloads an URL's file and saves it to cache
	 * @param fileName	The URL's file name
	 */
	public static void downloadDataToAppCache(Context context, String fileName, Handler progressHandler) throws Exception
	{
		context = context.getApplicationContext();
		boolean refreshResource = false;
		if (MIDataAccessSharedData.getInstance().existsResourceIdToRefresh(fileName)) {
			refreshResource = true;
			Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Refreshing the file " + fileName);
		}
		
		// This is true when the file is missing from the cache or is flagged for refresh. The
		// download is saved under fileName exactly as passed, with no .xml suffix added.
		if ((IoUtils.existsFileFromAppCache(context, fileName) && refreshResource) || (!IoUtils.existsFileFromAppCache(context, fileName))) {
			String devId = MIDataAccess.getRegDevId(context);
			if (devId == null || devId.length() == 0) {
				String occurrenceMessage = "Could not retrieve the devId";
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceMessage);
				throw new Exception(occurrenceMessage);
			}
			
			String urlString = GlobalSettings._serverURL + "GetData.aspx?id=" + URLEncoder.encode(fileName, "UTF-8") + "&pl=" + GlobalSettings._platform + "&lg=" + URLEncoder.encode(GlobalSettings._appLanguage, "UTF-8") + "&devid=" + devId;
			HttpURLConnection conn = null;
			BufferedInputStream binStream = null;
			BufferedOutputStream boutStream = null;
			try {
				URL url = new URL(urlString);
				conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				int dataSize = conn.getContentLength();
				int iteratorLocal = 0;
				
				binStream = new BufferedInputStream(conn.getInputStream());
				File f = new File(IoUtils.getAppCacheDir(context), fileName);
				boutStream = new BufferedOutputStream(new FileOutputStream(f));
				
				int i = 0;
				int iterator = 0;
				while ((i = binStream.read()) != -1) {
					boutStream.write(i);
					iterator++;
					iteratorLocal++;
					// Every 50,001 bytes the loop checks for interruption and reports progress.
					// Thread.interrupted() also clears the flag.
					if (iteratorLocal > 50000) {
						// Check if the thread wants to be interrupted
						iteratorLocal = 0;
						if (Thread.interrupted()) {
							// On interruption, the partly written file is deleted and the method
							// returns without an exception. The refresh flag is left set.
							deleteFileFromAppCache(context, fileName);
							return;
						}
						else {
							// Progress is only reported when the content length is known
							if (progressHandler != null && dataSize > 0) {
								Message msg = progressHandler.obtainMessage();
								Bundle bundle = new Bundle();
								// The 100L makes the product a long, so large downloads do not
								// overflow int before dividing. For example, 30,000,000 bytes
								// times 100 is past the int range. 1,500,000 of 3,000,000 bytes
								// gives 50.
								int progressDownloadData = new Double(iterator * 100L / dataSize).intValue();
								bundle.putInt("progressDownloadData", progressDownloadData);
								msg.setData(bundle);
								progressHandler.sendMessage(msg);
							}
						}
					}
				}
				
				// The refresh flag is cleared only after the whole body has been copied.
				if (refreshResource) {
					MIDataAccessSharedData.getInstance().removeResourceIdToRefresh(fileName);
				}
			}
			catch (MalformedURLException e) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString()); throw e;
			}
			catch (IOException e) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
				// A download that broke off leaves no truncated file that later calls would take as complete
				if (boutStream != null) {
					deleteFileFromAppCache(context, fileName);
				}
				throw e;
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (binStream != null) {
					try {
						binStream.close();
					}
					catch (IOException ex) {
						Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
					}
				}
				if (boutStream != null) {
					try {
						boutStream.close();
					}
					catch (IOException ex) {
						Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
					}
				}
			}
		}
		else {
			Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": There is no need to download the file");
		}
	}
	
	/**
	 * Gets a byte array from a data file (global)
	 * @param fileName	Name of the file
	 * @param fileType	Type of the file (FILETYPE_BITMAP, FILETYPE_XML or FILETYPE_MISC)
	 * @return			Byte array containing the file information
	 */
	private static byte[] getFileData(Context context, String fileName, int fileType) throws Exception
	{
		context = context.getApplicationContext();
		byte[] responseData = null;
		String devId = null;
		String fileSystemFileName = null;
		if (fileType == FILETYPE_XML) {
			if (!fileName.endsWith(".xml")) {
				fileSystemFileName = fileName + ".xml";
			}
			else {
				fileSystemFileName = fileName;
			}
		}
		else if (fileType == FILETYPE_BITMAP) {
			fileSystemFileName = fileName;
		}
		else if (fileType == FILETYPE_MISC) {
			fileSystemFileName = fileName;
		}
		else {
			String occurenceMessage = "The fileType was not expected. fileType = " + fileType;
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurenceMessage);
			// The exception thrown here has no message. The reason appears only in the log line
			// above.
			throw new Exception();
		}
		
		boolean refreshResource = false;
		if (MIDataAccessSharedData.getInstance().existsResourceIdToRefresh(fileSystemFileName)) {
			refreshResource = true;
			Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Refreshing the file " + fileSystemFileName);
		}
		
		// Lookup order is app cache, then assets, then the web. A file flagged for refresh skips
		// both local copies and always goes to the web. The cache uses the file name with the .xml
		// suffix added for XML, while the assets and the web request use the name as passed in.
		if (!refreshResource) {
			try {
				responseData = IoUtils.readFileFromAppCache(context, fileSystemFileName);
				if (responseData != null) {
					return responseData;
				}
			}
			catch (Exception ex) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			}
			
			try {
				responseData = IoUtils.readFileFromAssets(context, fileName);
				if (responseData != null) {
					return responseData;
				}
			}
			catch (FileNotFoundException ex) {
				// Not in the assets: it is fetched from the web below
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		devId = MIDataAccess.getRegDevId(context);
		if (devId == null || devId.length() == 0) {
			String occurrenceMessage = "Could not retrieve the devId";
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + occurrenceMessage);
			throw new Exception(occurrenceMessage);
		}
		
		String urlString = GlobalSettings._serverURL + "GetData.aspx?id=" + URLEncoder.encode(fileName, "UTF-8") + "&pl=" + GlobalSettings._platform + "&lg=" + URLEncoder.encode(GlobalSettings._appLanguage, "UTF-8") + "&devid=" + devId;
		try {
			responseData = getDataFromWeb(urlString);
		}
		catch (Exception eWeb) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + eWeb.toString());
			throw eWeb;
		}
		
		// On a refresh, the old cache file is deleted and the refresh flag cleared before the new
		// copy is written. A failed write is only logged and the downloaded data is still
		// returned.
		if (responseData != null && responseData.length > 0) {
			try {
				if (refreshResource) {
					deleteFileFromAppCache(context, fileSystemFileName);
					MIDataAccessSharedData.getInstance().removeResourceIdToRefresh(fileSystemFileName);
				}
				IoUtils.writeFileToAppCache(context, responseData, fileSystemFileName);
			}
			catch (Exception e) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
			}
		}
		else {
			Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": No file data returned. Trying to get it from assets..");
			try {
				responseData = IoUtils.readFileFromAssets(context, fileName);
			}
			catch (Exception eAssets) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": The file could not be retrieved from the web nor the assets folder. Exception caught: " + eAssets.toString());
				throw eAssets;
			}
		}
		
		return responseData;
	}
	
	/**
	 * Gets the app's start screen Id
	 * @return App's start screen Id
	 */
	public static synchronized String getStartupScreenId(Context context) throws Exception
	{
		context = context.getApplicationContext();
		String startupScreenIdToReturn = null;
		if (GlobalVariables.startupScreenId != null) {
			// The value is read once per process and then kept in GlobalVariables.
			startupScreenIdToReturn = GlobalVariables.startupScreenId;
		}
		else {
			try {
				initRegistrationValues(context);
				startupScreenIdToReturn = GlobalVariables.startupScreenId;
			}
			catch (Exception ex) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
				throw ex;
			}
		}
		
		return startupScreenIdToReturn;
	}
	
	/**
	 * Gets the app's registered device Id
	 * @return Device Id
	 */
	public static synchronized String getRegDevId(Context context) throws Exception
	{
		context = context.getApplicationContext();
		String deviceRegistrationIdToReturn = null;
		// The id is registered once per process at most. Later calls reuse the value in
		// GlobalVariables.
		if (GlobalVariables.registrationDeviceId != null) {
			deviceRegistrationIdToReturn = GlobalVariables.registrationDeviceId;
		}
		else {
			try {
				initRegistrationValues(context);
				deviceRegistrationIdToReturn = GlobalVariables.registrationDeviceId;
			}
			catch (Exception ex) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
				throw ex;
			}
		}
		
		return deviceRegistrationIdToReturn;
	}
	
	/**
	 * Inits the user's registration values: startupScreenId and deviceRegistrationId
	 */
	private static void initRegistrationValues(Context context) throws Exception
	{
		context = context.getApplicationContext();
		// Both ids are cleared first, so if registration throws, they stay null and callers see
		// the failure again on their next call.
		GlobalVariables.startupScreenId = null;
		GlobalVariables.registrationDeviceId = null;
		
		try {
			// The stored ids are used only when both cache files can be read. Otherwise a new
			// random UUID is registered with the server, which gives the device a new id.
			byte[] regDevIdFileData = IoUtils.readFileFromAppCache(context, GlobalSettings._fileNameRegistrationDeviceId);
			if (regDevIdFileData != null) {
				byte[] startupScreenIdFileData = IoUtils.readFileFromAppCache(context, GlobalSettings._fileNameIntialScreenId);
				if (startupScreenIdFileData != null) {
					GlobalVariables.startupScreenId = new String(startupScreenIdFileData);
					GlobalVariables.registrationDeviceId = new String(regDevIdFileData);
					return;
				}
			}
		}
		catch (Exception ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
		}
		
		UUID randomUUID = UUID.randomUUID();
		String randomUUIDString = randomUUID.toString();
		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Random UUID created: " + randomUUIDString);
		
		String urlString = GlobalSettings._serverURL + "RegDevice.aspx?id=" + URLEncoder.encode(randomUUIDString, "UTF-8") + "&lg=" + URLEncoder.encode(GlobalSettings._appLanguage, "UTF-8") + "&pl=" + GlobalSettings._platform + "&lic=" + GlobalSettings._licenseId;
		byte[] startupScreenIdFileByteArray = null;
		try {
			startupScreenIdFileByteArray = getDataFromWeb(urlString);
		}
		catch (Exception eWeb) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + eWeb.toString());
			throw eWeb;
		}
		if (startupScreenIdFileByteArray == null || (startupScreenIdFileByteArray != null && startupScreenIdFileByteArray.length == 0)) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": The server did not register the device. randomUUIDString=" + randomUUIDString);
			throw new Exception("The server did not register the device");
		}
		// The server's response body is the startup screen id. It is decoded with the platform
		// default charset.
		String startupScreenId = new String(startupScreenIdFileByteArray);
		
		// A failed write is only logged. The ids still hold for this process, but registration
		// runs again the next time the cache files are read.
		try {
			IoUtils.writeFileToAppCache(context, randomUUIDString.getBytes(), GlobalSettings._fileNameRegistrationDeviceId);
			IoUtils.writeFileToAppCache(context, startupScreenIdFileByteArray, GlobalSettings._fileNameIntialScreenId);
		}
		catch (Exception e) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
		}
		
		GlobalVariables.startupScreenId = startupScreenId;
		GlobalVariables.registrationDeviceId = randomUUIDString;
	}
	
	/**
	 * Gets the data from the web
	 * @param urlString	URL of the resource
	 * @return	Byte array containing the information
	 */
	public static byte[] getDataFromWeb(String urlString) throws IOException
	{
		byte[] fileByteArray = null;
		BufferedInputStream binStream = null;
		ByteArrayOutputStream boutByteArray = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.connect();
			// For an HTTP error status, getInputStream throws IOException, which is logged and
			// rethrown. An empty body gives an empty array, not null.
			binStream = new BufferedInputStream(conn.getInputStream());
			boutByteArray = new ByteArrayOutputStream();
			int i = 0;
			while ((i = binStream.read()) != -1) {
				boutByteArray.write(i);
				boutByteArray.flush();
			}
			fileByteArray = boutByteArray.toByteArray();
		}
		catch (MalformedURLException e) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
			throw e;
		}
		catch (IOException e) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
			throw e;
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (binStream != null) {
				try {
					binStream.close();
				}
				catch (IOException ex) {
					Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
				}
			}
			if (boutByteArray != null) {
				try {
					boutByteArray.close();
				}
				catch (IOException ex) {
					Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
				}
			}
		}
		
		return fileByteArray;
	}
	
	/**
	 * Deletes the file from the application cache (All in disk)
	 * @param fileSystemFileName	Name of the file
	 */
	public static synchronized void deleteFileFromAppCache(Context context, String fileSystemFileName)
	{
		context = context.getApplicationContext();
		// A null or empty name deletes nothing.
		if (fileSystemFileName != null && !fileSystemFileName.equals("")) {
			ArrayList<String> fileSystemFileNames = new ArrayList<String>();
			fileSystemFileNames.add(fileSystemFileName);
			deleteFilesFromAppCache(context, fileSystemFileNames);
		}
	}
	
	/**
	 * Deletes the file from the application cache (All in disk)
	 * @param fileSystemFileNames	Name array of the files
	 */
	public static synchronized void deleteFilesFromAppCache(Context context, ArrayList<String> fileSystemFileNames)
	{
		context = context.getApplicationContext();
		if (fileSystemFileNames != null) {
			try {
				File cacheDir = IoUtils.getAppCacheDir(context);
				File[] fileList = cacheDir.listFiles();
				// Any RAM-cached bitmap whose name matches a file in the cache directory is
				// evicted, not only the names passed in. If the directory cannot be listed,
				// listFiles returns null and the resulting exception is logged here.
				for (File file : fileList) {
					String cacheFileName = file.getName();
					if (MIDataAccessSharedData.getInstance().existsRAMCachedBitmap(cacheFileName)) {
						MIDataAccessSharedData.getInstance().deleteRAMCachedBitmap(cacheFileName);
					}
					if (fileSystemFileNames.contains(cacheFileName)) {
						file.delete();
					}
				}
			}
			catch (Exception ex) {
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			}
		}
	}

	/**
	 * Decodes a byte array array to a Bitmap object with size checking
	 * @param fileData	Byte array containing the information
	 * @return			Bitmap object
	 * @see Bitmap
	 */
	private static Bitmap decodeFile(Context context, byte[] fileData, Integer overrideDecodeScale)
	{
		context = context.getApplicationContext();
		int maxImageSize = 0;
		if (IMAGE_MAX_SIZE == -1) {
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			maxImageSize = (width > height) ? width : height;
		}
		else {
			maxImageSize = IMAGE_MAX_SIZE;
		}
		
		int scale = 1;
		// An override above 1 skips the bounds check. Null, 0 or 1 fall back to the computed
		// scale.
		if (overrideDecodeScale != null && overrideDecodeScale.intValue() > 1) {
			scale = overrideDecodeScale.intValue();
		}
		else {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// This pass reads only the image dimensions and allocates no pixels. Undecodable data
			// leaves them at -1, so no scaling is applied.
			o2.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(fileData, 0, fileData.length, o2);
			
			if (o2.outHeight > maxImageSize || o2.outWidth > maxImageSize) {
				// The scale is 2 raised to the rounded base-0.5 logarithm of limit / longer side,
				// giving the power of two that inSampleSize works in. A 5000-pixel side gives
				// 2000/5000 = 0.4, log0.5(0.4) ≈ 1.32, rounded to 1, so scale 2 and a 2500-pixel
				// result. A 9000-pixel side gives ≈ 2.17, so scale 4 and 2250 pixels. Because the
				// exponent is rounded to nearest, the decoded side can stay above the limit.
				scale = (int)Math.pow(2, (int)Math.round(Math.log(maxImageSize / (double)Math.max(o2.outHeight, o2.outWidth)) / Math.log(0.5)));
			}
		}
		
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = scale;
		opt2.inDither = false;
		
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, opt2);
		}
		catch (OutOfMemoryError oome) {
			Toast.makeText(context, context.getString(R.string.noMemory), Toast.LENGTH_SHORT).show();
		}
		
		return bitmap;
	}
	
	/**
	 * Checks if the application has access to the internet
	 * @return true if a network connection is available or being established
	 */
	public static boolean isOnline(Context context)
	{
		context = context.getApplicationContext();
		ConnectivityManager cm = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// There is no active network info when no network is up, which gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Catches exceptions generated when trying to load the XML document
	 * @param ex Exception to be handled
	 */
	private static void handleError(Throwable ex)
	{
		Log.e(MIDataAccess.class.getSimpleName(), "An error occurred when loading the XML. Exception caught: ");
		ex.printStackTrace();
	}
}
