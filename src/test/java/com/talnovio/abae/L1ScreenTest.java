/*
 * Tests the L1 list screen through its real user flow: the news tab's three items, where the right
 * arrow shows only for items that have a target, filtering that reuses rows, and a touched item
 * that opens its beach screen inside the main screen. A second test parses a cached screen
 * directly to check that calendar events stay with the item that declares them. Each test starts
 * from a reset app.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.activity.ActivityHelper;
import com.talnovio.base.data.MIL1Data;
import com.talnovio.base.dataaccess.MIL1DataAccess;
import com.talnovio.style.abae.activity.MIL1ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class L1ScreenTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    @Test
    public void listsTheItemsAndOpensTheOneTouchedAfterFiltering() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        // Tab 0 of the main menu opens the news L1 screen.
        AppTestSupport.touchTab(main, 0);
        MIL1ABAEActivity l1 = AppTestSupport.awaitChild(main, MIL1ABAEActivity.class);
        ListView list = l1.getListView();
        // The list fills after its data loads, so the wait is on the three row views.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);

        assertEquals("Notícias", ((TextView) l1.findViewById(R.id.txtHeaderTitle)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Época balnear abre a 1 de junho", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("01/06/2026", ((TextView) first.findViewById(R.id.txtDate)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgRightArrow).getVisibility());
        // The third item has no target, so its row hides the arrow.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.imgRightArrow).getVisibility());

        // An item without a target does nothing
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking an item without a target leaves the same L1 screen as the main screen's current
        // child.
        assertSame(l1, main.getLocalActivityManager().getCurrentActivity());

        // A row used again shows the arrow of the item it now holds
        ((Filterable) list.getAdapter()).getFilter().filter("nota");
        // The filter publishes its result on the looper, and the rows are laid out after that, so
        // both the count and the child count are awaited.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgRightArrow).getVisibility());

        // What typing into the filtered list does
        ((Filterable) list.getAdapter()).getFilter().filter("rocha");
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgRightArrow).getVisibility());
        // A null view and id 0 show that opening an item depends only on its position.
        list.performItemClick(null, 0, 0);
        MIL5ABAEActivity l5 = AppTestSupport.awaitChild(main, MIL5ABAEActivity.class);
        assertEquals("L5_ABAE_PraiaRocha", l5.getScreenId());
        // The opened screen receives the touched item's title as its invoking title.
        assertEquals("Praia da Rocha galardoada", ActivityHelper.getInvokingActivityTitle(l5));
    }

    @Test
    public void anItemKeepsItsOwnEventsAndNotThoseOfAnItemInsideIt() throws Exception {
        AppTestSupport.startApp();
        String screen = "<screen type=\"L1\" version=\"1.0\" language=\"pt\"><item text=\"Época\">"
                + "<calendarEvent startDate=\"2026-06-01\" /><item text=\"Abertura\"><calendarEvent startDate=\"2026-06-15\" /></item></item></screen>";
        AppTestSupport.cacheScreen("L1_ABAE_Nested", screen);
        MIL1Data data = new MIL1DataAccess().getData(RuntimeEnvironment.getApplication(), "L1_ABAE_Nested");
        // The items come back as a flat list, the outer item at 0 and the inner one at 1. A count
        // of 2 at index 0 would mean the outer item also took the inner item's event.
        assertEquals(1, data._items.get(0)._calendarEvents.size());
        assertEquals(1, data._items.get(1)._calendarEvents.size());
    }
}
