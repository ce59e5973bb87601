/*
 * Builds a preview Bitmap off the main thread and reports to a ProcessImgListener. onPreExecute
 * calls onProcessImgStart, then doInBackground passes the first style map to
 * ImageHelper.getEmbedPhotoBitmap with true as its last argument. onPostExecute delivers the
 * result to onProcessImgComplete; both callbacks run on the main thread.
 */
package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;

public class ProcessPreviewImageAsyncTask extends AsyncTask<HashMap<String, String>, Void, Bitmap> {

    public final ProcessImgListener processImgListener;

    public Context mContext;
    public Uri uriImg;

    public ProcessPreviewImageAsyncTask(ProcessImgListener processImgListenerCustom, Context mContextCustom, Uri uriImgCustom){
        processImgListener = processImgListenerCustom;
        mContext = mContextCustom;
        uriImg = uriImgCustom;
    }

    @Override
    public Bitmap doInBackground(HashMap<String, String>... args){
        Bitmap previewImg = null;
        // Only the first map is used; executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        HashMap<String, String> userInputParams = args[0];

        try{
            previewImg = ImageHelper.getEmbedPhotoBitmap(mContext, uriImg, userInputParams, true);
        }catch (Exception e){
            // do nothing
        }
        return previewImg;
    }

    @Override
    public void onPostExecute(Bitmap bitmap){
        processImgListener.onProcessImgComplete(bitmap);
    }

    @Override
    public void onPreExecute(){
        processImgListener.onProcessImgStart();
    }

}
