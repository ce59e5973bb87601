package com.gmail.ttea.studio.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditMainActivityTest {

    @Test
    public void startsWithItsViewsEditCheckedAndBannerLoaded() {
        EditMainActivity activity = Robolectric.buildActivity(EditMainActivity.class).setup().get();

        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_input_files)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.tv_files_size_initial),
                ((TextView) activity.findViewById(R.id.tv_input_files_size)).getText().toString());
        assertEquals("Ad banner", ((AdView) activity.findViewById(R.id.adview_rename_banner)).getText().toString());
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_edit).isChecked());
    }
}
