package com.gmail.ttea.studio.p2;

import android.support.v4.provider.DocumentFile;

import java.util.ArrayList;

/*
*   onEditStart: On background process call it at main UI thread
*   onEditProgressUpdate: This method is getting called when the background thread reports the progress update by calling
    *  the publishProgress(Progress...) inside doInBackground()
*   onEditComplete: This method is getting called on the UI Thread based on the background thread's end result
*/
public interface EditListener {
    /**
     * Callbacks of the copy and edit run, all made on the UI thread.
     */
    void onEditStart();

    void onEditProgressUpdate(String msg);

    /**
     * result is null when no file was produced or the run failed.
     */
    void onEditComplete(ArrayList<DocumentFile> result);


}
