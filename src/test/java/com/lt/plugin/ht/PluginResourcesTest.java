/*
 * Checks that each public field of PluginResources.Strings holds the id of a string resource named
 * like the field, and that some of those strings hold the app's label or a fixed text.
 */
package com.lt.plugin.ht;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginResourcesTest {

    @Test
    public void idsResolveToTheAppsStrings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getFields lists public fields only, so an id in a non-public field goes unchecked.
        for (Field field : PluginResources.Strings.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), app.getResources().getResourceEntryName(id));
            assertEquals("string", app.getResources().getResourceTypeName(id));
        }
        // app_name must equal the label that the package manager reports for the app.
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                app.getString(PluginResources.Strings.app_name));
        assertEquals("推送提示音", app.getString(PluginResources.Strings.p_ht_sounds));
        assertEquals("", app.getString(PluginResources.Strings.p_ht_appkey));
    }
}
