/*
 * Lists input images by file name, and each row has a thumbnail view whose clicks go to the
 * registered item listener along with the row position. The list of URI strings is the caller's
 * own list object, so the caller changes the rows by editing that list and then calling
 * notifyDataSetChanged.
 */
package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FileInputsAdapter extends RecyclerView.Adapter<FileInputsAdapter.ViewHolder >{
    public Context mContext;
    /**
     * Each entry is a URI in string form. The display name is resolved from it on every bind and
     * is not stored.
     */
    public ArrayList<String> mUriDocFiles;
    public OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /*
    *   Constructor
    */
    public FileInputsAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mUriDocFiles = data;
    }

    /*
    *   Define the view holder - inner class
    */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public ImageView ivPreview;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_image_name);
            ivPreview = itemView.findViewById(R.id.iv_preview);

            //Register click events for Views
            ivPreview.setOnClickListener(this);
        }

        /* Override onClick() in ViewHolder that will fire when view has been clicked
        *  Pass this click event back to the registered listener
        *  */
        @Override
        public void onClick(View v) {
            // Clicks from any view other than the preview image are dropped by this id check, and
            // nothing happens when no listener is set.
            if (onRecyclerViewItemClickListener != null && v.getId() == R.id.iv_preview) {
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }


    @NonNull
    @Override
    public FileInputsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inputs_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri mUri = Uri.parse(mUriDocFiles.get(position));
        DocumentFile mDocFile = DocumentFile.fromSingleUri(mContext, mUri);
        // The name is looked up through the document provider on each bind rather than cached, so
        // a full rebind such as the one in EditMainActivity.onPostResume reads the names again.
        String fileName = mDocFile.getName();
        holder.tvName.setText(fileName);
    }

    /*
    *   Returns the element size in the list
    */
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows the caller's edits once the adapter
        // is notified.
        return mUriDocFiles.size();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
