/*
 * Robolectric tests of the L5 detail screens. Each test resets the app and starts a fresh
 * MainActivity, then opens a beach or general screen inside it and reads back the texts in its
 * views. Button touches are checked through the intents captured by the activity or application
 * shadow, which are popped in the order they were started. The helpers text, allText and
 * clickRowShowing walk the view tree. The last test calls MIL5DataAccess directly, with no UI, and
 * screens that are not shipped are fed in through AppTestSupport.cacheScreen before they are
 * opened or parsed.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.data.MIL5Data;
import com.talnovio.base.dataaccess.MIL5DataAccess;
import com.talnovio.base.helper.CommonActions;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEGeneralActivity;
import com.talnovio.style.abae.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class L5ScreenTest {
    /**
     * The main activity started before each test; openInMain opens screens as its children, so
     * every screen here runs inside this host.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Resetting before starting keeps each test independent of whatever an earlier test left
        // in the app.
        AppTestSupport.resetApp();
        main = AppTestSupport.startApp();
    }

    static String text(View root, int id) {
        // Casts to TextView, so the id must name a text view in that tree; an unknown id fails on
        // the null result rather than returning an empty string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view and its children */
    static String allText(View view) {
        // A TextView, which also covers buttons, ends the recursion; the newline keeps sibling
        // texts apart, so two views showing "A" and "B" give "A\nB\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test is part of the loop condition, so a view that is neither text nor a
        // group contributes an empty string.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void aBeachShowsItsValuesAndSendsItsCoordinatesAndItsText() throws Exception {

        MIL5ABAEActivity l5 = AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        // Waits until the details view exists, because the texts below are read without any
        // further idling.
        AppTestSupport.idleUntil(() -> l5.findViewById(R.id.txtLocalidade) != null);
        assertEquals("Praia da Rocha", text(l5.getWindow().getDecorView(), R.id.txtHeaderTitle));
        assertEquals("Portimão", text(l5.getWindow().getDecorView(), R.id.txtLocalidade));
        assertEquals("01 junho - 30 setembro", text(l5.getWindow().getDecorView(), R.id.txtEpocaBalnear));
        // The web links are checked as one joined string, so the assertion does not depend on how
        // many rows or views each link uses.
        String webLinks = allText(l5.findViewById(R.id.mainDetailsLinearLayoutWebLinks));
        assertTrue(webLinks, webLinks.contains("Bandeira Azul") && webLinks.contains("Praia do Guincho"));

        ViewPager pager = l5.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // The indicator's current page is private, so it is read by reflection to prove that
        // moving the pager also moved the indicator.
        java.lang.reflect.Field currentPage = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
        currentPage.setAccessible(true);
        assertEquals(1, currentPage.get(l5.findViewById(R.id.indicator)));
        // Puts the pager back on the first page, so the buttons touched next act on the first
        // page.
        pager.setCurrentItem(0);

        AppTestSupport.touch(l5.findViewById(R.id.btnMap));
        // getNextStartedActivity removes the intent it returns, so each touch is matched with
        // exactly the intent it started.
        Intent map = shadowOf(l5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the prefix is compared, so anything after the coordinates in the geo URI may vary;
        // the latitude is the same one the parser test reads into _locationLat.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:37.1183,-8.5369"));

        AppTestSupport.touch(l5.findViewById(R.id.btnEmail));
        Intent chooser = shadowOf(l5).getNextStartedActivity();
        // The email button starts a chooser, so the actual send intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains("Acesso pedonal"));
    }

    @Test
    public void aBeachWithoutCoordinatesStillShowsItsWebLinks() throws Exception {
        // This beach has no coordinates (the parser test expects a null _locationLat), and its
        // links must still be built.
        MIL5ABAEActivity l5 = AppTestSupport.openInMain(main, "L5_ABAE_PraiaGuincho", MIL5ABAEActivity.class);
        AppTestSupport.idleUntil(() -> l5.findViewById(R.id.mainDetailsLinearLayoutWebLinks) != null);
        assertTrue(allText(l5.findViewById(R.id.mainDetailsLinearLayoutWebLinks)).contains("Bandeira Azul"));
    }

    @Test
    public void theGeneralScreenShowsTitleDateAndText() throws Exception {
        MIL5ABAEGeneralActivity general = AppTestSupport.openInMain(main, "L5_ABAE_Programa", MIL5ABAEGeneralActivity.class);
        assertEquals("O Programa Bandeira Azul", text(general.getWindow().getDecorView(), R.id.txtTitle));
        assertTrue(text(general.getWindow().getDecorView(), R.id.txtDate).contains("2026"));
        LinearLayout details = general.findViewById(R.id.mainDetailsLinearLayout);
        // The body text is expected to be the first child that the screen adds to the details
        // layout.
        assertTrue(((TextView) details.getChildAt(0)).getText().toString().startsWith("Bandeira Azul distingue"));
    }

    @Test
    public void secureWebLinksOpenInTheBrowser() throws Exception {
        // A secure URL given straight to CommonActions must start an ACTION_VIEW intent, captured
        // on the application shadow rather than on an activity.
        CommonActions.jumpToTargetScreenOrMediaFile(main, "https://localhost:8766/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The general screen and the beach screen, each with a secure link
        for (String style : new String[] {"l5_abae", "l5_abae_praia_maritima"}) {
            // Each style gets its own screen id, so the two cached screens do not overwrite each
            // other.
            String screenId = "L5_ABAE_Secure_" + style;
            // A minimal L5 screen whose style src selects which activity shows it; that is why it
            // is opened as a plain Activity.
            String screen = "<screen type=\"L5\" version=\"1.0\" language=\"pt\"><style src=\"" + style + "\" /><header title=\"Segura\" />"
                    + "<webLink urlTitle=\"Site\" urlText=\"Site seguro\" urlOpenLink=\"https://localhost:8766/\" /></screen>";
            AppTestSupport.cacheScreen(screenId, screen);
            Activity secure = AppTestSupport.openInMain(main, screenId, Activity.class);
            AppTestSupport.idleUntil(() -> secure.findViewById(R.id.mainDetailsLinearLayoutWebLinks) != null);
            View links = secure.findViewById(R.id.mainDetailsLinearLayoutWebLinks);
            clickRowShowing(links, "Site seguro");
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The style is the assertion message, so a failure names the screen style that did not
            // open the link.
            assertEquals(style, "https://localhost:8766/", browser.getDataString());
        }
    }

    /** Touches the row that shows the text */
    private static void clickRowShowing(View view, String text) {
        // Descends into the first child whose text contains the given text and clicks the first
        // view on that path that has a click listener; if no child matches, nothing is clicked,
        // and a leaf without a listener fails the ViewGroup cast.
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (allText(((ViewGroup) view).getChildAt(i)).contains(text)) {
                clickRowShowing(((ViewGroup) view).getChildAt(i), text);
                return;
            }
        }
    }

    @Test
    public void aBeachWhoseScreenFailsToLoadStillBuildsItsPages() throws Exception {
        // Opened in its own window with an id that has no screen; idling the main looper runs the
        // posted work before the pager is counted.
        MIL5ABAEActivity missing = AppTestSupport.open(MIL5ABAEActivity.class, "L5_ABAE_Missing");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Even without data, the pager is expected to hold two pages.
        assertEquals(2, ((ViewPager) missing.findViewById(R.id.pager)).getChildCount());
    }

    @Test
    public void theParserReadsTheSectionsAndLeavesCalendarsNullWithoutEvents() throws Exception {
        // Reads the screen through the parser alone, with no activity.
        MIL5Data rocha = new MIL5DataAccess().getData(RuntimeEnvironment.getApplication(), "L5_ABAE_PraiaRocha");
        assertEquals("37.1183", rocha._locationLat);
        assertEquals(1, rocha._calendars.length);
        assertEquals("praia_rocha_guia.wav", rocha._qualifiers[0]._img);
        assertEquals(2, rocha._detailDetails.length);
        assertEquals("praia_rocha_2.png", rocha._mediaLibraries[1]._targetScreen);
        assertEquals("L5_ABAE_PraiaGuincho", rocha._webLinks[1]._urlOpenLink);
        // The style id comes from the screen's style element and matches the style used by the
        // secure-link test.
        assertEquals("l5_abae_praia_maritima", rocha._styleData._id);

        MIL5Data guincho = new MIL5DataAccess().getData(RuntimeEnvironment.getApplication(), "L5_ABAE_PraiaGuincho");
        // A screen without events leaves _calendars null, not an empty array, so callers must
        // check for null.
        assertEquals(null, guincho._calendars);
        assertEquals(null, guincho._locationLat);

        // A web link without its required urlOpenLink fails the screen
        String bad = "<screen type=\"L5\" version=\"1.0\" language=\"pt\"><webLink urlTitle=\"x\" /></screen>";
        AppTestSupport.cacheScreen("L5_ABAE_Bad", bad);
        try {
            new MIL5DataAccess().getData(RuntimeEnvironment.getApplication(), "L5_ABAE_Bad");
            // fail throws an AssertionError, which is not an Exception, so the catch below cannot
            // swallow it.
            fail();
        } catch (Exception expected) {
            // The parser's message must name the missing attribute.
            assertTrue(expected.getMessage(), expected.getMessage().contains("urlOpenLink"));
        }
    }
}
