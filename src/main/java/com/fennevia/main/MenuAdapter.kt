/*
 * Shows menus in a RecyclerView, each with a name and a rounded image, and filters them by name.
 * It keeps two lists: menus is the full set, and menusFiltered is what the rows display and
 * getItemCount counts. The Filter builds a new list on a worker thread and swaps it in during
 * publishResults. setContext must be called before a row is tapped, because the click handler
 * starts MenuItemListActivity with activityContext and passes it the chosen menu and the full
 * list.
 */
package com.fennevia.main

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.AdapterMenuBinding

class MenuAdapter: RecyclerView.Adapter<MainViewHolder>(), Filterable {

    /**
     * lateinit: reading it before setContext throws UninitializedPropertyAccessException.
     */
    lateinit var activityContext: Context

    var menus: List<Menu> = mutableListOf()
    var menusFiltered: ArrayList<Menu> = arrayListOf()

    fun setContext(context: Context) {
        activityContext = context
    }
    /**
     * menus gets a new list, while menusFiltered holds the passed list itself. The rows therefore
     * show the caller's list until a filter runs.
     */
    fun setMenuList(newMenus: List<Menu>) {
        menus = newMenus.toMutableList()
        menusFiltered = newMenus as ArrayList<Menu>
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder = MainViewHolder(AdapterMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val menu = menusFiltered[position]
        holder.binding.name.text = menu.name
        Glide.with(holder.itemView.context)
            .load(menu.imgURL)
            .placeholder(R.drawable.ic_image_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CenterCrop(), RoundedCorners(40))
            .into(holder.binding.imageview)
        holder.binding.rootView.setOnClickListener{
            val intent =  Intent(activityContext, MenuItemListActivity::class.java)
            intent.putExtra("menuName",menu.name)
            intent.putExtra("menuId",menu._id)
            intent.putExtra("screenType","MENU_ITEMS")
            // Passes the whole unfiltered list, not menusFiltered, together with the tapped menu's
            // name and id.
            intent.putParcelableArrayListExtra("menus",menus as ArrayList<out Parcelable>)
            activityContext.startActivity(intent);
        }

    }

    override fun getItemCount(): Int = menusFiltered.size
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint counts as empty, which brings back the full list.
                val charSearch = constraint?.toString() ?: ""
                // Runs on the filter's worker thread, so menusFiltered is swapped only in
                // publishResults.
                val filtered: ArrayList<Menu>
                if (charSearch.isEmpty()) {
                    filtered = menus as ArrayList<Menu>
                } else {
                    val resultList: ArrayList<Menu> = arrayListOf()
                    // Case-insensitive substring match: "piz" keeps "Pizza". Menus with a null
                    // name never match.
                    menus.filter {
                        (it.name?.contains(charSearch,true) ?: false)
                    }.forEach { resultList.add(it) }
                    filtered = resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Null results fall back to an empty list, so no rows are shown.
                menusFiltered = (results?.values ?: arrayListOf<Menu>()) as ArrayList<Menu>
                notifyDataSetChanged()
            }

        }
    }
}
