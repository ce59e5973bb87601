/*
 * Shows the outcome of an edit run described by a string map from the launching intent, lists the
 * resulting DocumentFiles, and lets the user select rows, share one, delete several or view a
 * file's properties. onCreate reads the map, builds the views and calls displayViews, which either
 * starts EditAsyncTask or shows a stored message. The edit and delete callbacks keep
 * mSearchResultDocumentFiles keyed by row position 0..n-1, and mRvSelectedDocumentFiles holds the
 * checked rows under those same keys. The tag on tvSelectClear records whether the next tap
 * selects all rows or clears them.
 */
package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the listener for the edit task, the delete task, row clicks and its own toolbar views,
 * so all list state changes pass through this class.
 */
public class ResultActivity extends AppCompatActivity implements EditListener,
        DeleteListener, OnRecyclerViewItemClickListener, View.OnClickListener {

    public LinearLayout llSelShareDelContainer;
    public TextView tvSelectClear;
    public TextView tvSelectedCount;
    public ImageView ivShare, ivDelete;
    public TextView tvResultMessage;
    public RecyclerView rvDocFiles;
    public RecyclerView.LayoutManager layoutManager;
    public DocumentFileAdapter mDocFileAdapter;
    /**
     * Selected rows keyed by the same position as in mSearchResultDocumentFiles; its size drives
     * share and delete visibility and the count text.
     */
    public HashMap<Integer, DocumentFile> mRvSelectedDocumentFiles;
    /**
     * The adapter is handed this same map instance, so every change here is followed by
     * notifyDataSetChanged.
     */
    public HashMap<Integer, DocumentFile> mSearchResultDocumentFiles;

    public AdView mAdView;

    public HashMap<String, String> mUserInputData;

    /**
     * Static, and reassigned in each onCreate, so it refers to the most recently created instance
     * of this screen.
     */
    public static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_result);

        // When extras exist, the map stored under DATA_KEY is read; with no extras, a failure
        // entry and a "no results" message are built so displayViews still has both keys.
        if (getIntent().getExtras() != null) {
            mUserInputData = (HashMap<String, String>) getIntent().getSerializableExtra
                    (P2Helper.DATA_KEY);
        } else {
            mUserInputData = new HashMap<>();
            mUserInputData.put(P2Helper.DATA_KEY_SUCCESS, String.valueOf(false));
            mUserInputData.put(P2Helper.DATA_KEY_RESULT_MSG,
                    getString(R.string.err_msg_no_results));
        }

        llSelShareDelContainer = findViewById(R.id.ll_select_share_del_container);
        tvSelectClear = findViewById(R.id.tv_select_clear);
        // A tag of true means the next tap selects all rows; false means it clears them.
        tvSelectClear.setTag(true);
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        ivShare = findViewById(R.id.iv_share);
        ivDelete = findViewById(R.id.iv_delete);

        tvResultMessage = findViewById(R.id.tv_result_message);
        rvDocFiles = findViewById(R.id.rv_files);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDocFiles.setLayoutManager(layoutManager);
        mSearchResultDocumentFiles = new HashMap<>();
        mDocFileAdapter = new DocumentFileAdapter(this, mSearchResultDocumentFiles);
        mDocFileAdapter.setOnRecyclerViewItemClickListener(this);
        rvDocFiles.setAdapter(mDocFileAdapter);
        rvDocFiles.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));

        mRvSelectedDocumentFiles = new HashMap<>();

        tvSelectClear.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        // Get the AdView and request an ad.
        mAdView = findViewById(R.id.adview_result_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Helper.setupBottomNavigationView(this,
                findViewById(R.id.bottomNavViewBar));

        // Runs last, because the edit callbacks it can trigger use the views and maps set up
        // above.
        displayViews();
    }

    public static Context getContext() {
        return context;
    }

    private void displayViews() {
        // The success value is compared case-insensitively with "true"; any other value shows the
        // stored result message.
        if (mUserInputData.get(P2Helper.DATA_KEY_SUCCESS)
                .equalsIgnoreCase(String.valueOf(true))) {
            new EditAsyncTask(this, context)
                    .execute(mUserInputData);
        } else {
            displayResultMessage(mUserInputData.get(P2Helper.DATA_KEY_RESULT_MSG));
        }
    }

    /**
     * Hides the list and the select/share/delete bar so only the message is visible.
     */
    private void displayResultMessage(String resultMessage) {
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
        llSelShareDelContainer.setVisibility(View.GONE);
        tvResultMessage.setText(resultMessage);
    }

    private void refreshSelectClearView(boolean isTagSelect) {
        if (isTagSelect) {
            tvSelectClear.setTag(true);
            tvSelectClear.setText(getString(R.string.tv_select));
        } else {
            tvSelectClear.setTag(false);
            tvSelectClear.setText(getString(R.string.tv_clear));
        }
    }

    private void refreshSelectedCountMessage() {
        int selectedCount = mRvSelectedDocumentFiles.size();
        int resultCount = mSearchResultDocumentFiles.size();

        // Fills the format with the selected count and the total, for example 2 and 5 when two of
        // five rows are checked.
        String cntMessage = String.format(getString(R.string.selected_count), selectedCount, resultCount);
        tvSelectedCount.setText(cntMessage);
    }

    private void refreshShareAndDeleteViews() {
        // Share appears only for exactly one selection, while delete appears for one or more;
        // INVISIBLE keeps the icons' space in the layout.
        if (mRvSelectedDocumentFiles.size() == 1) {
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.INVISIBLE);
        }

        if (mRvSelectedDocumentFiles.size() > 0) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    private void shareDocumentFile() {
        try {
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            // Takes the only key, since onClick calls this only when the selection holds exactly
            // one entry.
            int position = (int) mRvSelectedDocumentFiles.keySet().toArray()[0];
            intentShareFile.putExtra(Intent.EXTRA_STREAM,
                    mRvSelectedDocumentFiles.get(position).getUri());
            intentShareFile.setType("*/*");
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.share)));
        } catch (Exception e) {
            // Any failure while building or launching the chooser replaces the list with a generic
            // error message.
            displayResultMessage(getString(R.string.err_msg_generic));
        }
    }

    private void showDocumentFileProperties(int position) {
        DocumentFile documentFile = mSearchResultDocumentFiles.get(position);

        String name = "Name: " + documentFile.getName() + "\n\n";

        String path = "Path: " + documentFile.getUri().getPath() + "\n\n";

        // Shows a readable size plus the exact byte count grouped in US style, for example
        // "(1,234,567 bytes)".
        String size = "Size: " + P2Helper.getReadableFileSize(documentFile.length()) + " (" +
                NumberFormat.getNumberInstance(Locale.US).format(documentFile.length())
                + " bytes)" + "\n\n";

        // lastModified is milliseconds since the epoch, formatted here with the default locale.
        String modified = "Modified: " +
                new SimpleDateFormat("MMM d, yyyy").format(new Date(documentFile.lastModified()))
                + "\n\n";

        String details = name + path + size + modified;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Properties");
        builder.setMessage(details);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        builder.show();
    }

    @Override
    public void onEditStart() {
        // Hides the list so progress text in tvResultMessage can be shown while editing runs.
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditProgressUpdate(String editedFileName) {
        tvResultMessage.setText(editedFileName);
    }

    @Override
    public void onEditComplete(ArrayList<DocumentFile> documentFiles) {
        // A null or empty result list is treated the same as no results.
        if (documentFiles == null || documentFiles.isEmpty()) {
           displayResultMessage(getString(R.string.err_msg_no_results));
        } else {
            rvDocFiles.setVisibility(View.VISIBLE);
            tvResultMessage.setVisibility(View.GONE);
            llSelShareDelContainer.setVisibility(View.VISIBLE);

            // Both maps are cleared so earlier selections cannot point at the new positions.
            mRvSelectedDocumentFiles.clear();
            mSearchResultDocumentFiles.clear();

            // Keys are the list indices, so row i of the adapter maps to documentFiles.get(i).
            for (int i = 0; i < documentFiles.size(); i++) {
                mSearchResultDocumentFiles.put(i, documentFiles.get(i));
            }
            mDocFileAdapter.notifyDataSetChanged();

            refreshSelectedCountMessage();
        }
    }

    @Override
    public void onDeleteStart() {
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
        tvResultMessage.setText(getString(R.string.tv_delete_in_progress));
        // The bar is hidden during deletion so Select, share and delete cannot be tapped while the
        // task runs.
        llSelShareDelContainer.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteComplete(String errorMessage) {
        // A null error means the deletion succeeded; the selected keys are then removed from the
        // result map.
        if (errorMessage == null) {
            for (Integer key : mRvSelectedDocumentFiles.keySet()) {
                mSearchResultDocumentFiles.remove(key);
            }

            // Survivors are renumbered 0..n-1 in the map's iteration order, so keys stay
            // contiguous for the adapter and the Select loop; for example, deleting rows 1 and 3
            // out of 0..4 leaves three files with keys 0, 1 and 2.
            HashMap<Integer, DocumentFile> reIndexedResult = new HashMap<>();

            int index = 0;
            for (Map.Entry<Integer, DocumentFile> result : mSearchResultDocumentFiles.entrySet()) {
                reIndexedResult.put(index, result.getValue());
                index++;
            }

            mSearchResultDocumentFiles.clear();
            mSearchResultDocumentFiles.putAll(reIndexedResult);
            reIndexedResult.clear();

            // Checkboxes and the selection map are cleared after reindexing, because the old
            // positions no longer point at the same files; share, delete and Select follow suit.
            mDocFileAdapter.selectAllCheckBoxes(false);
            mRvSelectedDocumentFiles.clear();
            refreshShareAndDeleteViews();
            refreshSelectClearView(true);

            mDocFileAdapter.notifyDataSetChanged();

            // When nothing remains, the message view is already visible and the list hidden from
            // onDeleteStart, so only the text changes.
            if (mSearchResultDocumentFiles.isEmpty()) {
                tvResultMessage.setText(getString(R.string.err_msg_no_results));
            } else {
                rvDocFiles.setVisibility(View.VISIBLE);
                tvResultMessage.setVisibility(View.GONE);
                llSelShareDelContainer.setVisibility(View.VISIBLE);

                refreshSelectedCountMessage();
            }
        } else {
            // On failure, the maps and the selection are left as they were and only the error is
            // shown.
            displayResultMessage(errorMessage);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // A tap on the checkbox toggles that position in the selection, while a tap on any text
        // field of the row opens the properties dialog.
        if (view.getId() == R.id.cb_rv_row_select) {
            if (mRvSelectedDocumentFiles.get(position) != null) {
                mRvSelectedDocumentFiles.remove(position);
            } else {
                mRvSelectedDocumentFiles.put(position, mSearchResultDocumentFiles.get(position));
            }

            refreshSelectedCountMessage();
            refreshShareAndDeleteViews();

            // The label switches to Clear once every row is checked and back to Select when none
            // are; in between, it keeps its previous value.
            if (mRvSelectedDocumentFiles.size() == mSearchResultDocumentFiles.size()) {
                refreshSelectClearView(false);
            }

            if (mRvSelectedDocumentFiles.isEmpty()) {
                refreshSelectClearView(true);
            }

        } else if (view.getId() == R.id.tv_rv_row_name || view.getId() == R.id.tv_rv_row_path
                || view.getId() == R.id.tv_rv_row_date || view.getId() == R.id.tv_rv_row_size) {
            showDocumentFileProperties(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_clear) {
            // The tag is read as a boolean; it is set in onCreate and in refreshSelectClearView.
            if ((boolean)tvSelectClear.getTag()) { // True - Select
                mDocFileAdapter.selectAllCheckBoxes(true);
                mRvSelectedDocumentFiles.clear();

                // Relies on keys being contiguous from 0, which onEditComplete and the reindexing
                // in onDeleteComplete both keep.
                for (int i = 0; i < mSearchResultDocumentFiles.size(); i++) {
                    mRvSelectedDocumentFiles.put(i, mSearchResultDocumentFiles.get(i));
                }

                refreshSelectClearView(false);
            } else { // False - Clear
                mDocFileAdapter.selectAllCheckBoxes(false);
                mRvSelectedDocumentFiles.clear();

                refreshSelectClearView(true);
            }

            mDocFileAdapter.notifyDataSetChanged();
            refreshShareAndDeleteViews();
            refreshSelectedCountMessage();

        } else if (v.getId() == R.id.iv_share) {
            // Share does nothing unless exactly one row is selected, matching when the icon is
            // visible.
            if (mRvSelectedDocumentFiles.size() == 1) {
                shareDocumentFile();
            }

        } else if (v.getId() == R.id.iv_delete) {
            // The selection map is passed to the task; its result returns through onDeleteStart
            // and onDeleteComplete.
            new DeleteAsyncTask(this, context)
                    .execute(mRvSelectedDocumentFiles);
        }
    }
}
