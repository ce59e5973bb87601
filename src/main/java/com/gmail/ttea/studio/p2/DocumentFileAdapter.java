/*
 * Shows one row per DocumentFile with its name, folder path, readable size and modification date,
 * plus a check box whose state is kept in the adapter rather than in the recycled row views. Rows
 * are looked up in a map by adapter position, so the map is expected to hold the keys 0 to size
 * minus one. Clicks on any of the five row views reach ViewHolder.onClick. For a check box click
 * it first toggles the stored check state, and it then passes every click on to the registered
 * item listener. selectAllCheckBoxes rewrites the whole stored selection at once.
 */
package com.gmail.ttea.studio.p2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
*   Adapter listing document files with a selection check box per row
*/
public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder >{
    public Context mContext;
    public HashMap<Integer, DocumentFile> mDocFiles;
    public OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Selection is stored by adapter position. A position missing from the array counts as
     * unchecked, which is why every get here passes false as the default.
     */
    public SparseBooleanArray mCheckBoxStateArray = new SparseBooleanArray();

    /*
    *   Constructor
    */
    public DocumentFileAdapter(Context context, HashMap<Integer, DocumentFile> data) {
        this.mContext = context;
        this.mDocFiles = data;
    }

    /*
    *   Define the view holder - inner class
    */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvFileName;
        public TextView tvFilePath;
        public TextView tvFileDate;
        public TextView tvFileSize;
        public CheckBox cbSelectDocFile;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tvFileName = itemView.findViewById(R.id.tv_rv_row_name);
            this.tvFilePath = itemView.findViewById(R.id.tv_rv_row_path);
            this.tvFileSize = itemView.findViewById(R.id.tv_rv_row_size);
            this.tvFileDate = itemView.findViewById(R.id.tv_rv_row_date);
            this.cbSelectDocFile = itemView.findViewById(R.id.cb_rv_row_select);

            // Registering the different views for click events
            this.tvFileName.setOnClickListener(this);
            this.tvFilePath.setOnClickListener(this);
            this.tvFileSize.setOnClickListener(this);
            this.tvFileDate.setOnClickListener(this);
            this.cbSelectDocFile.setOnClickListener(this);
        }

        /* Override onClick() in ViewHolder that will fire when view has been clicked
        *  Pass this click event back to the registered listener
        *  */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cb_rv_row_select){
                // The stored state decides the toggle, not the box's own checked flag, so a row
                // view reused from another position cannot flip the wrong way. The view and the
                // array are set together to keep them equal.
                if (!mCheckBoxStateArray.get(getAdapterPosition(), false)) {
                    cbSelectDocFile.setChecked(true);
                    mCheckBoxStateArray.put(getAdapterPosition(), true);
                } else {
                    cbSelectDocFile.setChecked(false);
                    mCheckBoxStateArray.put(getAdapterPosition(), false);
                }
            }

            // This also runs for check box clicks, after the state change, so the listener sees
            // the new selection.
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }


    @NonNull
    @Override
    public DocumentFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_row, parent, false);
        return new ViewHolder(view);
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String mNewName = mDocFiles.get(position).getName();

        String mPath = mDocFiles.get((position)).getUri().getPath();

        String mFileSize = P2Helper.getReadableFileSize(mDocFiles.get((position)).length());

        DateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
        String mDate = formatter.format(new Date(mDocFiles.get(position).lastModified()));

        // Removes every occurrence of the file name from the path, leaving the folder part. For
        // example, a path ending in "/pics/a.jpg" with the name "a.jpg" shows "/pics/".
        String trimmedPath = mPath.replace(mNewName, "");

        holder.tvFileName.setText(mNewName);
        holder.tvFilePath.setText(trimmedPath);
        holder.tvFileSize.setText(mFileSize);
        holder.tvFileDate.setText(mDate);

        // Both cases must be set here because row views are recycled. Skipping the false case
        // would leave a box checked from the row that used this view before.
        if (!mCheckBoxStateArray.get(position, false)) {
            holder.cbSelectDocFile.setChecked(false);
        } else {
            holder.cbSelectDocFile.setChecked(true);
        }

    }

    /*
    *   Returns the element size in the list
    */
    @Override
    public int getItemCount() {
        return mDocFiles.size();
    }


    /**
     * True marks positions 0 to size minus one, and false empties the array, which reads as all
     * unchecked. Rows already on screen show the change only after they are bound again.
     */
    public void selectAllCheckBoxes(boolean state) {
        if (state){
            mCheckBoxStateArray.clear();
            for (int i = 0; i < mDocFiles.size(); i++) {
                mCheckBoxStateArray.put(i, true);
            }
        } else {
            mCheckBoxStateArray.clear();
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
