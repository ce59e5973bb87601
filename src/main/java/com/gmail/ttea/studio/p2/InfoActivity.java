package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InfoActivity extends AppCompatActivity {
    /**
     * Static reference to the latest created instance; it is overwritten on every onCreate and
     * keeps that activity reachable after it is destroyed.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = InfoActivity.this;

        setContentView(R.layout.activity_info);

        // Bottom navigation bar set up
        Helper.setupBottomNavigationView(this,
                findViewById(R.id.bottomNavViewBar));

        TextView tvAppVersion = findViewById(R.id.tv_info_app_version);
        TextView tvDeviceDesc = findViewById(R.id.tv_info_device_desc);

        // Populate views on a first run which are not supposed to
        // change on activity configuration changes such as screen rotation
        if (savedInstanceState == null) {
            String appVersion = "1.0";

            // Show the app version
            tvAppVersion.setText(String.format(getResources().
                    getString(R.string.info_app_version), appVersion));

            // Show an android device information
            tvDeviceDesc.setText("Manufacturer: " +
                    Build.MANUFACTURER + "\nModel: " +
                    Build.MODEL + "\nOS Version: " +
                    Build.VERSION.RELEASE + " (API: " +
                    Build.VERSION.SDK_INT + ")");
        }

        // Load the banner ad
        mAdView = findViewById(R.id.adview_info_banner);
        AdRequest adRequest = new AdRequest.Builder().
                build();
        // The ad is requested again on every creation, including after rotation.
        mAdView.loadAd(adRequest);
    }
}
