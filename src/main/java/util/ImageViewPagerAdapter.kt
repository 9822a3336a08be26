/*
 * Shows one pager page per MenuItem in menuItems, numbered from one. onCreateViewHolder inflates
 * an ImageSliderItemBinding into a ViewPagerHolder, and onBindViewHolder hands the item at that
 * position to bind. bind sets the page label and loads the item's large image through Glide into a
 * custom target. Each holder keeps its current target, so a recycled holder cancels its old load
 * before starting the next, and a late image from an earlier item cannot land on the reused view.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ImageSliderItemBinding

import java.util.ArrayList

class ImageViewPagerAdapter(
    private val context: Context,
    val menuItems: ArrayList<MenuItem>
) : RecyclerView.Adapter<ImageViewPagerAdapter.ViewPagerHolder>() {

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
        return ViewPagerHolder(
            context,
            ImageSliderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
        val menuItem: MenuItem = menuItems.get(position)
        holder.bind(menuItem, position)
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    class ViewPagerHolder(
        private var context: Context,
        private var itemHolderBinding: ImageSliderItemBinding
    ) :
        RecyclerView.ViewHolder(itemHolderBinding.root) {
        // The load for the page this holder shows now; cleared when the holder is bound again.
        private var imageTarget: CustomTarget<Drawable>? = null

        fun bind(menuItem: MenuItem, position: Int) {
            // The label is one-based: position 0 shows "1" and position 4 shows "5".
            itemHolderBinding.textViewImageName.text = (position + 1).toString()
            // On the first bind imageTarget is still null; on later binds this cancels the
            // previous item's request and triggers its onLoadCleared.
            Glide.with(context).clear(imageTarget)
            // A null lgImgURL shows the placeholder through fallback; DiskCacheStrategy.ALL keeps
            // both the source data and the decoded image on disk.
            imageTarget = Glide.with(context)
                .load(menuItem.lgImgURL)
                .placeholder(R.drawable.ic_image_placeholder)
                .fallback(R.drawable.ic_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        itemHolderBinding.imageView.setImageDrawable(resource)
                    }

                    // Runs when the load is cleared, for example by the next bind, so the view
                    // drops the old drawable and shows the placeholder Glide passes in.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        itemHolderBinding.imageView.setImageDrawable(placeholder)
                    }
                })
        }

    }
}
