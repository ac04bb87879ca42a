/*
 * Gathers the values for a Facebook wall post and publishes them through the platform's login and
 * stream dialogs. Callers first fill the public share fields with setShareValues, then call
 * doShare, which builds the Facebook client, registers session listeners and starts authorization
 * against the context, so that context must be an Activity. When login completes,
 * LoginDialogListener reads the share fields into a JSON attachment and opens the stream.publish
 * dialog. SampleDialogListener handles that dialog's result by requesting the new post by its id
 * and showing a success alert.
 */
package com.talnovio.base.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.R;
import com.talnovio.base.data.MIL5Data;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareManage
{
    /**
     * Created anew on every doShare call and used by the login listener to open the publish
     * dialog.
     */
    private Facebook mFacebook;
    /**
     * Built over mFacebook in doShare; SampleDialogListener uses it to request the published post.
     */
    private AsyncFacebookRunner mAsyncRunner;

    /**
     * Permissions passed to authorize in doShare.
     */
    private final String[] PERMISSIONS = {"publish_stream", "read_stream", "offline_access"};
	
	public final String mValuesImageLink = "http://www.facebook.com/pages/ExamplePage/100000000000000";
	public final String mValuesYouGoCommunityLink = "http://community.example/?iframe=public/aspx/community.aspx";
	public String mValuesTitle = null;
	/**
	 * Stays null until a non-null link is given; a later call with a null link keeps the previous
	 * value.
	 */
	public String mValuesTitleLink = null;
	public String mValuesDescription = null;
	public String mValuesImg = null;
    public String mValuesImgLink = null;

    /**
     * The context is cast to Activity in doShare and used to build alerts and dialogs.
     */
    public FacebookShareManage(Context pContext)
    {
        super();
    	mContext = pContext;
    }

    /**
     * Title and description fall back to "" when null. The image is resolved against the server
     * URL and platform: for "logo.png" the picture is serverURL + platform + "/facebook/logo.png"
     * and its link is serverURL + platform + "/logo.png".
     */
    public void setShareValues(String pValuesTitle, String pValuesDescription, String pValuesImg, String pValuesTitleLink)
    {
    	if (pValuesTitle != null)
    		mValuesTitle = pValuesTitle;
    	else
    		mValuesTitle = "";

    	mValuesImg = GlobalSettings._serverURL + GlobalSettings._platform + "/facebook/" + pValuesImg;

        mValuesImgLink = GlobalSettings._serverURL + GlobalSettings._platform + "/" + pValuesImg;

    	if (pValuesTitleLink != null)
    	{
            String finalTitleUrlString = pValuesTitleLink;
            if (!pValuesTitleLink.startsWith("http://"))
                finalTitleUrlString = "http://" + pValuesTitleLink;
            mValuesTitleLink = finalTitleUrlString;
        }
    	
    	if (pValuesDescription != null)
    	{
    	    // Converts the HTML description to plain text
    		Spanned textAreaString = Html.fromHtml(pValuesDescription);
    		mValuesDescription = textAreaString.toString();
    	}
    	else
    		mValuesDescription = "";
    }

    /**
     * Maps the L5 screen data onto the share values, passing the contacts' open link only when a
     * contacts block exists.
     */
    public void setShareValues(MIL5Data pLayoutData)
    {
    	String openLink = null;
    	if (pLayoutData._contacts != null)
    		openLink = pLayoutData._contacts._urlOpenLink;
    	setShareValues(pLayoutData._headerTitle, pLayoutData._textArea, pLayoutData._headerImg, openLink);
    }

    private Context mContext;

    /**
     * Starts the share flow; publishing happens later, in LoginDialogListener.onComplete, once
     * authorization finishes.
     */
    public final void doShare()
    {
        // The alert does not end the method, so a client is still built with the null application
        // ID.
        if (GlobalSettings._facebookApplicationID == null)
        {
            Util.showAlert(mContext, "Warning", "Facebook Applicaton ID must be "
                    + "specified before running this example: see Example.java");
        }
        mFacebook = new Facebook(GlobalSettings._facebookApplicationID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        try
        {
            // New listeners are added on each call, so repeated shares register additional auth
            // and logout listeners.
            SessionEvents.addAuthListener(new SampleAuthListener());
            SessionEvents.addLogoutListener(new SampleLogoutListener());
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below only logs.
            mFacebook.authorize((Activity)mContext, PERMISSIONS, new LoginDialogListener());
        }
        catch (Exception e)
        {
        	// Stack trace element 2 is the caller of this method, so the log tag and message name
        	// that caller.
        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + e.toString());
        }
    }

    /*
     * On successful login, opens the stream publish dialog with the share values.
     */
    private final class LoginDialogListener implements Facebook.DialogListener
    {
        /**
         * Reads the share fields at login time, so values set after doShare but before login
         * completes are the ones posted.
         */
        public void onComplete(Bundle values)
        {
            SessionEvents.onLoginSuccess();
            Bundle parameters = new Bundle();
            try
            {
	            JSONObject jsonAttachment = new JSONObject();
                jsonAttachment.put("name", mValuesTitle);
	            jsonAttachment.put("href" , mValuesTitleLink);
	            jsonAttachment.put("description", mValuesDescription);
                JSONArray jsonAttachmentMediaArray = new JSONArray();
                JSONObject jsonAttachmentMediaItem = new JSONObject();
                jsonAttachmentMediaItem.put("type", "image");
                jsonAttachmentMediaItem.put("src", mValuesImg);
                jsonAttachmentMediaItem.put("href", mValuesImgLink);
                jsonAttachmentMediaArray.put(jsonAttachmentMediaItem);
                // The media array holds a single image entry built from mValuesImg and
                // mValuesImgLink.
                jsonAttachment.put("media", jsonAttachmentMediaArray);

	            parameters.putString("attachment", jsonAttachment.toString());
	            Log.i("Facebook JSON Sent: ", jsonAttachment.toString());
	            // The dialog's result arrives at SampleDialogListener; JSON or dialog failures
	            // above are only printed.
	            mFacebook.dialog(mContext, "stream.publish", parameters, new SampleDialogListener());
            } catch (JSONException e) {
			e.printStackTrace();
            } catch (Exception e) {
			e.printStackTrace();
            }
        }
        public void onFacebookError(FacebookError error)
        {
            SessionEvents.onLoginError(error.getMessage());
        }
        public void onError(DialogError error)
        {
            SessionEvents.onLoginError(error.getMessage());
            // Only this failure path shows an alert to the user; a Facebook error or a cancel is
            // reported to the session events alone.
            Util.showAlert(mContext,mContext.getString(R.string.facebookShare), mContext.getString(R.string.cannotAccessNetwork));
        }
        public void onCancel()
        {
            SessionEvents.onLoginError("Action Canceled");
        }
    }
    
    /*
     * Used to handle authorization callbacks.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener
    {
        public void onAuthSucceed()
        {
        }

        public void onAuthFail(String error)
        {
        	Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Authorization Failed: " + error);
        }
    }

    public class SampleLogoutListener implements SessionEvents.LogoutListener
    {
        public void onLogoutBegin()
        {
        }
        
        public void onLogoutFinish()
        {
        }
    }
    
    /*
     * Handles the result of the stream publish dialog.
     */
    public class SampleDialogListener extends BaseDialogListener
    {
        public void onComplete(Bundle values)
        {
            // A missing post_id means the user closed the dialog without posting.
            final String postId = values.getString("post_id");
            if (postId != null)
            {
                Log.d("Facebook-Example", "Dialog Success! post_id="+postId);
                // The response goes to WallPostRequestListener, whose callbacks are all empty, so
                // the request's result is discarded.
                mAsyncRunner.request(postId, new WallPostRequestListener());
                Util.showAlert(mContext,mContext.getString(R.string.facebookShare), mContext.getString(R.string.facebookPublishSuccess));
            }
            else
                Log.d("FacebookShare", "No wall post made");
        }
    }
    
    /**
     * Every callback is empty, so neither the fetched post nor any error is acted on.
     */
    public class WallPostRequestListener extends BaseRequestListener
    {
        public void onComplete(final String response)
        {
        }

        @Override
        public void onComplete(String response, Object state)
        {
        }

        @Override
        public void onFacebookError(FacebookError e, Object state)
        {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state)
        {
        }

        @Override
        public void onIOException(IOException e, Object state)
        {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state)
        {
        }
    }
    
    /*
     * Logs whether the wall post was deleted.
     */
    public class WallPostDeleteListener extends BaseRequestListener
    {
        /**
         * The request returns the literal string "true" when the post was deleted; any other
         * response is logged as a failure.
         */
        public void onComplete(final String response)
        {
            if (response.equals("true"))
            {
                Log.d("FacebookShare", "Successfully deleted wall post");
            }
            else
            {
                Log.d("FacebookShare", "Could not delete wall post");
            }
        }

        @Override
        public void onComplete(String response, Object state)
        {
        }

        @Override
        public void onFacebookError(FacebookError e, Object state)
        {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state)
        {
        }

        @Override
        public void onIOException(IOException e, Object state)
        {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state)
        {
        }
    }
}
