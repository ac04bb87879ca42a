/*
 * Compares, by reflection, every int field in the nested types of the three committed R classes
 * with the app's resource table: the table must give each id the same type name and entry name.
 * Ids the table does not know are skipped, and at least 301 matches are required so that skipping
 * cannot hide a table that matches nothing.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every id that the aapt-built table defines has the name and type that the committed R classes give it. */
@RunWith(AppTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void builtIdsMatchTheCommittedRClasses() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int matched = 0;
        for (Class<?> r : new Class<?>[] {com.talnovio.abae.R.class, com.talnovio.base.R.class, com.talnovio.style.abae.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    // styleable ints are indexes into attribute arrays, not resource ids, and
                    // int[] fields are already excluded by the type test.
                    if (field.getType() != int.class || type.getSimpleName().equals("styleable")) {
                        continue;
                    }
                    int id = field.getInt(null);
                    String name;
                    try {
                        name = res.getResourceEntryName(id);
                    } catch (Resources.NotFoundException notInTheApk) {
                        continue;
                    }
                    assertEquals(r.getName() + "." + type.getSimpleName(), type.getSimpleName(), res.getResourceTypeName(id));
                    assertEquals(field.getName(), name);
                    matched++;
                }
            }
        }
        assertTrue("ids checked: " + matched, matched > 300);
    }
}
