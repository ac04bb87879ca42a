/*
 * Tests the personal beach lists kept in DBAdapter. The favourite, want-to-visit and visited
 * buttons on a beach screen write into the database. The database is then closed and reopened, and
 * the fourth tab's MIAPPABAEActivity must list the beach again. A long press on a row only asks
 * for confirmation: the negative button keeps the row, and the positive button removes it from
 * both the list and the favourites. The helpers click and longPress idle the main looper so that
 * posted work has run before each assertion.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.style.abae.activity.MIAPPABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;
import com.talnovio.style.abae.dataaccess.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MyPraiasTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted, so the icon and the database are updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the first row; true when the list consumes it, so that no tap follows */
    private static boolean longPress(ListView list) {
        // Calls the long-click listener directly for the first row with position and id zero, as a
        // long press on that row would.
        boolean handled = list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void beachesAreKeptListedOpenedAndRemoved() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        MIL5ABAEActivity rocha = AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        AppTestSupport.idleUntil(() -> rocha.findViewById(R.id.btnFavorit) != null);
        View page = rocha.getWindow().getDecorView();
        click(page, R.id.btnFavorit);
        // The favourite icon switches to its active drawable once the beach is saved.
        assertEquals(R.drawable.icon_abae_favorite_active, shadowOf(((android.widget.ImageView) page.findViewById(R.id.imgFavorit)).getDrawable()).getCreatedFromResId());
        click(page, R.id.btnWantToVisit);
        assertEquals(1, DBAdapter.getInstance().getListOfMyPraiasWantToVisit().size());
        click(page, R.id.btnVisited);
        // Marking the beach visited takes it off the want-to-visit list and puts it on the visited
        // list.
        assertEquals(0, DBAdapter.getInstance().getListOfMyPraiasWantToVisit().size());
        assertEquals(1, DBAdapter.getInstance().getListOfMyPraiasVisited().size());

        // The lists survive closing and reopening the app
        AppTestSupport.closeDatabase();
        // Reopening the database after closing it stands for the app being restarted, so the lists
        // must come from storage.
        DBAdapter.getInstance().init(RuntimeEnvironment.getApplication());

        // Tabs are counted from zero, so this is the fourth tab.
        AppTestSupport.touchTab(main, 3);
        MIAPPABAEActivity myPraias = AppTestSupport.awaitChild(main, MIAPPABAEActivity.class);
        ListView list = myPraias.getListView();
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Praia da Rocha", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Portimão", ((TextView) list.getChildAt(0).findViewById(R.id.txtLocal)).getText().toString());

        // A long press asks, and only asks
        assertTrue(longPress(list));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave the row and the stored beach alone.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("L5_ABAE_PraiaRocha", AppTestSupport.awaitChild(main, MIL5ABAEActivity.class).getScreenId());
        main.onBackPressed();
        AppTestSupport.awaitChild(main, MIAPPABAEActivity.class);
        // After Back, the list screen is shown again and must rebuild its single row.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1);

        longPress(list);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // The positive answer removes the row and also removes the beach from the stored
        // favourites.
        assertEquals(0, DBAdapter.getInstance().getListOfMyPraiasFavorits().size());
    }
}
