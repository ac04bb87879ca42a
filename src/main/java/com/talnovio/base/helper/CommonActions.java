/*
 * Static helpers that turn app data into Android intents or display strings: sharing, opening
 * targets, adding contacts, web links, email, maps and text built from contact and detail records.
 * shareContent shows a dialog, and the item picked sends its own group of parameters to a Facebook
 * share manager, a Twitter share activity or an email chooser whose image is first copied from the
 * app cache to external storage. jumpToTargetScreenOrMediaFile routes a target string by suffix or
 * URL prefix to the gallery, the media player, a VIEW intent or the app's activity flow.
 * shareContent and the audio branch cast the Context to Activity, so callers must pass an Activity
 * there. The class keeps no state of its own and only reads values from GlobalSettings.
 */
package com.talnovio.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Contacts;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.R;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.data.subdata.MIL5DataContacts;
import com.talnovio.base.data.subdata.MIL5DataDetail;
import com.talnovio.base.facebook.FacebookShareManage;
import com.talnovio.base.helper.activity.DisplayGalleryActivity;
import com.talnovio.base.helper.activity.MIMediaPlayer;
import com.talnovio.base.twitter.TwitterShareStep1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Only static methods; callers use the class directly and no instance state is shared between
 * calls.
 */
public class CommonActions {

	/**
	 * The picked index (0 Facebook, 1 Twitter, 2 Email) decides which parameter group is used; the
	 * other groups are ignored. Any exception while building the dialog is printed and swallowed,
	 * so then nothing appears.
	 */
	public static void shareContent(final Context ctx, 
			final String facebookTitle, final String facebookText, final String facebookImage, final String facebookWebLink, 
			final String twitterText, final String twitterWebLink, final String twitterImageForWebLink, 
			final String emailTo, final String emailSubject, final String emailBodyImage, final String emailBodyText) {
		try {
			
			Context tempContext = ctx;

			// A non-Activity ctx makes this cast throw ClassCastException, which the outer catch
			// absorbs. When the activity is embedded in a parent activity, the dialog and later
			// launches use the parent instead.
			if (((Activity) ctx).getParent() != null) {
				tempContext = ((Activity) ctx).getParent();
			}
			
			// A final copy is needed so the anonymous click listener can capture the resolved
			// context.
			final Context context = tempContext;
		
			CharSequence[] items = {"Facebook", "Twitter", "Email"};

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.sharing));
			builder.setItems(items, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int item) {

					// Each branch wraps its own launch in try/catch, so a failed share only prints
					// a stack trace and leaves the app running.
					if (item == 0) { //Facebook share
						 
				       	// The manager is built through BaseLibWrapper and gets all four Facebook
				       	// values before doShare is called.
				       	FacebookShareManage fbShareManage = BaseLibWrapper.createNewFacebookShareManage(context);
						fbShareManage.setShareValues(facebookTitle, facebookText, facebookImage, facebookWebLink);
						
						try {
							fbShareManage.doShare();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
				    } else if (item == 1) { //Twitter share
				        
				    	//the tweet text is followed by the web link, or else by the server link to the image
				        
						if (isNetworkAvailable(ctx)) {

					    	Intent myIntent = new Intent(context, TwitterShareStep1.class);
					    	
					    	String tweetMessage = twitterText;
					    	
					        // The web link wins over the image when both are set. Example: text
					        // "Hi", web link null, image "a.png" gives "Hi " + _serverURL +
					        // _platform + "/a.png". If both are null, the tweet is the text alone.
					        if (twitterWebLink != null) {
					        	tweetMessage = tweetMessage + " " + twitterWebLink; 
					        }
					        else if (twitterImageForWebLink != null) {
					        	tweetMessage = tweetMessage + " " + GlobalSettings._serverURL + GlobalSettings._platform + "/" + twitterImageForWebLink; 
					        }

					    	myIntent.putExtra("tweetText", tweetMessage);
					    	// The share activity reads the consumer key values from these extras,
					    	// not from GlobalSettings itself.
					    	myIntent.putExtra("twitterConsumerKey", GlobalSettings._twitterConsumerKey);
					    	myIntent.putExtra("twitterConsumerSecret", GlobalSettings._twitterConsumerSecret);
					    	
					    	// Request code 0 means the result goes back to onActivityResult of the
					    	// resolved activity, which is the parent when one was found.
					    	try {
					    		((Activity)context).startActivityForResult(myIntent, 0);
					    	}
					    	catch (Exception e) {
					    		e.printStackTrace();
					    	}
					    	
						}
						else {
							//no network is available to use
							Toast.makeText(ctx, ctx.getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
						}
				    } else if (item == 2) { //Email share

				    	// Unlike sendEmail, no recipient is set, so the user fills in the address
				    	// in the chosen mail app.
				    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				    	emailIntent.setType("text/plain");
				    	
				    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				    	
				        // The concatenation with "" makes the value a String; a null body becomes
				        // the text "null".
				        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + emailBodyText);
				    	
				        //attach the attachment file
				        File fileImageToAttach;
						try {
							if (emailBodyImage != null) {
					            
								// The image name is looked up in the app cache through IoUtils,
								// and the copy below happens only when that file exists.
								fileImageToAttach = IoUtils.getAppCacheFilePointer(context, emailBodyImage);
						        if (fileImageToAttach.exists()){
						        	
						        	// The copy goes to a folder named after the package on
						        	// external storage, so the receiving mail app can read it
						        	// through a file Uri, which it could not do inside the app's
						        	// private cache.
						        	String outPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
						        	
						        	File fileOut = new File(outPath);
						        	
						        	//create a ".nomedia" file so the media scanner will not view this directory
						        	//and will not create thumbnail in it
						        	File nomedia = new File(outPath + "/" + ".nomedia");

						        	// The .nomedia marker is created only together with the
						        	// folder, on its first use.
						        	if (!fileOut.exists()){
						        		fileOut.mkdir();
						        		nomedia.createNewFile();
						        	}

						        	// Every share writes to the same image.png, so each share
						        	// overwrites the previous attachment.
						        	InputStream in = new FileInputStream(fileImageToAttach);
						        	
						        	//copy the image under a fixed name
						        	OutputStream out = new FileOutputStream(outPath + "/" + "image.png");
	
						        	// Transfer bytes from in to out
						        	byte[] buffer = new byte[1024];
						        	int len;
						        	// The copy runs in 1024-byte chunks until read returns -1 at
						        	// end of stream, writing only the len bytes actually read.
						        	while ((len = in.read(buffer)) != -1){
						        		out.write(buffer, 0, len);
						        	}
						        	in.close();
						        	
						        	// The Uri points at the copied file, not at the cache
						        	// original.
						        	emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath + "/" + "image.png")));
	
						        	out.flush();
						        	out.close();
						        	
						        }
							}
						} catch (Exception e) {
							// Any copy failure leaves out the attachment only; control still
							// reaches the chooser below and the email goes out as text.
							e.printStackTrace();
						}
				        
