/*
 * Tests the beaches tab, an L3 screen that shows a list and a map. Before each test the app starts
 * fresh and the tests wait until this screen is the main screen's child and its list shows four
 * rows. The tests cover opening a beach from a list row and from a map marker, when a location fix
 * recentres the map, and search and locality filters that back undoes one step at a time. The last
 * test builds an L2 screen on its own in the same activity class. back sends the back key to the
 * main screen and then runs the looper.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.talnovio.abae.activity.MainActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;
import com.talnovio.style.abae.activity.MIL3MyLocationOverlay;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class L3ScreenTest {
    private MainActivity main;
    private MIL3ABAEActivity l3;
    private ListView list;

    @Before
    public void openTheBeachesTab() throws Exception {
        AppTestSupport.resetApp();
        main = AppTestSupport.startApp();
        l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
        list = l3.findViewById(R.id.mapList);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 4);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void back() {
        // Only the key-up event is sent, which is the event the main screen handles for back.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheBeachesAndOpensOneFromItsRowAndFromItsMarker() throws Exception {
        View rocha = list.getChildAt(0);
        assertEquals("Praia da Rocha", rowText(rocha, R.id.txtTitle));
        assertEquals("Portimão", rowText(rocha, R.id.txtLocal));
        // The distance depends on the device location, so only its unit is checked.
        assertTrue(rowText(rocha, R.id.txtDistance).endsWith(" km"));
        // The third beach is a river beach and shows the river-beach icon.
        assertEquals(R.drawable.icon_abae_fluvial_l5, shadowOf(((android.widget.ImageView) list.getChildAt(2).findViewById(R.id.imgActivo)).getDrawable()).getCreatedFromResId());

        // The touch point (5, 5) lies inside the second row, which holds Praia do Guincho.
        AppTestSupport.touch(list.getChildAt(1), 5, 5);
        MIL5ABAEActivity l5 = AppTestSupport.awaitChild(main, MIL5ABAEActivity.class);
        assertEquals("L5_ABAE_PraiaGuincho", l5.getScreenId());
        main.onBackPressed();
        // Going back returns to this same L3 screen, whose map mode is then used.
        AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);

        l3.findViewById(R.id.btnMapMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = l3.getMap();
        // The map holds the beach markers at index 0, four of them, one per beach, and the
        // location overlay at index 1.
        assertEquals(2, map.getOverlays().size());
        assertEquals(4, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());
        // GeoPoint takes millionths of a degree, so these are the marina's latitude and longitude
        // as whole numbers.
        Point marina = map.getProjection().toPixels(new GeoPoint(38692200, -9418300), null);
        // The touch lands 5 px above the marina's point on screen.
        AppTestSupport.touch(map, marina.x, marina.y - 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The marker's tooltip is added as the map's first child view.
        View tooltip = map.getChildAt(0);
        assertEquals("Marina de Cascais", rowText(tooltip, R.id.txtTooltipTitle));
        AppTestSupport.touch(tooltip.findViewById(R.id.imgTooltipAction), 1, 1);
        assertEquals("L5_ABAE_MarinaCascais", AppTestSupport.awaitChild(main, MIL5ABAEActivity.class).getScreenId());
    }

    @Test
    public void aFixInTheMiddleOfTheMapLeavesItAndOneNearItsEdgeRecentresIt() throws Exception {
        l3.findViewById(R.id.btnMapMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = l3.getMap();
        MIL3MyLocationOverlay me = (MIL3MyLocationOverlay) map.getOverlays().get(1);
        // The point under the middle of the map before any fix arrives.
        GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
        me.onLocationChanged(fix(map.getProjection().fromPixels(map.getWidth() / 2 + 20, map.getHeight() / 2)));
        // A fix 20 px from the centre is not near an edge, so the map must not move.
        assertEquals(centre.getLongitudeE6(), map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLongitudeE6());

        GeoPoint edge = map.getProjection().fromPixels(10, map.getHeight() / 2);
        me.onLocationChanged(fix(edge));
        // A fix 10 px from the left edge recentres the map on it. The 2 millionths of a degree
        // allow for rounding from pixels to coordinates.
        assertEquals(edge.getLongitudeE6(), map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLongitudeE6(), 2);
    }

    private static android.location.Location fix(GeoPoint point) {
        android.location.Location location = new android.location.Location("gps");
        // Converts millionths of a degree back to degrees; for example, 38692200 becomes 38.6922.
        location.setLatitude(point.getLatitudeE6() / 1E6);
        location.setLongitude(point.getLongitudeE6() / 1E6);
        return location;
    }

    @Test
    public void searchAndLocalityNarrowTheListAndBackUndoesThemOneStepAtATime() throws Exception {
        l3.findViewById(R.id.btnSearch).performClick();
        ((EditText) l3.findViewById(R.id.edtSearch)).setText("guincho");
        // The adapter's filter finishes first and the row views follow, so each is awaited
        // separately.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Praia do Guincho", rowText(list.getChildAt(0), R.id.txtTitle));
        // The search added one step to the history that cancelling walks back.
        assertEquals(1, l3.historyIndexCancel);
        back();
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        // Back undoes the search step, and the list returns to all four beaches.
        assertEquals(0, l3.historyIndexCancel);

        l3.findViewById(R.id.btnFilter).performClick();
        ListView localities = l3.findViewById(R.id.list2);
        AppTestSupport.idleUntil(() -> localities.getChildCount() == 3);
        assertEquals("Cascais", rowText(localities.getChildAt(0), R.id.txtTitle));
        assertEquals("Seia", rowText(localities.getChildAt(2), R.id.txtTitle));
        // Choosing Cascais, the first locality, leaves that locality's two beaches and adds one
        // history step.
        localities.performItemClick(localities.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, l3.historyIndex);

        back();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, l3.historyIndex);
        // With no history left, back stays on this screen instead of leaving the main screen's
        // child.
        back();
        assertSame(l3, main.getLocalActivityManager().getCurrentActivity());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void anL2ScreenListsItsItemsAndOpensTheirTargets() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIL3ABAEActivity.class).putExtra("screenIdArg", "L2_ABAE_Zonas");
        // Built alone, outside the main screen, so a touched item starts a separate activity that
        // can be seen on this activity's shadow.
        MIL3ABAEActivity l2 = Robolectric.buildActivity(MIL3ABAEActivity.class, intent).setup().get();
        ListView items = l2.findViewById(R.id.mapList);
        AppTestSupport.idleUntil(() -> items.getChildCount() == 2);
        assertEquals("Praia Fluvial de Loriga", rowText(items.getChildAt(1), R.id.txtTitle));
        AppTestSupport.touch(items.getChildAt(1), 5, 5);
        // peek waits without taking the intent, so the following get still finds it to check its
        // screen id.
        AppTestSupport.idleUntil(() -> shadowOf(l2).peekNextStartedActivity() != null);
        assertEquals("L5_ABAE_FluvialLoriga", shadowOf(l2).getNextStartedActivity().getStringExtra("screenIdArg"));
    }
}
