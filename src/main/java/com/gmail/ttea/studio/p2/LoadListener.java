package com.gmail.ttea.studio.p2;

import android.support.v4.provider.DocumentFile;

import java.util.ArrayList;

/**
 * Callback methods for when something happened in {@link LoadAsyncTask}
 */
public interface LoadListener {

    /**
     * Called to indicate the DocumentFile tree retrieve has started
     */
    void onLoadStart();

    /**
     * Called to indicate the DocumentFile tree retrieve is in-progress
     * @param progressMessage a progress user interface detail to display
     */
    void onLoadProgressUpdate(String progressMessage);

    /**
     * Called to indicate the DocumentFile tree retrieve is complete
     * @param dFList DocumentFile list, or null if nothing was loaded
     */
    void onLoadComplete(ArrayList<DocumentFile> dFList);
}