				        try {
							// The chooser lets the user pick the mail app, titled from the
							// sendEmail resource.
							context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.sendEmail)));
						} catch (Exception e) {
							e.printStackTrace();
						}
			        
				    }
				}

			});
			
			builder.show();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Overload for plain targets; all image and media-player options are passed as null.
	 */
	public static void jumpToTargetScreenOrMediaFile(final Context context, final String targetScreen) {
		jumpToTargetScreenOrMediaFile(context, targetScreen, null, null, null, null, null);
	}
	
	public static void jumpToTargetScreenOrMediaFile(final Context context, final String targetScreen, 
			final Integer imageDefaultResourceId, final String imageDefaultResourceName, final String mediaPlayerTitle, final String mediaPlayerThumbResourceName, final Integer mediaPlayerThumbDefaultResourceId
			) {
		
		// An image target is wrapped in a one-item list and opened at position 0.
		if (targetScreen.endsWith(".png") || targetScreen.endsWith(".jpg") || targetScreen.endsWith(".jpeg") || targetScreen.endsWith(".bmp")) {
			//build a new array list of length 1 and display the display image activity
			
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(targetScreen);

			jumpToGallery(context, urls, 0);
			
		}
		else if (targetScreen.endsWith(".mp3") || targetScreen.endsWith(".wav")) {
			
   			// Title and thumbnail values are passed on as given, null included; the cast below
   			// requires an Activity context.
   			Intent myIntent = new Intent(context, MIMediaPlayer.class);
   			myIntent.putExtra("mediaFileName", targetScreen);
   			myIntent.putExtra("mediaPlayerTitle", mediaPlayerTitle);
   			myIntent.putExtra("mediaPlayerThumbResourceName", mediaPlayerThumbResourceName);
   			myIntent.putExtra("mediaPlayerThumbDefaultResourceId", mediaPlayerThumbDefaultResourceId);

   			((Activity)context).startActivityForResult(myIntent, 0);

		}
		else if (targetScreen.startsWith("http://www.youtube.com/") || targetScreen.startsWith("http://youtu.be/") || targetScreen.startsWith("http://") || targetScreen.startsWith("https://")) {
			//open the link in the default browser or youtube dedicated activity
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(targetScreen));
			context.startActivity(viewIntent);
		}
		else {
			// Anything that is not a known media extension or web link is treated as a screen
			// name.
			GlobalSettings._activityFlowImplementation.jumpToTargetScreen(context, targetScreen, false, ActivityFlow.JumpExecutorLevel.FORCE_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
		}

	}
	
	/**
	 * position is the index in urls to show first; the list is handed to DisplayGalleryActivity as
	 * a string array list extra.
	 */
	public static void jumpToGallery(final Context context, final ArrayList<String> urls, final int position) {
		
		Intent displayImage = new Intent(context, DisplayGalleryActivity.class);
   		displayImage.putStringArrayListExtra("urls", urls);
   		displayImage.putExtra("position", position);
   		context.startActivity(displayImage);
		
	}

	/**
	 * Addes a contact to the device contact list. <br>
	 * This function usually triggers an internal function inside or outside the app.
	 * @param context - application context
	 * @param contactName - contact name
	 * @param contacts - contact details to add
	 */
	@SuppressWarnings("deprecation")
	public static void addContactToDevice(final Context context, final String contactName, final MIL5DataContacts contacts) {
		try {
        	// ACTION_INSERT on the People URI opens the system contact editor prefilled with these
        	// extras, so the user still confirms the save.
        	Intent intent = new Intent(Intent.ACTION_INSERT,Contacts.People.CONTENT_URI);
        	intent.putExtra(Contacts.People.NAME, contactName);
        	
        	if (contacts != null) {
        		// Each number is added only when present: phone 1 and 2 are typed as work, the fax
        		// as work fax.
        		if (contacts._phone1Dial!=null) {
        			intent.putExtra(Contacts.Intents.Insert.PHONE, contacts._phone1Dial);
                	intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.Phones.TYPE_WORK);
        		}
        		
        		if (contacts._phone2Dial!=null) {
        			intent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, contacts._phone2Dial);
                	intent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE_TYPE, Contacts.Phones.TYPE_WORK);
        		}
        		
        		if (contacts._faxDial!=null) {
        			intent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, contacts._faxDial);
                	intent.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE_TYPE, Contacts.Phones.TYPE_FAX_WORK);
        		}
        		
        		if (contacts._emailOpenMail!=null) {
        			intent.putExtra(Contacts.Intents.Insert.EMAIL, contacts._emailOpenMail);
        		}
        		
        		StringBuilder descriptionBuilder = new StringBuilder();
        		
        		if (contacts._streetAddressLine1 != null) {
        			descriptionBuilder.append(contacts._streetAddressLine1);
        		}
        		if (contacts._streetAddressLine2 != null) {
        			descriptionBuilder.append("\n" + contacts._streetAddressLine2);
        		}
        		if (contacts._streetAddressLine3 != null) {
        			descriptionBuilder.append("\n" + contacts._streetAddressLine3);
        		}
        		if (contacts._streetAddressZipCode != null && contacts._streetAddressZipArea != null) {
        			descriptionBuilder.append("\n" + contacts._streetAddressZipCode + " " + contacts._streetAddressZipArea);
        		}
        		else if (contacts._streetAddressZipCode != null) {
        			descriptionBuilder.append("\n" + contacts._streetAddressZipCode);
        		}
        		if (contacts._streetAddressCountry != null) {
        			descriptionBuilder.append("\n" + contacts._streetAddressCountry);
        		}

        		String streetAddress = null;
        		
        		// An empty builder leaves out the POSTAL extra instead of setting it to "".
        		if (descriptionBuilder.length() > 0) {
        			streetAddress = descriptionBuilder.toString();
        		}
        		
        		if (streetAddress != null) {
                	intent.putExtra(Contacts.Intents.Insert.POSTAL, streetAddress);
        		}
        		
        		// The notes carry only the open-link URL, and are left out when it is null.
        		StringBuilder notesBuilder = new StringBuilder();
        		
        		if (contacts._urlOpenLink != null) {
        			notesBuilder.append(contacts._urlOpenLink);
        		}
        		
        		String notes = null;
        		
        		if (notesBuilder.length() > 0) {
        			notes = notesBuilder.toString();
        		}
            	
				if (notes != null) {
                	intent.putExtra(Contacts.Intents.Insert.NOTES, notes);
				}
        	}
        	
        	context.startActivity(intent);
        }
        catch (Exception e) {
        	// Tag and message come from a frame of the current thread's stack trace; after
        	// logging, the user sees a toast instead of a crash.
        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
			
			Toast t = Toast.makeText(context, context.getString(R.string.contactAddError), Toast.LENGTH_LONG);
			t.show();
        }
	
	}

	public static void phoneCall() {
		
	}
	
	public static void openWebLink(final Context context, final String webLink) {
		
		String finalUrlString;

		if (!webLink.startsWith("http://") && !webLink.startsWith("https://")) {
			finalUrlString = "http://" + webLink;
		}
		else {
			finalUrlString = webLink;
		}
		
	    try {
		    
	    	Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(finalUrlString));
		    context.startActivity(intent);
		    
		}
		catch (Exception e) {

			// Reached when no app can take the VIEW intent; the final URL, prefix included, is
			// formatted into the message.
			Toast t = Toast.makeText(context, String.format(context.getString(R.string.pageCannotBeOpennedByBrowser), finalUrlString), Toast.LENGTH_LONG);
			t.show();
			
		}
		
	}

	/**
	 * The single address goes in an array because EXTRA_EMAIL expects String[]. There is no
	 * try/catch, so a launch failure reaches the caller.
	 */
	public static void sendEmail(final Context context, final String emailOpenMail, final String emailSubject, final String emailText) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailOpenMail });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.sendEmail)));

	}

	public static void openMapLocation(final Context context, String title, final String latitude, final String longitude) {

		// Nothing happens when either coordinate is null.
		if (latitude != null && longitude != null){

			String normalizedHeaderTitle = title;
			
			try {

				// Parentheses are removed because the label is wrapped in "(...)" in the query
				// below, and the rest is URI-encoded. Example: "Shop (North)" becomes "Shop
				// North", then "Shop%20North".
				normalizedHeaderTitle = Uri.encode(normalizedHeaderTitle.replace("(", "").replace(")",""));
				
				// Example: latitude "1.5", longitude "2.5" gives
				// "geo:1.5,2.5?q=1.5,2.5+(Shop%20North)&z=18&layers=roads", a marker at that point
				// with zoom 18.
				String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "+(" + normalizedHeaderTitle + ")&z=18&layers=roads";
			    Intent i = new Intent();
			    i.setAction(Intent.ACTION_VIEW);
			    i.setData(Uri.parse(uri));
	            context.startActivity(i);

			}
			catch (Exception e) {
				
				e.printStackTrace();
				
				// The alert text is looked up by resource name at runtime rather than through a
				// generated R id.
				Utils.showAlert(context, null, context.getString(Utils.getIdentifier(context, "alertNoSuitableMapApplication", Utils.IdentifierType.STRING)), false);

			}
			
		}
		
	}

	/**
	 * Joins the three sections with no separator and skips only null or empty ones. The first two
	 * always end in "\n", so the line breaks survive. Null contacts give null.
	 */
	public static String getContactsString(MIL5DataContacts contacts) {
		
		String[] textStrings = CommonActions.getContactsStrings(contacts);

		if (textStrings != null) {
			StringBuilder textSB = new StringBuilder();
			
			for (String textString : textStrings) {
				if (!Utils.isNullOrEmpty(textString)) {
					textSB.append(textString);
				}
			}
			
			return textSB.toString();
		}
		else {
			return null;
		}

	}

	/**
	 * Builds three blocks: address, phone numbers, then web and email. Inside a block "\n" goes
	 * only between present entries. Returns null for null contacts.
	 */
	public static String[] getContactsStrings(MIL5DataContacts contacts) {
	    
	    String[] texts = new String[3];
	    
	    if (contacts == null) {
	        return null;
	    }
	                    
	    StringBuilder descriptionBuilder = new StringBuilder();
	    
	    if (contacts._streetAddressLine1 != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        // Only the first address line carries the address title as a "Title: " prefix.
	        descriptionBuilder.append(contacts._streetAddressTitle + ": " + contacts._streetAddressLine1);
	    }
	    if (contacts._streetAddressLine2 != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._streetAddressLine2);
	    }
	    if (contacts._streetAddressLine3 != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._streetAddressLine3);
	    }
	    // Here a zip code without a zip area is dropped, unlike addContactToDevice, which keeps it
	    // alone.
	    if (contacts._streetAddressZipCode != null && contacts._streetAddressZipArea != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._streetAddressZipCode + " " + contacts._streetAddressZipArea);
	    }
	    if (contacts._streetAddressCountry != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._streetAddressCountry);
	    }
	            
	    // This trailing newline means blocks 0 and 1 are never empty, even when no fields are set.
	    descriptionBuilder.append("\n");
	
	    texts[0] = descriptionBuilder.toString();
	
	    descriptionBuilder = new StringBuilder();
	        
	    // Each phone line needs both title and text. Example: "Tel"/"123" and "Fax"/"456" give
	    // "Tel: 123\nFax: 456\n".
	    if (contacts._phone1Title != null && contacts._phone1Text != null) {
	    	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	    	descriptionBuilder.append(contacts._phone1Title + ": " + contacts._phone1Text);
	    }
	            
	    if (contacts._phone2Title != null && contacts._phone2Text != null) {
        	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._phone2Title + ": " + contacts._phone2Text);
	    }
	            
	    if (contacts._mobileTitle != null && contacts._mobileText != null) {
        	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._mobileTitle + ": " + contacts._mobileText);
	    }
	            
	    if (contacts._faxTitle != null && contacts._faxText != null) {
        	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._faxTitle + ": " + contacts._faxText);
	    }
	            
	    descriptionBuilder.append("\n");
	
	    texts[1] = descriptionBuilder.toString();
	
	    descriptionBuilder = new StringBuilder();
	    
	    if (contacts._urlTitle != null && contacts._urlText != null) {
        	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._urlTitle + ": " + contacts._urlText);
	    }
	            
	    if (contacts._emailTitle != null && contacts._emailText != null) {
        	if (descriptionBuilder.length() > 0) descriptionBuilder.append("\n");
	        descriptionBuilder.append(contacts._emailTitle + ": " + contacts._emailText);
	    }
	            
	    // This block gets no trailing newline and is "" when neither pair is complete.
	    texts[2] = descriptionBuilder.toString();
	
	    return texts;
	}

	/**
	 * Retrieves a string from detail items.<br>
	 * For empty problematic items, a "" string is returned.
	 */
	public static String getFirstDetailTextString(MIL5DataDetail[] items) {
		// Only the first two items are checked. Example: items[0]._text "" and items[1]._text "Hi"
		// return "Hi". Null, empty or unusable arrays return "".
		if (items == null) {
			return "";
		}
		else if (items.length > 0) {
			if (!Utils.isNullOrEmpty(items[0]._text)) {
				return items[0]._text;
			}
			else if (items.length > 1 && !Utils.isNullOrEmpty(items[1]._text)) {
				return items[1]._text;
		    }
			else {
				return "";
			}
		}
		else {
			return "";
		} 	    
	}

	/**
	 * A null array returns "", and so does an empty one, since the loop appends nothing.
	 */
	public static String getDetailsTextString(MIL5DataDetail[] items) {
		
		if (items != null) {
            
			StringBuilder sb = new StringBuilder();
		    
			//go over all detail items
			for (MIL5DataDetail item : items) {
		        // Texts are joined with no separator between items; an item without text adds nothing.
		        if (item._text != null)
		        	sb.append(item._text);
		    }

		    return sb.toString();
		    
		}
		else {
			return "";
		}

	}

	/**
	 * returns the detail items string, each title and text on its own line
	 */
	public static String getDetailsTextStringWithTitle(MIL5DataDetail[] items) {
		
		if (items != null) {
            
			StringBuilder sb = new StringBuilder();

			for(MIL5DataDetail item : items) {
        		
        		// A title is written only when its item also has text, with a blank line before
        		// it. Example: {A, x} and {null, y} give "\nA\nx\ny\n"; a title without text adds
        		// nothing.
        		if (item._title != null && item._text != null) { 
        			sb.append("\n" + item._title + "\n");
        		}
        		
        		if (item._text != null) {
        			sb.append(item._text + "\n");
        		}
        	
		    }

            return sb.toString();
		    
		}
		else {
			return "";
		}

	}

	public static SpannableString convertHtmlToSpannableString(final String htmlString) {
		
		// A null input gives an empty spannable instead of passing null to Html.fromHtml.
		if (htmlString == null) {
			return new SpannableString("");
		}
	
		//first convert the string from html
		Spanned htmlConvertedText = Html.fromHtml(htmlString);
		
		//create a spannable string from the converted html
		SpannableString spanString = new SpannableString(htmlConvertedText);
		
		//apply a normal style span over the whole text
	    spanString.setSpan(new StyleSpan(Typeface.NORMAL), 0, htmlConvertedText.length(), 0);

	    // The result keeps the spans from the HTML tags, plus one NORMAL StyleSpan over the whole
	    // text.
	    return spanString;
	
	}

	/**
	 * Returns true as soon as the system reports an active network, and false when
	 * getActiveNetworkInfo returns null.
	 */
	private static boolean isNetworkAvailable(Context ctx) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}

}
