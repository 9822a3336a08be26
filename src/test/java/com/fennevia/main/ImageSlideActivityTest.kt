/*
 * Robolectric tests of the image slider and the MIMIUtils helpers it relies on. They cover opening
 * on a chosen page, page numbering, toggling a favourite, download and share through
 * DownloadManager, rebinding a page, denied storage permissions, interstitial pacing, banner ads,
 * a picture address without an extension, and parcelling of Menu and MenuItem. Each slider test
 * builds the activity from an intent holding the three fixture items and a start position.
 * Download tests read MIMIUtils.downloadQueueMap, which maps each queued id to data holding its
 * file path. A download is finished by marking its shadow request successful and broadcasting
 * ACTION_DOWNLOAD_COMPLETE.
 */
package com.fennevia.main

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fennevia.main.core.FavouritesSharedPreferencesManager
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.google.android.gms.ads.AdView
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import util.ImageViewPagerAdapter
import util.MIMIUtils
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ImageSlideActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Three pages whose ids, modern-1 to modern-3, are the favourites keys, as the putLong for
     * modern-2 on page 1 shows; each image address ends in .png.
     */
    private val items = arrayListOf(
        MenuItem("Modern 1", null, "http://localhost/images/teal.png", "modern-1", null),
        MenuItem("Modern 2", null, "http://localhost/images/amber.png", "modern-2", null),
        MenuItem("Modern 3", null, "http://localhost/images/purple.png", "modern-3", null)
    )

    /**
     * setup runs create through resume and visible, so the pager is laid out and its current page
     * is bound before the test looks.
     */
    private fun openSlider(position: Int): ImageSlideActivity =
        Robolectric.buildActivity(ImageSlideActivity::class.java, Intent()
            .putParcelableArrayListExtra("menuItems", items).putExtra("currentMenuPos", position))
            .setup().get()

    /**
     * Drains the main looper so posted work, such as page callbacks and broadcast delivery, runs
     * before the next assertion.
     */
    private fun idle() = shadowOf(app.mainLooper).idle()

    /**
     * getDrawable returns a fresh Drawable on each call, so the check compares constant states,
     * which drawables loaded from one resource share.
     */
    private fun heartShows(activity: ImageSlideActivity, drawable: Int) =
        activity.findViewById<ImageView>(R.id.imageViewFavMenuToolbar).drawable.constantState ==
            AppCompatResources.getDrawable(app, drawable)!!.constantState

    /**
     * The host: storage granted, public folders inside external storage as on a device, and a
     * DownloadManager that (unlike Robolectric's) never gives id 0.
     */
    private fun grantStorage() {
        // Leftover ids from earlier tests would break keys.single(), so the map starts empty.
        MIMIUtils.downloadQueueMap.clear()
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        (app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(DownloadManager.Request(Uri.parse("http://localhost/earlier.png")))
    }

    private fun downloadManager() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    private fun complete(downloadId: Long) {
        // The broadcast carries only the id, so the shadow request is marked successful first,
        // letting a query for that id report success.
        shadowOf(downloadManager().getRequest(downloadId)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId))
        idle()
    }

    @Test
    fun theSliderOpensOnTheTappedItemNumbersItsPagesAndTogglesTheirFavourite() {
        val activity = openSlider(2)
        val pager = activity.findViewById<ViewPager2>(R.id.idViewPager)
        assertEquals(2, pager.currentItem)
        assertEquals(3, pager.adapter!!.itemCount)
        // ViewPager2's first child is its internal RecyclerView, from which the view bound at
        // position 2 is taken.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("3", page.findViewById<TextView>(R.id.textViewImageName).text)

        // Marks modern-2 as a favourite before moving to page 1, so the heart must already be
        // filled when that page arrives.
        FavouritesSharedPreferencesManager.putLong(app, "modern-2", 1000)
        pager.setCurrentItem(1, false)
        idle()
        assertTrue(heartShows(activity, R.drawable.ic_favourite_filled))
        activity.findViewById<View>(R.id.imageViewFavMenuToolbar).performClick()
        assertEquals(app.getString(R.string.removed_from_fav), ShadowToast.getTextOfLatestToast())
        // Removing the favourite deletes the key, so getLong falls back to its default of 0.
        assertEquals(0, FavouritesSharedPreferencesManager.getLong(app, "modern-2", 0))
        assertTrue(heartShows(activity, R.drawable.ic_favourite))
        activity.findViewById<View>(R.id.imageViewFavMenuToolbar).performClick()
        assertEquals(app.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast())
        assertTrue(heartShows(activity, R.drawable.ic_favourite_filled))
    }

    @Test
    fun downloadQueuesThePictureIntoDownloadsAndReportsItSaved() {
        grantStorage()
        val activity = openSlider(0)
        activity.findViewById<View>(R.id.imageViewDownloadMenuToolbar).performClick()
        idle()
        assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
        // Exactly one download is queued, and its id is the map's only key.
        val downloadId = MIMIUtils.downloadQueueMap.keys.single()
        val request = downloadManager().getRequest(downloadId)
        assertEquals(Uri.parse(items[0].lgImgURL), shadowOf(request).uri)
        val fileName = MIMIUtils.downloadQueueMap[downloadId]!!.filePath!!.substringAfterLast("/")
        // The saved name is MIMI_ followed by twelve digits and the .png extension of the picture
        // address; the name is printed if the match fails.
        assertTrue(fileName, Regex("MIMI_\\d{12}\\.png").matches(fileName))
        assertEquals(Uri.fromFile(java.io.File(MIMIUtils.downloadQueueMap[downloadId]!!.filePath!!)), shadowOf(request).destination)

        complete(downloadId)
        assertEquals(app.getString(R.string.msg_file_saved), ShadowToast.getTextOfLatestToast())

        // Two pending downloads: one report each, and the receiver goes once both are done.
        activity.findViewById<View>(R.id.imageViewDownloadMenuToolbar).performClick()
        activity.findViewById<View>(R.id.imageViewDownloadMenuToolbar).performClick()
        idle()
        val (first, second) = MIMIUtils.downloadQueueMap.keys.toList()
        val toasts = ShadowToast.shownToastCount()
        complete(first)
        // Finishing one of two pending downloads shows exactly one more toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        complete(second)
        // === matches by identity, so only that receiver object counts, not another one of its
        // type.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver === MIMIUtils.onFileDownloadComplete })
    }

    @Test
    fun shareDownloadsHiddenThenOffersTheFile() {
        grantStorage()
        val activity = openSlider(1)
        activity.findViewById<View>(R.id.imageViewShareMenuToolbar).performClick()
        idle()
        val downloadId = MIMIUtils.downloadQueueMap.keys.single()
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(downloadManager().getRequest(downloadId)).notificationVisibility)
        // Robolectric's DownloadManager fetches nothing, so the path is kept to write the file by
        // hand below.
        val filePath = MIMIUtils.downloadQueueMap[downloadId]!!.filePath

        complete(downloadId)
        // Completing a share download starts a chooser around the share intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share image", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The stream is a content URI carrying a read grant, so the chosen app can read the file.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Writing the file only after the share, then reading it through the URI, shows that the
        // URI resolves to that path rather than to an earlier copy.
        java.io.File(filePath!!).apply { parentFile!!.mkdirs() }.writeText("picture")
        assertEquals("picture", app.contentResolver.openInputStream(stream)!!.reader().readText())
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.getString(R.string.download_app_from_play_store) + "com.fennevia.mimi"))
    }

    @Test
    fun aPageBoundAgainNeverShowsItsEarlierPicture() {
        val activity = openSlider(0)
        // Only this item's address points at TestBackend.server, so its picture can load; the
        // second item, none, has null in that place.
        val picture = MenuItem("Modern 1", null, TestBackend.server.url() + "images/teal.png", "modern-1", null)
        val adapter = ImageViewPagerAdapter(activity, arrayListOf(picture, MenuItem("None", null, null, "none", null)))
        // Two holders from one adapter: reused is bound to the picture and then rebound to none,
        // while other keeps the picture.
        val reused = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val other = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(reused, 0)
        adapter.onBindViewHolder(other, 0)
        adapter.onBindViewHolder(reused, 1)
        val image = { holder: RecyclerView.ViewHolder -> holder.itemView.findViewById<ImageView>(R.id.imageView).drawable }
        // Waits until the picture has arrived in other.
        TestBackend.waitFor { image(other) != null }
        // The cast requires reused to show a BitmapDrawable, but not the very bitmap loaded for
        // other, so the earlier load must not land in the rebound page.
        assertTrue((image(reused) as BitmapDrawable).bitmap !== (image(other) as BitmapDrawable).bitmap)
    }

    @Test
    fun permanentlyDeniedStoragePermissionsShowTheirError() {
        val activity = openSlider(0)
        // Without granted storage, the tap starts Dexter's activity instead of downloading.
        activity.findViewById<View>(R.id.imageViewDownloadMenuToolbar).performClick()
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        // Answers with PERMISSION_DENIED for each requested permission, in an array of matching
        // size.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals(app.getString(R.string.error_read_write_permission_missing), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyThirtiethViewedPageRequestsAnInterstitial() {
        val activity = openSlider(0)
        val pager = activity.findViewById<ViewPager2>(R.id.idViewPager)
        MIMIUtils.imageViewedCount = 0
        val out = ByteArrayOutputStream()
        val console = System.out
        // Standard output is captured with autoflush, because the failed interstitial load is
        // expected to print there.
        System.setOut(PrintStream(out, true))
        try {
            // view % 3 gives 1, 2, 0, 1 and so on, so each step lands on a page other than the
            // current one, making 29 page changes.
            for (view in 1..29) {
                pager.setCurrentItem(view % 3, false)
                idle()
            }
            assertEquals("", out.toString())
            // The 30th change, from page 2 to page 0, triggers the request.
            pager.setCurrentItem(30 % 3, false)
            idle()
        } finally {
            System.setOut(console)
        }
        assertTrue(out.toString(), out.toString().contains("onAdFailedToLoad"))
        // The counter goes back to 0 once the request is made.
        assertEquals(0, MIMIUtils.imageViewedCount)
    }

    @Test
    fun aBannerAdViewIsGivenAnAdRequest() {
        val adView = AdView(app)
        MIMIUtils.showBannerAd(adView)
        assertNotNull(adView.adRequest)
    }

    @Test
    fun aPictureAddressWithoutAnExtensionQueuesNothing() {
        // -1 signals that nothing was queued, and an errorOccurred toast goes with it.
        assertEquals(-1L, MIMIUtils.downloadFile(app, "http://localhost/picture", false))
        assertEquals(app.getString(R.string.errorOccurred), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menusAndMenuItemsSurviveAParcel() {
        val parcel = android.os.Parcel.obtain()
        parcel.writeTypedList(listOf(Menu("Modern", "http://localhost/images/teal.png", "menu-modern")))
        parcel.writeTypedList(items)
        // Both lists share one parcel and, after rewinding, are read back in the order they were
        // written.
        parcel.setDataPosition(0)
        assertEquals(listOf(Menu("Modern", "http://localhost/images/teal.png", "menu-modern")), parcel.createTypedArrayList(Menu.CREATOR))
        assertEquals(items, parcel.createTypedArrayList(MenuItem.CREATOR))
        parcel.recycle()
    }
}
