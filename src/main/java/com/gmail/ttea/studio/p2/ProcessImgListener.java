/*
 * Callbacks for a background image job: start, then resulting Bitmap, possibly null.
 */
package com.gmail.ttea.studio.p2;

import android.graphics.Bitmap;

public interface ProcessImgListener {

    void onProcessImgStart();

    void onProcessImgComplete(Bitmap bitmap);

}
