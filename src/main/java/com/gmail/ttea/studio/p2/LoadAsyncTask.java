package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;

import java.util.ArrayList;

/**
 * A background thread that retrieves a file list (data)
 * from a user-selected directory
 */
public class LoadAsyncTask extends AsyncTask<String, String, ArrayList<DocumentFile>> {

    // Callback (LoadListener interface) passed from the calling activity
    public final LoadListener loadListener;

    /**
     * Used from the background thread for string resources and to resolve the tree URI.
     */
    public Context mContext;

    public LoadAsyncTask(LoadListener loadListener, Context context) {
        this.loadListener = loadListener;
        mContext = context;
    }

    // Obtains a list of the files directly under a given document root (no subdirectories)
    private ArrayList<DocumentFile> getAllFiles(DocumentFile documentFile) {
        ArrayList<DocumentFile> allFiles = new ArrayList<DocumentFile>();
        try {
            publishLoadProgress(documentFile);

            for (DocumentFile dF : documentFile.listFiles()) {
                if (!dF.isDirectory()) {
                    allFiles.add(dF);
                }
            }
        } catch (Exception e) {
            // Any failure discards even the files gathered so far and yields null.
            allFiles = null;
        }
        return allFiles;
    }

    // Recursively obtains a list of all files under a given document root
    private ArrayList<DocumentFile> getAllFilesIncludingSubDirs(DocumentFile documentFile) {
        ArrayList<DocumentFile> allFiles = new ArrayList<DocumentFile>();
        try {
            publishLoadProgress(documentFile);
            for (DocumentFile dF : documentFile.listFiles()) {
                if (dF.isDirectory()) {
                    // The directory is reported twice: once here and again at the start of the
                    // recursive call.
                    publishLoadProgress(dF);
                    allFiles.addAll(getAllFilesIncludingSubDirs(dF));
                } else {
                    allFiles.add(dF);
                }
            }
        } catch (Exception e) {
            allFiles = null;
        }
        return allFiles;
    }

    /**
     * Runs on the worker thread; publishProgress hands the message to onProgressUpdate on the UI
     * thread.
     */
    private void publishLoadProgress(DocumentFile currentDocumentFile) {
        publishProgress(mContext.getString(R.string.tv_load_in_progress)
                + "\n"
                + currentDocumentFile.getName());
    }

    @Override
    // Get the files directly under the root uri; null if none were found or an error occurred
    public ArrayList<DocumentFile> doInBackground(String... strRootTreeUriArray) {
        ArrayList<DocumentFile> allImages = new ArrayList<>();
        Uri rootTreeUri;
        // Only the first argument is used, and it must be a tree URI string.
        String strRootTreeUri = strRootTreeUriArray[0];
        try {
            rootTreeUri = Uri.parse(strRootTreeUri);
            DocumentFile pickedDir;
            pickedDir = DocumentFile.fromTreeUri(mContext, rootTreeUri);
            // Does not recurse; when getAllFiles returns null, addAll throws and the catch turns
            // the result into null.
            allImages.addAll(getAllFiles(pickedDir));
            // An empty folder and a failure both produce null, so listeners cannot tell them
            // apart.
            if (allImages.isEmpty()) {
                allImages = null;
            }
        } catch (Exception e) {
            allImages = null;
        }
        return allImages;
    }

    @Override
    public void onPostExecute(ArrayList<DocumentFile> fileList) {
        loadListener.onLoadComplete(fileList);
    }

    @Override
    public void onProgressUpdate(String... progress) {
        loadListener.onLoadProgressUpdate(progress[0]);
    }

    @Override
    public void onPreExecute() {
        loadListener.onLoadStart();
    }
}
