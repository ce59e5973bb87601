/*
 * Checks the info screen's version and device texts and the bottom bar shared by the edit, result
 * and info screens. From each screen, every bar item starts its screen in a new task, and only the
 * screen's own item stays checked. The More item opens a store view intent and, once no activity
 * resolves that, the web link a registered browser can handle.
 */
package com.gmail.ttea.studio.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoAndNavigationTest {

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void infoShowsTheAppVersionAndThisDevice() {
        EditMainActivity edit = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        // TestApp.tapToStart taps the bar item and returns the InfoActivity built from the
        // resulting start.
        InfoActivity info = TestApp.tapToStart(edit, R.id.mi_info, InfoActivity.class);

        assertEquals("Version 1.0", text(info, R.id.tv_info_app_version));
        String device = text(info, R.id.tv_info_device_desc);
        // The API text is fixed at 35 rather than read from Build.VERSION.SDK_INT, so running
        // under another SDK level fails this check.
        for (String part : new String[] {Build.MANUFACTURER, "\nModel: " + Build.MODEL, Build.VERSION.RELEASE, "(API: 35)"}) {
            assertTrue(device, device.contains(part));
        }
    }

    @Test
    public void eachScreensBarStartsEditResultAndInfoAsNewTasksAndChecksItsOwnItem() {
        // Each screen is built once and reused as both the source of taps and the expected target
        // class.
        Activity[] screens = {Robolectric.buildActivity(EditMainActivity.class).setup().get(),
                Robolectric.buildActivity(ResultActivity.class).setup().get(),
                Robolectric.buildActivity(InfoActivity.class).setup().get()};
        // items, banners and screens must stay in the same order: index i pairs a bar item with
        // the screen it starts and that screen's banner view.
        int[] items = {R.id.mi_edit, R.id.mi_result, R.id.mi_info};
        int[] banners = {R.id.adview_rename_banner, R.id.adview_result_banner, R.id.adview_info_banner};
        for (int s = 0; s < screens.length; s++) {
            assertEquals("Ad banner", text(screens[s], banners[s]));
            for (int i = 0; i < items.length; i++) {
                screens[s].findViewById(items[i]).performClick();
                Intent started = shadowOf(screens[s]).getNextStartedActivity();
                // Tapping a screen's own item also starts a new instance of that screen.
                assertEquals(screens[i].getClass().getName(), started.getComponent().getClassName());
                assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
            BottomNavigationView bar = screens[s].findViewById(R.id.bottomNavViewBar);
            for (int i = 0; i < items.length; i++) {
                // The checks run after every item was tapped, so tapping another item never leaves
                // it checked on this screen.
                assertEquals(i == s, bar.getMenu().findItem(items[i]).isChecked());
            }
        }
    }

    @Test
    public void moreOpensTheStoreAppOrTheWebLinkWhereNothingHandlesIt() {
        EditMainActivity edit = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        edit.findViewById(R.id.mi_more).performClick();
        // With Robolectric's default of not checking resolvers, the first start goes through as
        // the store-app intent.
        Intent store = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(Helper.GOOGLE_PLAY_STORE_APP_URL), store.getData());

        // no store app: only a browser handles the web link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.GOOGLE_PLAY_STORE_WEB_URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "test.browser";
        browser.activityInfo.name = "test.browser.Main";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(web, browser);

        edit.findViewById(R.id.mi_more).performClick();
        Intent opened = shadowOf(edit).getNextStartedActivity();
        assertEquals(web.getData(), opened.getData());
        // The fallback start also carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
