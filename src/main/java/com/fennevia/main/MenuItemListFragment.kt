/*
 * Shows a two-column grid of menu items for the menu id passed in the arguments, either every item
 * or only those marked as favourites. The view model fetches through a repository built on the
 * Retrofit service and publishes either a list or an error string. The observers registered here
 * turn that result into grid content, an empty-state text or a retry snackbar. Favourite state
 * lives in shared preferences as a timestamp stored under each item id, and it is written by the
 * adapter's toggle callback.
 */
package com.fennevia.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.fennevia.main.core.FavouritesSharedPreferencesManager
import com.fennevia.main.core.MIMIViewModelFactory
import com.fennevia.main.core.MainRepository
import com.fennevia.main.core.RetrofitService
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.FragmentMenuItemListBinding

class MenuItemListFragment : Fragment() {

    /**
     * The instance kept is the one bound to this fragment through the factory, and every observer
     * and fetch below uses it.
     */
    private lateinit var viewModel: MenuItemViewModel
    private lateinit var binding: FragmentMenuItemListBinding
    private lateinit var retrofitService: RetrofitService
    private lateinit var adapter: MenuItemAdapter
    private lateinit var appContext: Context

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMenuItemListBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity
        appContext = activity?.applicationContext as Context
        retrofitService = RetrofitService.getInstance(appContext)
        viewModel = ViewModelProvider(activity as FragmentActivity).get(
            MenuItemViewModel::class.java
        )

        // The adapter reports only the tapped position; looking up the item and writing the
        // preference happen in onToggleFavourite.
        adapter = MenuItemAdapter { position ->
            onToggleFavourite(position)
        }

        adapter.setContext(requireActivity())


        // This is a var captured by the observer and retry lambdas, so the ids loaded in the
        // favourite branch at the end are the ones those lambdas use, even though the lambdas are
        // created first.
        var favMenuIds: MutableList<String> = mutableListOf()
        val menuId: String? = arguments?.getString("menuId")
        // A missing key gives false, and every check compares with true, so an absent bundle also
        // means the full view.
        val isFavouriteView: Boolean? = arguments?.getBoolean("isFavouriteView", false)
        val mainRepository = MainRepository(retrofitService)
        val factory = MIMIViewModelFactory(mainRepository)
        viewModel = ViewModelProvider(this, factory).get(MenuItemViewModel::class.java)




        binding.recyclerview.adapter = adapter
        binding.recyclerview.setHasFixedSize(true)
        binding.recyclerview.setItemViewCacheSize(20)
        binding.recyclerview.layoutManager = GridLayoutManager(appContext, 2)
        // The bar stays visible until one of the observers fires; when menuId is absent no request
        // is made and the bar is never hidden.
        binding.progressHorizontal.show()
        binding.textViewNoContent.visibility = View.GONE

        viewModel.menuItemList.observe(viewLifecycleOwner, Observer {
            if (it != null && it.isNotEmpty()) {

                if (isFavouriteView == true) {
                    // show favourite items
                    var favs: MutableList<MenuItem> = mutableListOf()
                    // Walks the stored ids from last to first and takes the first item matching
                    // each one, so the grid follows the reversed stored order and ids with no
                    // match are dropped; e.g. ids [a, c, b] with items [b, a] give [b, a].
                    var i = favMenuIds.count() - 1
                    while (i >= 0) {
                        for (menuItem in it) {
                            if (menuItem._id.equals(favMenuIds[i])) {
                                favs.add(menuItem)
                                break
                            }
                        }
                        i--
                    }

                    adapter.setMenuList(favs)
                } else {
                    adapter.setMenuList(it)
                }
                binding.textViewNoContent.visibility = View.GONE

            } else {
                // A null or empty result shows a message chosen by the mode, and the old grid
                // contents stay in the adapter.
                if (isFavouriteView == true) {
                    binding.textViewNoContent.text = getString(R.string.no_favourites)
                } else {
                    binding.textViewNoContent.text = getString(R.string.no_menus_items)
                }
                binding.textViewNoContent.visibility = View.VISIBLE

            }

            binding.progressHorizontal.hide()
        })


        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            binding.progressHorizontal.hide()
            binding.textViewNoContent.visibility = View.VISIBLE
            var errorMessage = getString(R.string.errorOccurred)
            // Only the exact string NO_NETWORK selects the network message; any other value,
            // including null, gets the generic one.
            if (it.equals("NO_NETWORK")) {
                errorMessage = getString(R.string.errorNoNetwork)
            }
            // The snackbar is indefinite, so it stays until the user retries or it is dismissed;
            // retry repeats the same request with the current favourite ids.
            Snackbar.make(binding.root, errorMessage, Snackbar.LENGTH_INDEFINITE).setAction(
                getString(
                    R.string.retry
                )
            ) {
                binding.progressHorizontal.show()
                if (isFavouriteView == true) {
                    if (menuId != null) {
                        viewModel.getMenuItems(menuId, true, favMenuIds)
                    }
                } else {
                    if (menuId != null) {
                        viewModel.getMenuItems(menuId, false, favMenuIds)
                    }
                }
            }.show()
        })

        // Only the favourite view reads the saved ids; the full view passes the empty list.
        if (isFavouriteView == true) {
            favMenuIds = FavouritesSharedPreferencesManager.getAllFavourites(appContext)
            if (menuId != null) {
                viewModel.getMenuItems(menuId, true, favMenuIds)
            }
        } else {
            if (menuId != null) {
                viewModel.getMenuItems(menuId, false, favMenuIds)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // Rebinds every row so that favourite marks changed while the fragment was in the
        // background are drawn again.
        adapter.notifyDataSetChanged()
    }


    /**
     * A stored timestamp above zero means the item is a favourite, and the default 0 means it is
     * not; an item with a null id is ignored. Adding stores the current time and removing clears
     * the key; either way only that row is rebound.
     */
    private fun onToggleFavourite(position: Int) {
        val menuItem = adapter.menus[position]
        val timestamp: Long? =
            menuItem._id?.let {
                FavouritesSharedPreferencesManager.getLong(
                    appContext,
                    it,
                    0
                )
            }
        val menuId = menuItem._id
        if (menuId != null) {
            if (timestamp != null && timestamp > 0) {
                // remove from fav
                Toast.makeText(appContext, R.string.removed_from_fav, Toast.LENGTH_SHORT).show()
                FavouritesSharedPreferencesManager.clearItem(appContext, menuId)
            } else {
                // add to fav
                FavouritesSharedPreferencesManager.putLong(
                    appContext,
                    menuId,
                    System.currentTimeMillis()
                )
                Toast.makeText(appContext, R.string.added_to_fav, Toast.LENGTH_SHORT).show()
            }
            adapter.notifyItemChanged(position)
        }


    }


    companion object {
        /**
         * No arguments are set here, so unless a menuId is added afterwards nothing is requested.
         */
        fun newInstance(): MenuItemListFragment {
            return MenuItemListFragment()
        }
    }
}
