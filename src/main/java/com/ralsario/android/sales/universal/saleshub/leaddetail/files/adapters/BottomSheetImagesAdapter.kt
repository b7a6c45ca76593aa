/*
 * RecyclerView adapter that shows a list of image Uris and reports the tapped one through the
 * callback given at construction. updateListItems swaps in a new list and redraws every row. Each
 * row's holder stores its Uri in the binding on bind and reads it back on click.
 * ItemOffsetDecoration pads every item equally on all sides.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DimenRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLeadFileBottomBinding

class BottomSheetImagesAdapter(private val onItemSelectedAction: (Uri) -> Unit) :
        RecyclerView.Adapter<BottomSheetImagesAdapter.ImagesViewHolder>() {

    private var imageFiles = listOf<Uri>()

    init {
        // Stable ids come from getItemId, so equal Uris in one list get the same id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder {
        val itemBinding: ItemLeadFileBottomBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_lead_file_bottom,
                parent,
                false
            )
        return ImagesViewHolder(itemBinding)
    }

    override fun onBindViewHolder(imageViewHolder: ImagesViewHolder, position: Int) {
        imageViewHolder.bindItem(imageFiles[position])
    }

    override fun getItemId(position: Int): Long = imageFiles[position].hashCode().toLong()

    override fun getItemCount(): Int = imageFiles.size

    fun updateListItems(imageList: List<Uri>) {
        imageFiles = imageList
        // The list is replaced by reference with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    inner class ImagesViewHolder(private val itemBinding: ItemLeadFileBottomBinding) :
            RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener {

        init {
            itemBinding.root.setOnClickListener(this)
        }

        /** Single click listener for clicking on an item */
        override fun onClick(v: View?) {
            // Reads the Uri last bound into this row, so a click reports the row's current item.
            // Before the first bind the value is null and the click is ignored.
            itemBinding.imagePath?.let { imagePath ->
                onItemSelectedAction.invoke(imagePath)
            }
        }

        /** Bind binding variables with the data set */
        fun bindItem(imageFileUri: Uri) {
            itemBinding.imagePath = imageFileUri
            // Applies the binding at once rather than on the next frame, so the row shows its new
            // image before it is drawn.
            itemBinding.executePendingBindings()
        }
    }

    class ItemOffsetDecoration : RecyclerView.ItemDecoration {
        private val itemOffset: Int

        constructor(itemOffset: Int) {
            this.itemOffset = itemOffset
        }

        constructor(context: Context, @DimenRes itemOffsetId: Int) : this(
                context.resources.getDimensionPixelSize(itemOffsetId)
        )

        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every item gets the same offset on all four sides, so two neighbouring items end up
            // twice the offset apart.
            outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
        }
    }
}
