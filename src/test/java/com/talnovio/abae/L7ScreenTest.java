/*
 * Tests the L7 aggregator screen, which touching the second tab of MainActivity opens. The screen
 * builds one button per item and hosts the selected item's screen as its own child activity, found
 * with awaitChild on the L7 activity instead of on main. The selected button's label turns white
 * and the others stay black, and a screen hosted two groups deep hides its own header. The second
 * test opens an unknown L7 id in its own window and checks that the error alert is shown.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.style.abae.activity.MIL1ABAEActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEGeneralActivity;
import com.talnovio.style.abae.activity.MIL7ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class L7ScreenTest {
    @Before
    public void reset() {
        // Each test starts from a reset app; the tests call startApp themselves.
        AppTestSupport.resetApp();
    }

    @Test
    public void showsOneButtonPerItemAndOpensTheTouchedItemInside() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        // Tabs are counted from zero, so this is the second tab.
        AppTestSupport.touchTab(main, 1);
        MIL7ABAEActivity l7 = AppTestSupport.awaitChild(main, MIL7ABAEActivity.class);
        LinearLayout buttons = l7.findViewById(R.id.containerAggregatorItems);
        assertEquals(3, buttons.getChildCount());
        assertEquals("Programa", ((TextView) buttons.getChildAt(1).findViewById(R.id.txtLabel)).getText().toString());
        // Before any touch, the first item's screen is expected to load inside the aggregator.
        AppTestSupport.awaitChild(l7, MIL1ABAEActivity.class);

        buttons.getChildAt(1).performClick();
        AppTestSupport.awaitChild(l7, MIL5ABAEGeneralActivity.class);
        // The touched item's label is white and the label of the previously shown item returns to
        // black.
        assertEquals(Color.WHITE, ((TextView) buttons.getChildAt(1).findViewById(R.id.txtLabel)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) buttons.getChildAt(0).findViewById(R.id.txtLabel)).getCurrentTextColor());

        // A screen two groups deep leaves its header to the group
        buttons.getChildAt(2).performClick();
        MIL3ABAEActivity zones = AppTestSupport.awaitChild(l7, MIL3ABAEActivity.class);
        // Inside two groups, the item's screen leaves its header bar to the groups and hides it.
        assertEquals(View.GONE, zones.findViewById(R.id.headerTitleBar).getVisibility());
    }

    @Test
    public void aScreenThatFailsToLoadShowsTheErrorAlert() throws Exception {
        AppTestSupport.startApp();
        // The app is started first, and the missing screen is then opened in its own window rather
        // than inside main.
        MIL7ABAEActivity l7 = AppTestSupport.open(MIL7ABAEActivity.class, "L7_ABAE_Missing");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The alert's message is compared with the app's string resource, so the test does not
        // depend on the translated wording.
        assertEquals(l7.getString(R.string.alertDialogL0MainThreadErrorText), shadowOf(alert).getMessage().toString());
    }
}
