// Stand-in for the mobile ads SDK's AdRequest (an ad service, not served here): only what the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
