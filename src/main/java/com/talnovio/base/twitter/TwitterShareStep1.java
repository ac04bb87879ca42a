/*
 * Runs the first step of sharing a tweet. It reads the tweet text and the consumer key and secret
 * from the launching intent, fetches an OAuth request token on a worker thread, and loads the
 * authorization page into a full-screen web view. After every page load, injected JavaScript sends
 * the page HTML back through a prompt; the chrome client intercepts that prompt and hands the HTML
 * to the inner class. When the page shown is the authorize page, the inner class cuts the PIN out
 * of the HTML, starts the second step with the text, PIN, connection and request token, and then
 * closes this screen.
 */
package com.talnovio.base.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnovio.base.R;
import com.talnovio.base.activity.MIActivity;
import com.talnovio.base.helper.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.RequestToken;

public class TwitterShareStep1 extends MIActivity 
{
	private WebView _webView;
	private String _tweetText;
	private Twitter _twitterConnection;
	/**
	 * Stays null until the worker thread's fetch succeeds; both the UI-thread callback and
	 * showHTML read it, and while it is null the authorization page is never loaded.
	 */
	private RequestToken _requestToken;
	private Context _context;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_twitterConnection = null;
		_requestToken = null;
		_twitterConnection = new TwitterFactory().getInstance();
		_context = this;
		
		Bundle extras = getIntent().getExtras();
		// Without extras no content view is set and no token is requested.
		if (extras != null)
		{
			// Extracting the tweet text
			if (extras.containsKey("tweetText"))
				_tweetText = extras.getString("tweetText");
			else
				_tweetText = "";
			
			// Checking that the consumer key and secret have been received
			if (!extras.containsKey("twitterConsumerKey") || !extras.containsKey("twitterConsumerSecret"))
			{
				Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "The attribute twitterConsumerKey or twitterConsumerSecret is not present in the bundle");
				Utils.showAlert(_context,_context.getString(R.string.twitterErrorDialogTitle),_context.getString(R.string.twitterErrorGeneralMessage), true);
				// Closing here means no web view or worker thread is created when either key is
				// missing.
				finish();
			}
			else
			{
				// Extracting the consumer key and secret
				final String twitterConsumerKey = extras.getString("twitterConsumerKey");
				final String twitterConsumerSecret = extras.getString("twitterConsumerSecret");

				_webView = new WebView(this);
				
				// Setting a minimum size for the web view
				_webView.setMinimumWidth(200);
				_webView.setMinimumHeight(380);
			
				// Enabling JavaScript required for performing the login on twitter
				_webView.getSettings().setJavaScriptEnabled(true);
				_webView.setWebViewClient(new WebViewClient());
				
				// Receiving the content of the html through a prompt handled by the MyJavaScriptInterface class
				final MyJavaScriptInterface htmlReceiver = new MyJavaScriptInterface();
				_webView.setWebChromeClient(new WebChromeClient()
				{
					public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
					{
						// Only prompts whose default value is the marker from the injected script
						// are taken over. Confirming the result closes the prompt without a
						// dialog, and returning true skips the default handling; every other
						// prompt goes to the base client.
						if ("HTMLOUT".equals(defaultValue))
						{
							result.confirm();
							htmlReceiver.showHTML(message);
							return true;
						}
						return super.onJsPrompt(view, url, message, defaultValue, result);
					}
				});
				
				// This client replaces the plain one set above, so it is the one that runs on each
				// page load.
				_webView.setWebViewClient(new WebViewClient()
				{
					public void onPageFinished(WebView view, String url)
					{
						// The script wraps the document's inner HTML and calls prompt with the
						// marker as the default value, which routes the HTML to onJsPrompt; this
						// happens for every finished page, not only the authorize page.
						_webView.loadUrl("javascript:prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>', 'HTMLOUT');");
					}
				});
				
				setContentView(_webView);
				
			
				// Running as a separate thread in order not freeze the UI until the twitter authorization is launched
				new Thread()
				{
					public void run()
					{
						try
						{
							// Any exception is printed and leaves the token null, which the
							// UI-thread callback then reports as an error.
							if (_requestToken == null)
							{
							  _twitterConnection.setOAuthConsumer(twitterConsumerKey, twitterConsumerSecret);
							  _requestToken = _twitterConnection.getOAuthRequestToken("");
							}
						} 
						catch (TwitterException e) 
						{
							e.printStackTrace();
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
		
						// Launching the twitter authorization page, on the UI thread that owns the web view;
						// without a request token the user is told and the screen closes
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (_requestToken != null)
									_webView.loadUrl(_requestToken.getAuthorizationURL());
								else
									Utils.showAlert(_context,_context.getString(R.string.twitterErrorDialogTitle),_context.getString(R.string.twitterErrorGeneralMessage), true);
							}
						});
					}
				}.start();
			}
		}
	}
	
	class MyJavaScriptInterface
	{
		public void showHTML(String html)
		{
			// Pages other than the authorize page, over either scheme, are ignored, so earlier
			// loads produce no action.
			if (_webView.getUrl().equals("http://api.twitter.com/oauth/authorize") || _webView.getUrl().equals("https://api.twitter.com/oauth/authorize"))
			{
				int startIndex = 0;
				int endIndex = 0;
				String pin = "";
				
				// Extracting the tweet pin code from the html
				final String regex1 = "<div id=\"oauth_pin\">";
				startIndex = html.indexOf(regex1);
				// The PIN is taken as the seven characters right after the marker: with a
				// 20-character marker found at index 100, the substring runs from 120 to 127.
				endIndex = startIndex + regex1.length() + 7;

				pin = html.substring(startIndex + regex1.length(), endIndex);
				
				// Checking if using the first approach setting error
				try
				{
					// The parse only tests whether the cut text is a number and its value is
					// discarded; on failure, the same seven-character cut is tried after a code
					// tag instead.
					Integer.parseInt(pin);
				}
				catch (NumberFormatException nfe)
				{
					// Second approach
					Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Could not get the tweeter pin code with the first approach. Trying the second approach..");
					final String regex2 = "<code>";
					startIndex = html.indexOf(regex2);
					endIndex = startIndex + regex2.length() + 7;
					pin = html.substring(startIndex + regex2.length(), endIndex);
				}
	
				Log.i("TWEETER PIN", pin);
				Log.i("TWEETER HTML", html);
				
				// Launching the second step of the sharing flow
				Intent myIntent = new Intent(_context, TwitterShareStep2.class);
				myIntent.putExtra("tweetText", _tweetText);
				myIntent.putExtra("pin", pin);
				myIntent.putExtra("twitterConnection", _twitterConnection);
				// These are the connection and token used to build the authorization URL; the
				// second step reads them back under these keys to exchange the PIN.
				myIntent.putExtra("requestToken", _requestToken);
				((Activity)_context).startActivityForResult(myIntent,0);
				((Activity)_context).finish();
			}
		}
	}
}
