/*
 * Gathers input images and an output folder, and combines them with the saved text-style
 * preferences into one string map that is handed to the style, preview and result screens. Input
 * images can be picked one by one or loaded in the background from a chosen folder.
 * collectAllUserInputAndRefreshImagesPreview is the hub: each picker result, load completion and
 * button press rebuilds the map from scratch and refreshes the shared file list shown by
 * FileInputsAdapter. Folder loading reports back through onLoadStart, onLoadProgressUpdate and
 * onLoadComplete, and a single-image preview reports through onProcessImgStart and then
 * onProcessImgComplete. An exception while handling a picker result clears every input and opens
 * the result screen with a failure flag and the generic error message.
 */
package com.gmail.ttea.studio.p2;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMainActivity extends AppCompatActivity implements View.OnClickListener,
        DialogInterface.OnDismissListener,
        LoadListener,
        OnRecyclerViewItemClickListener,
        ProcessImgListener {

    // Utility
    public ArrayList<String> listInputImgFiles;
    /**
     * Rebuilt on each collect call. It holds the style preferences, the output folder under
     * DATA_KEY_USER_INPUT_OUTPUT_FOLDER, and each input URI under its index as a digit string,
     * which is the form EditAsyncTask reads back as input keys.
     */
    public HashMap<String, String> mUserInputData;
    /**
     * Source list of picked or loaded URIs. listInputImgFiles is derived from it, in sorted order,
     * on every collect call.
     */
    public List<Uri> mInputUris;
    /**
     * Static so that getContext can hand this activity to other code. It is set in onCreate and
     * always points to the newest instance.
     */
    public static Context context;

    public SharedPreferences appSharedPref;

    // UI Objects
    public AdView mAdView;
    public Button btnSetDateTimeFormat, btnStyleText, btnAddFiles, btnAddFolder, btnSetOutputFolder, btnCopyEdit;
    public TextView tvInputFilesSize, tvOutFolderPath, tvProgressTitle;
    public Uri mUriTargetDir, mUriOutputFolder;
    public RecyclerView.LayoutManager lmInputImgFiles;
    public RecyclerView rvInputImgFiles;
    public FileInputsAdapter adapterInputImgFiles;
    public AlertDialog progressDialog;

    // Override OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUserInputData = new HashMap<>();
        mUriTargetDir = null ;
        mInputUris = new ArrayList<>() ;
        mUriOutputFolder = null ;


        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main_edit);

        // Define the UI objects
        btnSetDateTimeFormat = findViewById(R.id.btn_set_dt_format);
        btnStyleText = findViewById(R.id.btn_style_text);
        btnAddFiles = findViewById(R.id.btn_add_files);
        btnAddFolder = findViewById(R.id.btn_add_target_folder);
        tvInputFilesSize = findViewById(R.id.tv_input_files_size);
        btnSetOutputFolder = findViewById(R.id.btn_set_output_folder);
        tvOutFolderPath = findViewById(R.id.tv_output_folder_path);
        btnCopyEdit = findViewById(R.id.btn_copy_edit);
        tvProgressTitle = findViewById(R.id.tv_load_progress);

        // Input Image List view
        rvInputImgFiles = findViewById(R.id.rv_input_files);
        listInputImgFiles = new ArrayList<>();
        // The adapter keeps this same list object, so clearing and refilling it here, then calling
        // notifyDataSetChanged, is how the rows change.
        adapterInputImgFiles = new FileInputsAdapter(this, listInputImgFiles);
        adapterInputImgFiles.setOnRecyclerViewItemClickListener(this);
        rvInputImgFiles.setAdapter(adapterInputImgFiles);
        lmInputImgFiles = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvInputImgFiles.setLayoutManager(lmInputImgFiles);
        rvInputImgFiles.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));


        btnSetDateTimeFormat.setOnClickListener(this);
        btnStyleText.setOnClickListener(this);
        btnAddFiles.setOnClickListener(this);
        btnAddFolder.setOnClickListener(this);
        btnSetOutputFolder.setOnClickListener(this);
        btnCopyEdit.setOnClickListener(this);

        // Banner ADs
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adview_rename_banner);
        mAdView.loadAd(adRequest);

        // Bottom Nav View Bar
        BottomNavigationView mBottomNavBar = findViewById(R.id.bottomNavViewBar);
        Helper.setupBottomNavigationView(this, mBottomNavBar);

        appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Rebinds every row on return to the screen, so the file names are read again from their
        // URIs.
        adapterInputImgFiles.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_set_dt_format) {
            DateTimeFormatDialogFragment dialogFragment = DateTimeFormatDialogFragment.newInstance(getString(R.string.date_time_format_dialog_title));
            dialogFragment.show(getSupportFragmentManager(), "dialog");
            return;
        }

        if (v.getId() == R.id.btn_style_text) {
            // Save the latest user inputs in the interface
            collectAllUserInputAndRefreshImagesPreview();

            // Styling needs only input files. The output folder is checked only for the copy
            // action.
            if(isUserInputOk(false)) {
                displayStyleTextActivity();
            }
            return;
        }

        if (v.getId() == R.id.btn_add_files) {
            // Each picker has its own request code; onActivityResult tells them apart by it.
            P2Helper.openFileExplorer(this, P2Helper.REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE);
            return;
        }

        if (v.getId() == R.id.btn_add_target_folder) {
            P2Helper.openFileExplorer(this, P2Helper.REQUEST_CODE_OPEN_DIR);
            return;
        }

        if (v.getId() == R.id.btn_set_output_folder) {
            P2Helper.openFileExplorer(this, P2Helper.REQUEST_CODE_OPEN_OUTPUT_DIR);
            return;
        }

        if (v.getId() == btnCopyEdit.getId()){

            // Save the latest user inputs in the interface
            collectAllUserInputAndRefreshImagesPreview();

            // DATA_KEY_SUCCESS is put after collecting, because collecting clears the map and
            // would drop it.
            if(isUserInputOk(true)){
                mUserInputData.put(P2Helper.DATA_KEY_SUCCESS, String.valueOf(true));
                displayResultActivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == P2Helper.REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE && resultCode == RESULT_OK) {
            try {
                // A new pick replaces the earlier inputs rather than adding to them.
                mInputUris.clear();
                ClipData importClipData = data.getClipData();
                // With multiple selection the URIs arrive in ClipData. A single pick may come only
                // through getData, hence the fallback.
                if(importClipData!=null && importClipData.getItemCount() > 0) {
                    for (int i = 0; i < importClipData.getItemCount(); i++) {
                        final Uri mUri = importClipData.getItemAt(i).getUri();
                        mInputUris.add(mUri);
                    }
                } else {
                    final Uri mUri = data.getData();
                    mInputUris.add(mUri);
                }
                collectAllUserInputAndRefreshImagesPreview();
                return;

            } catch (Exception ex) {
                // Log Exception
                clearAllInputs();
                // The inputs are cleared before these two keys are set, and displayResultActivity
                // copies the map before clearing it again. The result screen therefore gets only
                // the failure flag and the message.
                mUserInputData.put(P2Helper.DATA_KEY_SUCCESS, String.valueOf(false));
                mUserInputData.put(P2Helper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_generic));
                displayResultActivity();
            }
        }

        if (requestCode == P2Helper.REQUEST_CODE_OPEN_DIR && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // Only the folder URI is kept here. Its files arrive later in onLoadComplete,
                    // which replaces mInputUris.
                    mUriTargetDir = data.getData();
                    loadFilesInBackground();
                } catch (Exception e) {
                    e.toString();
                    clearAllInputs();
                    mUserInputData.put(P2Helper.DATA_KEY_SUCCESS, String.valueOf(false));
                    mUserInputData.put(P2Helper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_generic));
                    displayResultActivity();
                }
            }
            return;
        }

        if (requestCode == P2Helper.REQUEST_CODE_OPEN_OUTPUT_DIR && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    mUriOutputFolder = data.getData();
                    // The text shown is the URI's path component.
                    tvOutFolderPath.setText(mUriOutputFolder.getPath());

                    // Update the local user input database as well as refresh the image list previews.
                    collectAllUserInputAndRefreshImagesPreview();
                } catch (Exception ex) {
                    // Log Exception
                    clearAllInputs();
                    mUserInputData.put(P2Helper.DATA_KEY_SUCCESS, String.valueOf(false));
                    mUserInputData.put(P2Helper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_generic));
                    displayResultActivity();
                }
            }
        }

    }

    /**
     * Does nothing when no folder has been picked. LoadAsyncTask receives the folder URI as a
     * string.
     */
    private void loadFilesInBackground(){
        if (mUriTargetDir != null) {
            new LoadAsyncTask(this, context).execute(mUriTargetDir.toString());
        }
    }

    /**
     * Order matters: the map is emptied first, so every key must be added again after each call,
     * including DATA_KEY_SUCCESS set by an earlier action. For example, three URIs give the keys
     * "0", "1" and "2" in sorted URI order, and the same three strings appear in the same order in
     * listInputImgFiles, so a row position equals its key.
     */
    private void collectAllUserInputAndRefreshImagesPreview(){

        // Prepare new set of user inputs -- Purge all the existing inputs.
        mUserInputData.clear();

        // Add Desired Objects to the local database
        mUserInputData.putAll(P2Helper.getEmbedTextStyleSharePref(appSharedPref));

        // Add Output Folder
        if (mUriOutputFolder != null && !mUriOutputFolder.toString().isEmpty()) {
            mUserInputData.put(P2Helper.DATA_KEY_USER_INPUT_OUTPUT_FOLDER, mUriOutputFolder.toString());
        }

        if (mInputUris != null) {
            listInputImgFiles.clear();
            // Uri is Comparable, so sorting gives the map keys and the list rows one order,
            // whatever order the picker or the loader returned them in.
            Collections.sort(mInputUris);

            // Add inputs keyed by their index
            long inputFilesSize = 0;
            for (int i = 0; i < mInputUris.size(); i++) {
                // Sizes come from DocumentFile.length. The summary text is shown only when the
                // total is above zero; otherwise the initial text is shown.
                inputFilesSize += (DocumentFile.fromSingleUri(context, mInputUris.get(i))).length();
                mUserInputData.put(String.valueOf(i), mInputUris.get(i).toString());
                listInputImgFiles.add(mInputUris.get(i).toString());
            }

            // Make Sure New Changes In The interface
            adapterInputImgFiles.notifyDataSetChanged();

            // Add Input Files Total Size
            if (inputFilesSize > 0 && !mInputUris.isEmpty()) {
                String msg = String.format(getString(R.string.tv_files_size), P2Helper.getReadableFileSize(inputFilesSize), mInputUris.size());
                tvInputFilesSize.setText(msg);

            } else {
                tvInputFilesSize.setText(getString(R.string.tv_files_size_initial));
            }
        } // End of Input Files processing
    }

    /**
     * Resets the data and the visible state together. The map is cleared as well, so a caller that
     * needs the old inputs must copy them first.
     */
    private void clearAllInputs(){
        // Clear All Inputs
        mInputUris.clear();
        listInputImgFiles.clear();
        adapterInputImgFiles.notifyDataSetChanged();
        tvInputFilesSize.setText(null);
        mUriTargetDir = null;
        mUriOutputFolder = null;
        tvOutFolderPath.setText(null);
        mUserInputData.clear();
    }

    public static Context getContext() {
        return context;
    }

    // Display the Result Activity
    public void displayResultActivity() {
        // The copy is taken before clearAllInputs empties mUserInputData, so the intent carries
        // the inputs while this screen starts over empty.
        HashMap<String, String> data = new HashMap<>();
        for(Map.Entry<String, String> input : mUserInputData.entrySet()){
            data.put(input.getKey(), input.getValue());
        }
        clearAllInputs();
        Intent intent = new Intent(context, ResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(P2Helper.DATA_KEY, data);
        startActivity(intent);
    }

    // Display the User Text Style Customization Screen
    public void displayStyleTextActivity() {
        // Unlike the result screen, the inputs are not cleared here, so the user returns to the
        // same selection.
        HashMap<String, String> data = new HashMap<>();
        for(Map.Entry<String, String> input : mUserInputData.entrySet()){
            data.put(input.getKey(), input.getValue());
        }
        Intent intent = new Intent(context, StyleTextActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(P2Helper.DATA_KEY, data);
        startActivity(intent);
    }


    /**
     * Relies on a prior collect call, which fills both the file list and the output-folder key.
     * That key exists only when the output folder URI is set and non-empty.
     */
    private boolean isUserInputOk(boolean checkIsOutputFolderRequired){
        if (listInputImgFiles.isEmpty()) {
            P2Helper.displayToastMessage(context, getString(R.string.err_msg_empty_input_files));
            return false;
        }

        if(checkIsOutputFolderRequired) {
            if (mUserInputData.get(P2Helper.DATA_KEY_USER_INPUT_OUTPUT_FOLDER) == null) {
                P2Helper.displayToastMessage(context, getString(R.string.err_msg_empty_output_folder));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Do nothing
    }

    @Override
    public void onLoadStart() {
        // The copy button and the list stay hidden while a folder loads, so neither copy nor
        // preview can start on a half-built list.
        btnCopyEdit.setVisibility(View.GONE);
        rvInputImgFiles.setVisibility(View.GONE);
        tvProgressTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadProgressUpdate(String msg) {
        tvProgressTitle.setText(msg);
    }


    @Override
    public void onLoadComplete(ArrayList<DocumentFile> result) {
        btnCopyEdit.setVisibility(View.VISIBLE);
        rvInputImgFiles.setVisibility(View.VISIBLE);
        tvProgressTitle.setVisibility(View.GONE);

        // Loaded files replace any earlier picks. A null or empty result leaves no inputs.
        mInputUris.clear();

        if (result != null && !result.isEmpty()) {
            for (DocumentFile doc : result) {
                mInputUris.add(doc.getUri());
            }

            Collections.sort(mInputUris);
        }

        collectAllUserInputAndRefreshImagesPreview();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Only taps on the thumbnail open a preview, and FileInputsAdapter forwards no other
        // views.
        if (view.getId() == R.id.iv_preview) {

            // Save the latest user inputs in the interface
            collectAllUserInputAndRefreshImagesPreview();

            // Refresh the user inputs once more
            collectAllUserInputAndRefreshImagesPreview();
            if(isUserInputOk(false)) {
                // The position indexes listInputImgFiles, the same list the adapter shows, so it
                // picks the tapped row's URI.
                Uri mUri = Uri.parse(listInputImgFiles.get(position));
                new ProcessPreviewImageAsyncTask(this, context, mUri).execute(mUserInputData);
            }
        }

    }

    @Override
    public void onProcessImgStart() {
        // The dialog is not cancelable, so it stays up until onProcessImgComplete dismisses it.
        // That call relies on progressDialog having been set here first.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.tv_please_wait_image_process)).setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    @Override
    public void onProcessImgComplete(Bitmap result) {
        progressDialog.dismiss();
        // A null bitmap just closes the dialog, with no preview and no message.
        if (result != null) {
            P2Helper.showImagePreviewDialog(context, result);
        }

    }
}
