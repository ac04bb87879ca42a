/*
 * Plays the Twitter share from the beach screen: TwitterShareStep1's WebView client is handed the
 * sign-in page's HTML through onJsPrompt, as the page script would, and must start
 * TwitterShareStep2 with the page's seven-character PIN. Step 2 must prefill the beach title,
 * count the characters left, post the tweet to the server and report success; the same token with
 * a wrong PIN must report the error text.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.twitter.TwitterShareStep1;
import com.talnovio.base.twitter.TwitterShareStep2;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class TwitterTest {
    private static String latestAlert() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The tweet is sent off the UI thread; its answer comes back as an alert. */
    private static void awaitAlert() throws InterruptedException {
        // Clearing first means only an alert shown after this call ends the wait; this rests on
        // the answer arriving off the UI thread, after the click returns.
        ShadowAlertDialog.reset();
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void theBeachIsTweetedWithThePinOfTheSignInPage() throws Exception {
        AppTestSupport.resetApp();
        MainActivity main = AppTestSupport.startApp();
        MIL5ABAEActivity rocha = AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        AppTestSupport.idleUntil(() -> rocha.findViewById(R.id.btnTwitter) != null);
        AppTestSupport.touch(rocha.findViewById(R.id.btnTwitter));
        Intent step1Intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TwitterShareStep1 step1 = Robolectric.buildActivity(TwitterShareStep1.class, step1Intent).setup().get();

        // The browser's part: it loads the authorization page, the user signs in, and the page
        // script hands the page's HTML to the app
        WebView browser = (WebView) ((android.view.ViewGroup) step1.findViewById(android.R.id.content)).getChildAt(0);
        AppTestSupport.idleUntil(() -> browser.getUrl() != null);
        String html;
        // Robolectric's WebView loads no pages, so the sign-in page is read straight from its
        // address.
        try (InputStream page = new URL(browser.getUrl()).openStream()) {
            html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Robolectric's WebView records the last loaded URL, so getUrl() then returns the
        // authorize address that is passed to onJsPrompt.
        browser.loadUrl("https://api.twitter.com/oauth/authorize");
        JsResult.ResultReceiver receiver = (JsResult.ResultReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {JsResult.ResultReceiver.class}, (proxy, method, args) -> null);
        // JsPromptResult has no public constructor, so it is built by reflection around a receiver
        // whose methods all return null and do nothing.
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, receiver));
        // The message is the page's HTML and the default value is the HTMLOUT marker; the
        // activity's client is expected to start step 2 from it.
        shadowOf(browser).getWebChromeClient().onJsPrompt(browser, browser.getUrl(), html, "HTMLOUT", result);

        Intent step2Intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The PIN is the seven characters after the 11-character marker oauth_pin">, so for
        // oauth_pin">1234567< the expected pin is 1234567.
        assertEquals(html.substring(html.indexOf("oauth_pin\">") + 11, html.indexOf("oauth_pin\">") + 18), step2Intent.getStringExtra("pin"));
        TwitterShareStep2 step2 = Robolectric.buildActivity(TwitterShareStep2.class, step2Intent).setup().get();
        String tweet = ((EditText) step2.findViewById(R.id.editTxtTweet)).getText().toString();
        assertEquals("ABAE Praias - Praia da Rocha", tweet);
        // The counter shows 140 minus the tweet length: 28 characters leave 112.
        assertEquals("" + (140 - tweet.length()), ((TextView) step2.findViewById(R.id.txtNumChars)).getText().toString());

        step2.findViewById(R.id.btnSubmit).performClick();
        awaitAlert();
        assertEquals(step2.getString(R.string.twitterSuccessDialogMessage), latestAlert());
        // The server must have received this exact text as a status.
        assertTrue(AppTestSupport.server().twitter.statuses.contains(tweet));

        // The same request token with a wrong PIN
        step2Intent.putExtra("pin", "0000000");
        // putExtra replaced the pin, so this step 2 uses the same request token with a PIN of the
        // same length that must be refused.
        TwitterShareStep2 wrong = Robolectric.buildActivity(TwitterShareStep2.class, step2Intent).setup().get();
        wrong.findViewById(R.id.btnSubmit).performClick();
        awaitAlert();
        assertEquals(wrong.getString(R.string.twitterErrorDialogMessage), latestAlert());
    }
}
