package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Deletes the DocumentFiles in the first map passed to execute. The map keys are positions and are
 * not used for deletion.
 */
public class DeleteAsyncTask extends AsyncTask<HashMap<Integer, DocumentFile>, Void, String> {
    /**
     * Held weakly so the task does not keep the context alive while it runs.
     */
    public WeakReference<Context> contextRef;
    public final DeleteListener deleteListener;

    public DeleteAsyncTask(DeleteListener deleteListener, Context context) {
        this.deleteListener = deleteListener;
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public String doInBackground(HashMap<Integer, DocumentFile>... hashMaps) {
        // Only the first map is processed; any further maps are ignored.
        HashMap<Integer, DocumentFile> hashMap = hashMaps[0];

        //region Iterate hashmap and delete file
        String errMsg = null;
        try {
            for (Integer position : hashMap.keySet()) {
                DocumentFile documentFile = hashMap.get(position);
                // The boolean result of delete() is ignored, so a failed delete does not stop the
                // loop.
                documentFile.delete();
            }
        } catch (Exception ex) {
            // Any exception ends the loop, so files after the failing one are left in place, and the
            // generic error message is handed to the listener.
            errMsg = contextRef.get().getString(R.string.err_msg_generic);
        }
        //endregion

        return errMsg;
    }

    @Override
    public void onPostExecute(String s) {
        // Runs on the main thread after the background work finishes.
        deleteListener.onDeleteComplete(s);
    }

    @Override
    public void onPreExecute() {
        deleteListener.onDeleteStart();
    }
}
