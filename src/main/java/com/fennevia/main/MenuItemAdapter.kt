/*
 * Shows menu items with a name, an image and a favourite icon. The favourite state is read from
 * FavouritesSharedPreferencesManager, keyed by each item's _id. A tap on the icon passes the row
 * position to onFavClick; the adapter changes no stored value itself, so the icon updates only
 * when the row is bound again. A tap on the image opens ImageSlideActivity with the whole list and
 * the tapped position. setContext must come before binding, because the favourite lookup uses
 * activityContext.
 */
package com.fennevia.main

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fennevia.main.core.FavouritesSharedPreferencesManager
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.AdapterMenuItemBinding

class MenuItemAdapter constructor(private val onFavClick: (position: Int) -> Unit) :
    RecyclerView.Adapter<MenuItemViewHolder>() {

    /**
     * lateinit: binding a row before setContext throws UninitializedPropertyAccessException.
     */
    lateinit var activityContext: Context
    var menus: List<MenuItem> = mutableListOf()

    fun setContext(context: Context) {
        activityContext = context
    }

    fun setMenuList(newMenus: List<MenuItem>) {
        // Stores a new list, so later changes to the caller's list do not reach the rows until
        // setMenuList is called again.
        menus = newMenus.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder =
        MenuItemViewHolder(
            AdapterMenuItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {

        val menu = menus[position]

        holder.binding.name.text = menu.name
        Glide.with(holder.itemView.context).load(menu.imgURL)
            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_image_placeholder)
            .transform(CenterCrop(), RoundedCorners(40)).into(holder.binding.imageview)
        holder.binding.imageviewFav.setOnClickListener {
            // The position is captured when the row is bound, and the callback receives that
            // index.
            onFavClick(position)
        }
        // A stored value above 0 marks the item as a favourite; an absent key reads as 0L. Each
        // item needs a non-null _id, or favMillis is null and !! throws.
        val favMillis =
            menu._id?.let {
                FavouritesSharedPreferencesManager.getLong(
                    activityContext, it, 0L
                )
            }
        if (favMillis!! > 0) {
            // Both branches set a drawable, so a recycled view never keeps the previous row's
            // icon.
            holder.binding.imageviewFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    activityContext, R.drawable.ic_favourite_filled
                )
            )
        } else {
            holder.binding.imageviewFav.setImageDrawable(
                AppCompatResources.getDrawable(
                    activityContext, R.drawable.ic_favourite
                )
            )
        }

        holder.binding.imageview.setOnClickListener {
            val intent = Intent(activityContext, ImageSlideActivity::class.java)
            // Sends the full list plus the tapped index under currentMenuPos.
            intent.putParcelableArrayListExtra("menuItems", menus as ArrayList<out Parcelable>)
            intent.putExtra("currentMenuPos", position)
            activityContext.startActivity(intent);
        }
    }

    override fun getItemCount(): Int = menus.size
}
