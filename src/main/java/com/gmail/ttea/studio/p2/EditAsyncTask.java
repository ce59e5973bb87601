package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the edit on a background thread: renders each input image and writes a copy to the chosen
 * output folder, reporting progress messages to an EditListener on the UI thread.
 */
public class EditAsyncTask extends AsyncTask<HashMap<String, String>, String, ArrayList<DocumentFile>> {

    /* Define the Listener and Context */
    public final EditListener editListener;
    public Context mContext;

    /* Constructor  */
    public EditAsyncTask(EditListener editListener, Context context) { 
        this.editListener = editListener;
        this.mContext = context;
    }

    /* On background process call it in the main UI Thread */
    @Override
    public void onPreExecute() {
        this.editListener.onEditStart();
    }

    /* Run the long running process in the BG and provide the result */
    @Override
    public ArrayList<DocumentFile> doInBackground(HashMap<String,String>... mapAllUserInputs) {
        // Pass what information currently this long running method is doing
        publishProgress(mContext.getString(R.string.tv_copy_edit_in_progress_initial));

        // Only the first map is used. Keys made only of digits are input image URIs; named keys
        // hold options such as the output folder.
        HashMap<String, String> mUserInputs = mapAllUserInputs[0];

        // A missing output folder key makes Uri.parse throw, before the try block, so the task
        // fails rather than returning null.
        Uri mTargetDir = Uri.parse(mUserInputs.get(P2Helper.DATA_KEY_USER_INPUT_OUTPUT_FOLDER));
        DocumentFile rootTargetDir = DocumentFile.fromTreeUri(mContext, mTargetDir);

        List<Uri> mInputUris;
        ArrayList<DocumentFile> mResultFiles = new ArrayList<>();
        try {
            mInputUris = new ArrayList<>();
            for (Map.Entry<String, String> entry : mUserInputs.entrySet()) {
                String mKey = entry.getKey();

                // An empty key counts as digits only for isDigitsOnly and would be parsed as an
                // input URI too.
                if (TextUtils.isDigitsOnly(mKey)) {
                    mInputUris.add(Uri.parse(entry.getValue()));
                }
            }

            // Render each input image and write a copy to the output folder.
            int numberOfFilesProcessed = 0;
            for (Uri mInputUri : mInputUris) {
                // A null bitmap skips that input silently: no file is created and the progress
                // count does not move.
                Bitmap mEmbedPhotoBitmap = ImageHelper.getEmbedPhotoBitmap(mContext, mInputUri, mUserInputs, false);

                if (mEmbedPhotoBitmap != null) {
                    // Get the Filename from mUri
                    DocumentFile sourceFile = DocumentFile.fromSingleUri(mContext, mInputUri);
                    String mFilename = sourceFile.getName();

                    // Create the output file in the target folder
                    DocumentFile targetFile = rootTargetDir.createFile("*/*", "Copy" +
                            String.valueOf(System.currentTimeMillis())
                            + "_" + mFilename);

                    // Define the compressFormat for bitmap based on the Filename extensions
                    Bitmap.CompressFormat mCompressFormat;
                    // Format is chosen by a substring test on the upper-cased name, so "a.jpg.png"
                    // picks JPEG; names matching none fall back to PNG.
                    if (mFilename.toUpperCase().contains(".JPEG") || mFilename.toUpperCase().contains(".JPG")) {
                        mCompressFormat = Bitmap.CompressFormat.JPEG;
                    } else if (mFilename.toUpperCase().contains(".PNG")){
                        mCompressFormat = Bitmap.CompressFormat.PNG;
                    } else if (mFilename.toUpperCase().contains(".WEBP")){
                        mCompressFormat = Bitmap.CompressFormat.WEBP;
                    } else {
                        mCompressFormat = Bitmap.CompressFormat.PNG;
                    }

                    // The output file is created before encoding; if this stream or the compress
                    // fails, the empty file stays and the whole task returns null.
                    OutputStream outstr = mContext.getContentResolver().openOutputStream(targetFile.getUri());
                    // Quality 100 is ignored for PNG, which is lossless.
                    mEmbedPhotoBitmap.compress(mCompressFormat, 100, outstr);
                    outstr.close();

                    // Update the listener when a file has been processed successfully.
                    mResultFiles.add(targetFile);
                    // Example: with 5 inputs, after the second written file the message gets 2 and
                    // 5.
                    numberOfFilesProcessed++;
                    publishProgress(String.format(mContext.getString(R.string.tv_copy_edit_in_progress),
                            numberOfFilesProcessed,
                            mInputUris.size()));
                }
            }

            // Return result based on the above operations
            return mResultFiles.isEmpty() ? null : mResultFiles;
        } catch (Exception e) {
            // Any failure, including a partially finished batch, returns null and drops the files
            // already written from the result.
            return null;
        }
    }

    /* This method is getting called when the background thread reports the progress update by calling
     *  the publishProgress(Progress...) inside doInBackground() */
    @Override
    public void onProgressUpdate(String... outMsg) {
        // Only the first string is forwarded; each publishProgress call here passes one.
        this.editListener.onEditProgressUpdate(outMsg[0]);
    }

    /* This method is getting called on the UI Thread based on the background thread's end result */
    @Override
    public void onPostExecute(ArrayList<DocumentFile> documentFiles) {
        // Receives null when nothing was written or when any step failed, never an empty list.
        this.editListener.onEditComplete(documentFiles);
    }
}
