/*
 * Shows menu items in one of two modes chosen from the launching intent: a single favourites list,
 * or a tabbed pager with one list per menu. In both modes each list is a MenuItemListFragment set
 * up through a Bundle carrying "menuId" and "isFavouriteView". Tabbed mode needs a parcelable
 * "menus" list, builds the pager in initTabView, and opens on the tab whose id matches "menuId". A
 * toolbar icon in tabbed mode relaunches this same activity in favourites mode.
 */
package com.fennevia.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayoutMediator
import com.fennevia.main.core.MIMIViewModelFactory
import com.fennevia.main.core.MainRepository
import com.fennevia.main.core.RetrofitService
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityMenuItemListBinding

class MenuItemListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMenuItemListBinding
    private val TAG = "MenuItemListActivity"
    lateinit var viewModel: MenuItemViewModel
    private lateinit var adapter: MenuItemAdapter
    private val retrofitService = RetrofitService.getInstance(this)
    var menuList = arrayListOf<Menu>()
    var menuId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the exact value "FAVOURITES" selects favourites mode; any other or missing value
        // falls to the tabbed branch.
        val isFavourites = intent.getStringExtra("screenType").toString() == "FAVOURITES"
        menuId = intent.getStringExtra("menuId").toString()

        binding = ActivityMenuItemListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The view model gets a repository over the shared Retrofit service through the custom
        // factory.
        viewModel = ViewModelProvider(
            this, MIMIViewModelFactory(MainRepository(retrofitService))
        )[MenuItemViewModel::class.java]

        if(isFavourites) {
            supportActionBar?.title = getString(R.string.favourites)

            // Favourites mode shows the single fragment container and hides the tabs.
            binding.fragmentContainer.visibility = View.VISIBLE
            binding.tabsLayout.visibility = View.GONE

            val menuItemListFragment = MenuItemListFragment.newInstance()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            val bundle = Bundle()
            bundle.putString("menuId", menuId)
            bundle.putBoolean("isFavouriteView", isFavourites)

            menuItemListFragment.arguments = bundle
            // replace swaps out any fragment already in the container.
            fragmentTransaction.replace(R.id.fragmentContainer, menuItemListFragment)
            fragmentTransaction.commit()
        }
        else {
            // The !! throws if the caller did not pass "menus", so tabbed launches must always
            // include it.
            menuList = intent.getParcelableArrayListExtra("menus")!!
            binding.fragmentContainer.visibility = View.GONE
            binding.tabsLayout.visibility = View.VISIBLE
            binding.imageViewFavMenuToolbar.visibility = View.VISIBLE
            // Starts a new instance on top of this one instead of switching in place, so going
            // back returns to the tabs.
            binding.imageViewFavMenuToolbar.setOnClickListener {
                val intent = Intent(this, MenuItemListActivity::class.java)
                intent.putExtra("menuName", getString(R.string.favourites))
                intent.putExtra("screenType", "FAVOURITES")
                startActivity(intent)
            }
            initTabView()
        }
    }

    override fun onBackPressed() {
        if(binding.viewPager.currentItem == 0) {
            super.onBackPressed()
        }
        else {
            super.onBackPressed()
        }
    }

    /**
     * The toolbar up arrow takes the same path as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initTabView() {

        /** init tab fragment for different menu*/
        val pagerAdapter = MenusPagerAdapter(this)
        // Stays 0 when no menu id matches, so the pager then opens on the first tab.
        var viewIndex = 0

        for(menu in menuList) {
            val fragment = MenuItemListFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("menuId", menu._id)
            bundle.putBoolean("isFavouriteView", false)

            fragment.arguments = bundle
            // Fragments are added in menuList order, so page n shows menuList[n]; the tab titles
            // below depend on this.
            pagerAdapter.addFragment(fragment)

            if(menuId.equals(menu._id)) {
                // For example, menus with ids a, b, c and menuId "b" give viewIndex 1.
                viewIndex = menuList.indexOf(menu)
            }
        }

        /** setup tab view and set position **/
        binding.viewPager.adapter = pagerAdapter
        // Tab labels are read from menuList by position, and the pager then jumps to viewIndex
        // without a scroll animation.
        TabLayoutMediator(binding.tabsLayout, binding.viewPager) {
            tab, position -> tab.text =  menuList[position].name
        }.attach()

        //set initial view on MenuId
        binding.viewPager.setCurrentItem(viewIndex, false)

    }
}
