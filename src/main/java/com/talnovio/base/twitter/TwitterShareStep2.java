/*
 * Runs the second step of sharing a tweet. It shows the tweet text in an editable field with a
 * live count of characters left. On submit, it exchanges the PIN and request token from the first
 * step for an access token, stores that token, and posts the text as a status. The layout is
 * chosen by device type, and its views are looked up by name through Utils. The network calls run
 * on a new thread for each submit, and every outcome is reported through an alert posted back to
 * the UI thread. All state arrives through the intent extras, so a launch without extras leaves
 * the button without a listener and the counter unset.
 */
package com.talnovio.base.twitter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovio.base.R;
import com.talnovio.base.activity.MIActivity;
import com.talnovio.base.helper.Utils;

import java.net.HttpURLConnection;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class TwitterShareStep2 extends MIActivity
{
	private Context _context;
	/**
	 * The limit only drives the displayed counter; submitTweet sends the text whatever its length.
	 */
	private static final int _maxNumCharsTwitter = 140;
	private Twitter _twitterConnection;
	private OAuthHelp _oHelper;
	private RequestToken _requestToken;
	private AccessToken _accessToken;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_twitterConnection = null;
		_oHelper = null;
		_requestToken = null;
		_accessToken = null;
	
		_context = this;
		_oHelper = new OAuthHelp(this);
		
		// Choosing the layout for the device type
		if (Utils.isTabletDevice(this))
			setContentView(Utils.getIdentifier(this, "tablet_sharetwitter", Utils.IdentifierType.LAYOUT));
		else
			setContentView(Utils.getIdentifier(this, "phone_sharetwitter", Utils.IdentifierType.LAYOUT));
		
		// Getting the references to the view components
		final TextView txtTxtNumChars = (TextView) findViewById(Utils.getIdentifier(this, "txtNumChars", Utils.IdentifierType.ID));
		final EditText editTxtTweetView = (EditText) findViewById(Utils.getIdentifier(this, "editTxtTweet", Utils.IdentifierType.ID));
		
		// Getting the text to be updated
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String tweetText = extras.getString("tweetText");
			final String pin = extras.getString("pin");
			// These are the connection and request token put in by the first step under the same
			// keys; the casts fail if the extras hold other types.
			_twitterConnection = (Twitter) extras.get("twitterConnection");
			_requestToken = (RequestToken) extras.get("requestToken");

			// Loading the text in the edit text
			editTxtTweetView.setText(tweetText);
		
			// Getting the reference to the submit button
			RelativeLayout mainLayout = (RelativeLayout) findViewById(Utils.getIdentifier(this, "mainRelativeLayout", Utils.IdentifierType.ID));
			Button buttonSubmit = (Button)mainLayout.findViewById(Utils.getIdentifier(this, "btnSubmit", Utils.IdentifierType.ID));
			
			buttonSubmit.setOnClickListener(new Button.OnClickListener() 
			{
				public void onClick(View v)
				{
					// Submitting the tweet
					submitTweet(editTxtTweetView.getText().toString(), pin);
				}
			});
			
			// Updating the number of characters
			updateTwitterTextNumChars(txtTxtNumChars, editTxtTweetView);
			
			// Detecting each change of the text, typed on any keyboard
			editTxtTweetView.addTextChangedListener(new TextWatcher() 
			{  
				public void afterTextChanged(Editable s) 
				{  
					updateTwitterTextNumChars(txtTxtNumChars, editTxtTweetView);
				}  
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
		}
	}
	
	private void updateTwitterTextNumChars(TextView txtTxtNumChars, EditText editTxtTweetView)
	{
		// Calculating the number of characters that can be added
		int numCharsUsed = editTxtTweetView.getText().toString().length();
		// The result goes negative over the limit: 150 characters shows -10, and an empty field
		// shows 140.
		String strNumAvailableChars = String.valueOf(_maxNumCharsTwitter - numCharsUsed);
		// Updating the number of available characters
		txtTxtNumChars.setText(strNumAvailableChars);
	}
	
	private void submitTweet(final String tweetText, final String pin)
	{
		// A missing or empty PIN ends here with an alert and starts no thread, so the user can tap
		// submit again.
		if (pin == null || pin.equals(""))
		{
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Pin code is required");
			Utils.showAlert(_context,_context.getString(R.string.twitterErrorDialogTitle),_context.getString(R.string.twitterErrorDialogMessage), true);
		}
		else
		{
			// The network calls run off the UI thread; the alerts are shown back on it
			new Thread()
			{
				public void run()
				{
					try
					{
						//	Retrieving the tweet access token
						_accessToken = _twitterConnection.getOAuthAccessToken(_requestToken, pin);
				
						_oHelper.storeAccessToken(_accessToken);
								
						// Submitting the tweet
						_twitterConnection.updateStatus(tweetText);
				
						// Showing the confirmatory message
						showAlertOnUiThread(R.string.twitterSuccessDialogTitle, R.string.twitterSuccessDialogMessage);
					} 
					catch (TwitterException te) 
					{
						// A 401 status only changes the logged message; both branches end in the
						// same error alert.
						if(HttpURLConnection.HTTP_UNAUTHORIZED == te.getStatusCode())
						{
							Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Unable to get the access token. Exception caught: " + te.toString());
						}
						else
						{
							Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + te.toString());
						}
						showAlertOnUiThread(R.string.twitterErrorDialogTitle, R.string.twitterErrorDialogMessage);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						showAlertOnUiThread(R.string.twitterErrorDialogTitle, R.string.twitterErrorDialogMessage);
					}
				}
			}.start();
		}
	}
	
	private void showAlertOnUiThread(final int titleId, final int messageId)
	{
		// Alerts are posted to the UI thread because this is called from the worker thread in
		// submitTweet.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Utils.showAlert(_context,_context.getString(titleId),_context.getString(messageId), true);
			}
		});
	}
}
