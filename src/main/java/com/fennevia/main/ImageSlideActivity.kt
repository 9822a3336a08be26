/*
 * Shows a swipeable full-screen gallery of menu item images passed in through the launching
 * Intent, with toolbar buttons to favourite, download or share the image on the current page. The
 * ViewPager2 adapter holds the menu item list, and every toolbar action reads the item at the
 * pager's current position. Favourite state lives in FavouritesSharedPreferencesManager, keyed by
 * the item's _id. Any stored value above zero counts as a favourite. Downloads and shares go
 * through a Dexter storage permission check before MIMIUtils does the work.
 */
package com.fennevia.main

import android.Manifest
import android.os.Bundle
import android.os.StrictMode
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager2.widget.ViewPager2

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.fennevia.main.core.FavouritesSharedPreferencesManager
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityImageSlideBinding

import util.ImageViewPagerAdapter
import util.MIMIUtils

class ImageSlideActivity : AppCompatActivity() {
    private lateinit var binding: ActivityImageSlideBinding
    private lateinit var viewPagerAdapter: ImageViewPagerAdapter
    private val TAG = "ImageSlideActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the process-wide StrictMode VM policy with one built with no detections
        // enabled, so no VM-level checks are reported while this app runs.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        binding = ActivityImageSlideBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Page to open first; if the caller passes no position, the gallery starts at 0.
        val currentMenuPos = intent.getIntExtra("currentMenuPos", 0)

        val menuItems: ArrayList<MenuItem>? = intent.getParcelableArrayListExtra("menuItems")
        // The list is required: if the "menuItems" extra is missing, the !! throws and the
        // activity fails to start.
        viewPagerAdapter = ImageViewPagerAdapter(this, menuItems!!)
        binding.idViewPager.adapter = viewPagerAdapter
        // Passing false jumps straight to the page without a scroll animation.
        binding.idViewPager.setCurrentItem(currentMenuPos, false)

        binding.idViewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            // Runs on every scroll frame with the leftmost visible page, so the heart icon follows
            // the page while the user drags.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                showHideFavIcon(position)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                MIMIUtils.onImageViewed(this@ImageSlideActivity)
                showHideFavIcon(position)
            }
        })
        binding.imageViewFavMenuToolbar.setOnClickListener {
            onToggleFavourite()
        }
        binding.imageViewDownloadMenuToolbar.setOnClickListener {
            // A guard against a negative pager position before indexing the adapter's list; items
            // without a large image URL are skipped.
            if(binding.idViewPager.currentItem >= 0) {
                val url = viewPagerAdapter.menuItems[binding.idViewPager.currentItem].lgImgURL
                if(url != null) downloadFile(url, false)
            }
        }
        binding.imageViewShareMenuToolbar.setOnClickListener {
            if(binding.idViewPager.currentItem >= 0) {
                val url = viewPagerAdapter.menuItems[binding.idViewPager.currentItem].lgImgURL
                if (url != null) downloadFile(url, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun showHideFavIcon(position: Int) {
        val menuItem = viewPagerAdapter.menuItems[position]
        // A null _id gives a null favMillis, so items without an id always show the outline heart.
        val favMillis = menuItem._id?.let {FavouritesSharedPreferencesManager.getLong(this, it, 0) }
        if(favMillis != null && favMillis > 0) {
            binding.imageViewFavMenuToolbar.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_favourite_filled))
        } else {
            binding.imageViewFavMenuToolbar.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_favourite))
        }
    }

    /**
     * Flips the current item's favourite state. A stored timestamp above zero is removed; a
     * missing value reads as the default 0, and current epoch millis are stored instead. Items
     * with a null _id are left unchanged.
     */
    private fun onToggleFavourite() {
        if(binding.idViewPager.currentItem >= 0) {
            val menuItem = viewPagerAdapter.menuItems[binding.idViewPager.currentItem]
            val favMillis = menuItem._id?.let {
                FavouritesSharedPreferencesManager.getLong(
                    this,
                    it,
                    0
                )
            }
            menuItem._id?.let {
                if(favMillis != null && favMillis > 0) {
                    Toast.makeText(this, R.string.removed_from_fav, Toast.LENGTH_SHORT).show()
                    FavouritesSharedPreferencesManager.clearItem(this, it)
                } else {
                    FavouritesSharedPreferencesManager.putLong(this, it, System.currentTimeMillis())
                    Toast.makeText(this, R.string.added_to_fav, Toast.LENGTH_SHORT).show()
                }
                // Refreshes the toolbar icon and rebinds the page, so both match the new stored
                // state.
                showHideFavIcon(binding.idViewPager.currentItem)
                viewPagerAdapter.notifyItemChanged(binding.idViewPager.currentItem)
            }
        }
    }

    /**
     * Asks Dexter for storage read and write access, then downloads the image, or also shares it
     * when shouldShare is true.
     */
    private fun downloadFile(url: String, shouldShare: Boolean) {
        Dexter.withContext(this).withPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // The two checks are independent: if permission is denied but not permanently,
                // neither branch runs and nothing happens.
                if(report.areAllPermissionsGranted()) {
                    MIMIUtils.downloadFile(this@ImageSlideActivity, url, shouldShare)
                }
                if (report.isAnyPermissionPermanentlyDenied) {
                    Toast.makeText(this@ImageSlideActivity, R.string.error_read_write_permission_missing, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest>,
                token: PermissionToken
            ) {
                // Continues the request without showing any rationale, so the system dialog
                // appears again.
                token.continuePermissionRequest()
            }
        }).withErrorListener {
            // Any Dexter error shows the same missing-permission toast as a permanent denial.
            error ->
            Toast.makeText(this@ImageSlideActivity, R.string.error_read_write_permission_missing, Toast.LENGTH_SHORT).show()
        }
            .onSameThread()
        .check()
    }
}
