package com.gmail.ttea.studio.p2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

/**
 * Helper methods for dealing with Android UI components
 */
public class Helper {

    public static final String GOOGLE_PLAY_STORE_APP_URL = "market://search?q=pub: Sample%20Apps";
    public static final String GOOGLE_PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/developer?id=Sample%20Apps";

    /***
     * Sets up a bottom navigation bar for a given activity. An outside-activity click will navigate
     * to a corresponding activity with FLAG_ACTIVITY_NEW_TASK flag set.
     * @param activity Activity to setup a bottom navigation bar
     * @param bottomNavViewBar BottomNavigationView to process its menu items click event
     */
    public static void setupBottomNavigationView(final Context activity,
                                                 BottomNavigationView bottomNavViewBar) {

        bottomNavViewBar.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Intent targetIntent = null;
                        // Navigate to an activity that corresponds to a menu item clicked
                        switch (item.getItemId()){
                            case R.id.mi_edit:
                                targetIntent = new Intent(activity, EditMainActivity.class);
                                break;
                            case R.id.mi_result:
                                targetIntent = new Intent(activity, ResultActivity.class);
                                break;
                            case R.id.mi_info:
                                targetIntent = new Intent(activity, InfoActivity.class);
                                break;
                            case R.id.mi_more:
                                // The store app is tried first and started right here with its own
                                // FLAG_ACTIVITY_NEW_TASK; only when no activity can handle the
                                // market URI does targetIntent get the web URL, so the shared
                                // start below runs at most once.
                                try {
                                    // Show other apps on the Google Play Store in its dedicated app
                                    Intent marketIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_APP_URL));
                                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(marketIntent);
                                } catch (ActivityNotFoundException marketNotFoundException) {
                                    // Google Play Store app is not installed.
                                    // Show other apps on the Google Play Store on web browser
                                    Intent webIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_WEB_URL));
                                    targetIntent = webIntent;
                                }
                                break;
                        }

                        // targetIntent stays null for the store-app path and for any unlisted menu
                        // id, so nothing more is started in those cases.
                        if (targetIntent != null) {
                            // A new task is assigned to the targeted activity and
                            // set FLAG_ACTIVITY_NEW_TASK flag
                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The caller passes a Context rather than an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK is added before every start.
                            activity.startActivity(targetIntent);
                        }

                        // Returning false leaves the bottom bar's selection unchanged; the checked
                        // item stays the one set for the current activity below, even while a new
                        // activity starts.
                        return false;
                    }
                }
        );

        // Mark a menu item checked to highlight its corresponding bottom-bar icon
        String activityName = activity.getClass().getSimpleName();
        // Matching is by simple class name, so renaming one of these activities quietly drops its
        // highlight; any other activity leaves the menu's default checked state in place.
        switch (activityName) {
            case "EditMainActivity":
                bottomNavViewBar.getMenu().findItem(R.id.mi_edit).setChecked(true);
                break;
            case "ResultActivity":
                bottomNavViewBar.getMenu().findItem(R.id.mi_result).setChecked(true);
                break;
            case "InfoActivity":
                bottomNavViewBar.getMenu().findItem(R.id.mi_info).setChecked(true);
                break;
        }
    }

}
