/*
 * Feeds a RecyclerView one flat sequence built from two lists: every folder first, then every
 * file, and the item count is the sum of the two sizes. A position below the folder count indexes
 * straight into the folders, and any later position has the folder count subtracted to index the
 * files. Each bound row shows a type icon and a title. File rows also carry a favorite toggle that
 * writes back to the file object, and a tap on any row goes to the listener given at construction.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.SalesMaterialFile;
import com.ralsario.android.sales.universal.model.SalesMaterialFolder;
import com.ralsario.android.widget.AutoResizeTextView;

import java.util.List;

public class SalesMaterialsAdapter extends RecyclerView.Adapter<SalesMaterialsAdapter.SalesMaterialViewHolder> {

    /**
     * Alpha levels for the favorite icon. The click handler reads the current alpha to decide
     * which way to toggle, so these values also stand for the favorite state on screen.
     */
    private static final Float FAVORITE_SELECTED = 1.0f;
    private static final Float FAVORITE_UNSELECTED = 0.35f;

    private SalesMaterialAdapterListener mListener;
    private List<SalesMaterialFolder> mCurrentFolders;
    private List<SalesMaterialFile> mCurrentFiles;

    /**
     * Keeps the given lists by reference. Counts and indexes are read from them on every call, so
     * they must not change size while the adapter is shown.
     */
    public SalesMaterialsAdapter(SalesMaterialAdapterListener listener, @NonNull List<SalesMaterialFolder> folders, @NonNull List<SalesMaterialFile> files) {
        this.mListener = listener;
        this.mCurrentFolders = folders;
        this.mCurrentFiles = files;
    }

    @NonNull
    @Override
    public SalesMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sales_material_list, parent, false);
        SalesMaterialViewHolder vh = new SalesMaterialViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SalesMaterialViewHolder holder, final int position) {

        // Example: with 3 folders and 5 files, positions 0 to 2 bind folders and position 4 binds
        // file index 1.
        if (position < mCurrentFolders.size()) {
            // Folders are displayed first, and show no favorite icon
            final SalesMaterialFolder folder = mCurrentFolders.get(position);

            holder.salesMaterialFavorite.setVisibility(View.GONE);
            holder.salesMaterialImage.setImageResource(R.drawable.salesmaterials_media_type_folder);
            holder.salesMaterialTitle.setText(folder.getTitle());
        } else {
            // Files are displayed after folders
            final SalesMaterialFile file = mCurrentFiles.get(position - mCurrentFolders.size());

            // A recycled folder row may have hidden the favorite icon
            holder.salesMaterialFavorite.setVisibility(View.VISIBLE);

            // Favorite state
            if (file.getFavorite()) {
                holder.salesMaterialFavorite.setAlpha(FAVORITE_SELECTED);
            } else {
                holder.salesMaterialFavorite.setAlpha(FAVORITE_UNSELECTED);
            }

            // Icon, image, and name
            holder.salesMaterialImage.setImageResource(drawableForType(file.getExtension()));
            holder.salesMaterialTitle.setText(file.getTitle());

            // Click listeners
            holder.salesMaterialFavorite.setOnClickListener(v -> {
                // An alpha equal to the unselected level makes the file a favorite, and any other
                // alpha clears it. The file is updated through modifyFavorite at once, without
                // rebinding the row.
                float alpha = v.getAlpha();
                if (alpha == FAVORITE_UNSELECTED) {
                    v.setAlpha(FAVORITE_SELECTED);
                    file.modifyFavorite(true);
                } else {
                    v.setAlpha(FAVORITE_UNSELECTED);
                    file.modifyFavorite(false);
                }
            });
        }

        // Decides between folder and file from the position captured when the row was bound, using
        // the same split as above, and hands the matching item to the listener.
        holder.itemView.setOnClickListener(v -> {
            if (position < mCurrentFolders.size()) {
                mListener.onSalesMaterialFolderClick(mCurrentFolders.get(position));
            } else {
                mListener.onSalesMaterialFileClick(mCurrentFiles.get(position - mCurrentFolders.size()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCurrentFolders.size() + mCurrentFiles.size();
    }

    /**
     * Maps an extension to an icon by exact, case-sensitive match, so an upper-case PDF or an
     * unlisted extension gets the unknown icon. The argument must not be null, because a switch on
     * a String dereferences it.
     */
    private @DrawableRes
    int drawableForType(@NonNull String type) {
        switch (type) {
            case "xls":
            case "xlsx":
                return R.drawable.salesmaterials_media_type_xls;
            case "ppt":
            case "pptx":
                return R.drawable.salesmaterials_media_type_ppt;
            case "pdf":
                return R.drawable.salesmaterials_media_type_pdf;
            case "mov":
            case "mp3":
            case "mp4":
                return R.drawable.salesmaterials_media_type_video;
            default:
                return R.drawable.salesmaterials_media_type_unknown;
        }
    }

    public static class SalesMaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView salesMaterialFavorite;
        public ImageView salesMaterialImage;
        public AutoResizeTextView salesMaterialTitle;

        public SalesMaterialViewHolder(View v) {
            super(v);
            salesMaterialFavorite = v.findViewById(R.id.sales_material_favorite);
            salesMaterialImage = v.findViewById(R.id.sales_material_image);
            salesMaterialTitle = v.findViewById(R.id.sales_material_title);
        }
    }

    /**
     * Callbacks for row taps, each given the folder or file behind the tapped row.
     */
    public interface SalesMaterialAdapterListener {
        void onSalesMaterialFolderClick(@NonNull SalesMaterialFolder salesMaterialFolder);

        void onSalesMaterialFileClick(@NonNull SalesMaterialFile salesMaterialFile);
    }
}
