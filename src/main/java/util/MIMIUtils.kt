/*
 * Gathers app-wide helpers in one companion object: opening links in a tinted Custom Tab, loading
 * banner and interstitial ads, and downloading files through DownloadManager. onImageViewed counts
 * views in shared state and, at the threshold, resets the count and requests an interstitial that
 * is shown as soon as it loads. downloadFile enqueues a request, records its id with the target
 * path and share flag in downloadQueueMap, and registers onFileDownloadComplete. When
 * DownloadManager broadcasts completion, that receiver checks the status, then shares the file
 * through shareImage, toasts that it was saved, or toasts an error, and unregisters itself once
 * the map is empty.
 */
package util

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.fennevia.main.model.FileDownloadMetaData
import com.fennevia.mimi.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MIMIUtils {
    companion object UtilObject {
        /**
         * Prefix for the println output of the interstitial load callback.
         */
        val TAG = "Utils"
        /**
         * Maps DownloadManager ids to the saved path and share flag. Filled by downloadFile and
         * read and emptied by onFileDownloadComplete.
         */
        val downloadQueueMap = HashMap<Long, FileDownloadMetaData>()
        /**
         * Number of onImageViewed calls per interstitial request: with 30, the 30th, 60th, 90th
         * and later multiples each request one.
         */
        private val AD_VIEW_ACTION_THRESHOLD = 30
        /**
         * Count since the last interstitial request; it lives only in memory, so it starts again
         * at 0 with each new process.
         */
        var imageViewedCount = 0

        /**
         * The colours are registered for COLOR_SCHEME_DARK only, so the primary and accent tint
         * applies only when the tab uses its dark scheme.
         */
        fun openURLInCustomTab(activity: Activity, url: String) {
            val builder = CustomTabsIntent.Builder()
            val params = CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(activity, R.color.primary))
                .setToolbarColor(ContextCompat.getColor(activity, R.color.primary))
                .setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.accent))
                .build()
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, params)
            // Start and exit use the same slide pair, so the tab enters and leaves with the same
            // motion.
            builder.setStartAnimations(
                activity,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            builder.setExitAnimations(
                activity,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            val customTabsIntent: CustomTabsIntent = builder.build()
            customTabsIntent.launchUrl(activity, Uri.parse(url))
        }

        /**
         * Loads a default request; which ad unit is shown depends on how the given AdView was set
         * up.
         */
        fun showBannerAd(adView: AdView) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

        }

        // Shows an interstitial ad once every AD_VIEW_ACTION_THRESHOLD viewed images
        fun onImageViewed(activity: Activity) {
            // Example: with the count at 29, this call raises it to 30, resets it to 0 and
            // requests an ad.
            imageViewedCount++
            if (imageViewedCount >= AD_VIEW_ACTION_THRESHOLD){
                imageViewedCount = 0
                showInterstitialAd(activity)
            }
        }

        /**
         * Nothing is preloaded: each call makes a fresh request, the ad appears on the given
         * activity only if loading succeeds, and a failure is only printed.
         */
        fun showInterstitialAd(activity: Activity) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            val adLoadCallback: InterstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    println("$TAG onAdFailedToLoad $adError")
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.show(activity)
                }
            }
            InterstitialAd.load(
                activity,
                activity.getString(R.string.google_admob_interstitial_ad_id),
                adRequest,
                adLoadCallback
            )
        }

        /**
         * Returns the DownloadManager id, or -1 when url is null or empty or any step throws;
         * every -1 path also shows the error toast.
         */
        fun downloadFile(context: Context, url: String?, shouldShare: Boolean): Long {
            try {
                if (url != null && url.isNotEmpty()) {
                    // Takes the last path segment's text from its last dot, dot included:
                    // ".../pic.png?w=2" gives ".png". With no dot, substring(-1) throws and the
                    // catch returns -1.
                    val lastSegment = Uri.parse(url).lastPathSegment.toString()
                    val extension = lastSegment.substring(lastSegment.lastIndexOf("."))
                    // The extension is quoted inside the pattern, so SimpleDateFormat copies it
                    // literally after the twelve time digits, giving app name, underscore,
                    // yyyyMMddHHmm, then for example ".png".
                    val fileName = context.getString(R.string.app_name) + "_" +
                            SimpleDateFormat("yyyyMMddHHmm'${extension}'")
                                .format(Date())
                    // This path is built from the same folder and name as the request destination
                    // below, because the receiver later shares the file at this path.
                    val filePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ).toString() + "/" + fileName
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE)
                            as DownloadManager
                    // Registered before enqueue, so the completion broadcast has a receiver; any
                    // earlier registration on this context goes first, so it runs once per
                    // completion, and it unregisters itself once no download is pending.
                    runCatching { context.unregisterReceiver(onFileDownloadComplete) }
                    context.registerReceiver(
                        onFileDownloadComplete,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                    val request = DownloadManager.Request(Uri.parse(url))
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName
                    )
                    // Downloads that will be shared hide the notification, since a chooser
                    // follows; save-only downloads show one when they finish.
                    if (shouldShare) {
                        request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_HIDDEN
                        )
                    } else {
                        request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        )
                    }
                    request.setTitle(fileName)
                    Toast.makeText(
                        context,
                        R.string.download_started,
                        Toast.LENGTH_SHORT
                    ).show()
                    // enqueue starts the download in the background and returns at once with the
                    // id the completion broadcast will carry.
                    val downloadId = downloadManager.enqueue(request)
                    val fileDownloadMetaData = FileDownloadMetaData(filePath, shouldShare)
                    // This entry is the only place the receiver learns whether to share the file
                    // and where it was saved.
                    downloadQueueMap[downloadId] = fileDownloadMetaData
                    return downloadId
                } else {
                    Toast.makeText(
                        context,
                        R.string.errorOccurred,
                        Toast.LENGTH_SHORT
                    ).show()
                    return -1
                }
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    R.string.errorOccurred,
                    Toast.LENGTH_SHORT
                ).show()
                return -1
            }
        }

        // Shares the downloaded file if requested, otherwise reports it as saved; a failed or
        // cancelled download reports an error
        var onFileDownloadComplete: BroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(ctxt: Context?, intent: Intent?) {
                    // intent and ctxt are unwrapped with !!, so either being null throws; a
                    // missing id extra yields -1.
                    val downloadId = intent!!.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1
                    )
                    // Non-positive ids are ignored entirely: no toast, no map change, and the
                    // receiver stays registered.
                    if (downloadId > 0) {
                        val downloadManager = ctxt!!.getSystemService(Context.DOWNLOAD_SERVICE)
                                as DownloadManager
                        val cursor = downloadManager.query(
                            DownloadManager.Query().setFilterById(downloadId)
                        )
                        // Example: a row with STATUS_FAILED, or no row at all because the download
                        // was removed, gives succeeded = false.
                        val succeeded = cursor.moveToFirst() && cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                        ) == DownloadManager.STATUS_SUCCESSFUL
                        cursor.close()
                        // A failed or cancelled download reports an error. Unknown ids and
                        // saved-only downloads that succeeded both fall to the "saved" toast.
                        if (!succeeded) {
                            downloadQueueMap.remove(downloadId)
                            Toast.makeText(
                                ctxt,
                                R.string.errorOccurred,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (downloadQueueMap[downloadId] != null
                            && downloadQueueMap[downloadId]!!.shouldShare
                        ) {
                            // Read again after the check above; a null filePath skips the share
                            // but still removes the entry.
                            val file = downloadQueueMap[downloadId]
                            if (file != null) {
                                val filePath = file.filePath
                                if (filePath != null) {
                                    shareImage(ctxt, filePath)
                                }
                            }
                            downloadQueueMap.remove(downloadId)
                        } else {
                            downloadQueueMap.remove(downloadId)
                            Toast.makeText(
                                ctxt,
                                R.string.msg_file_saved,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Runs after every handled id, so the receiver stays registered while any
                        // other download is still pending.
                        if (downloadQueueMap.isEmpty()) ctxt.unregisterReceiver(this)
                    }
                }
            }

        /**
         * Any failure here, such as a path outside the roots the FileProvider is configured for,
         * shows the error toast instead of the chooser.
         */
        private fun shareImage(context: Context, filePath: String) {
            try {
                // A content URI from the app's FileProvider, readable by the app that is chosen.
                val imageUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(filePath))
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_SUBJECT,  context.getString(R.string.app_name))
                // The text is the app name, a space, the download_app_from_play_store string, then
                // the package name appended with no separator.
                share.putExtra(Intent.EXTRA_TEXT,  context.getString(R.string.app_name) + " " + context.getString(R.string.download_app_from_play_store) + context.packageName)
                share.putExtra(Intent.EXTRA_STREAM, imageUri)
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(share, "Share image"))
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    R.string.errorOccurred,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
