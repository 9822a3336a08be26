/*
 * Robolectric tests of the main screen against TestBackend.server. They cover menus loading into a
 * two-column grid, case-insensitive search, the no-network and generic error snackbars, opening a
 * menu or the favourites, drawer entries, the back-press exit dialog, push-token registration and
 * a notification link. start builds MainActivity through setup with an optional intent, and
 * startWithMenus also waits until the adapter holds menus. Drawer items are triggered through the
 * navigation view's menu, and the main looper is then idled so dialogs and started activities can
 * be inspected.
 */
package com.fennevia.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fennevia.main.core.MIMISharedPreference
import com.fennevia.mimi.R
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowResolveInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startBackend() {
        TestBackend.server
    }

    /**
     * setup drives the activity from create to visible; the intent, when given, is the one the
     * activity receives.
     */
    private fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun startWithMenus(): MainActivity {
        val activity = start().get()
        // Menus arrive from the backend after setup, so the activity is returned only once the
        // adapter holds at least one.
        TestBackend.waitFor { activity.adapter.itemCount > 0 }
        return activity
    }

    private fun drawerItem(activity: MainActivity, id: Int) {
        // performIdentifierAction triggers the entry as a tap in the drawer would, and idling then
        // lets the resulting dialog or activity start run.
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        shadowOf(activity.mainLooper).idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Finds the Snackbar's text view in the window; null means no snackbar has been shown.
     */
    private fun snackbarText(activity: AppCompatActivity): String? =
        activity.window.decorView
            .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun browseMenusShowsTheBackendsMenusOfThisPackageInTwoColumns() {
        val activity = startWithMenus()
        // The menus keep the backend's order, and Coming soon counts as a menu too.
        assertEquals(listOf("Modern", "Classic", "Rustic", "Coming soon"), activity.adapter.menusFiltered.map { it.name })
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(2, (recyclerView.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        recyclerView.measure(0, 0)
        // Measuring and laying out at 1080 by 1920 gives the grid child views to read.
        recyclerView.layout(0, 0, 1080, 1920)
        assertEquals("Modern", recyclerView.getChildAt(0).findViewById<TextView>(R.id.name).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNoContent).visibility)
        // After loading, the progress bar is INVISIBLE rather than GONE, while the empty text is
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressHorizontal).visibility)
    }

    @Test
    fun searchNarrowsTheGridCaseInsensitivelyAndEmptyTextRestoresIt() {
        val activity = startWithMenus()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val searchView = toolbar.menu.findItem(R.id.search_bar).actionView as SearchView
        // Android filters on a worker thread: that step alone leaves the shown rows alone.
        ReflectionHelpers.callInstanceMethod<Any>(activity.adapter.filter, "performFiltering", ClassParameter.from(CharSequence::class.java, "cLAS"))
        assertEquals(4, activity.adapter.itemCount)
        searchView.setQuery("cLAS", false)
        // cLAS matches only Classic, so the match ignores case.
        TestBackend.waitFor { activity.adapter.itemCount == 1 }
        assertEquals("Classic", activity.adapter.menusFiltered.single().name)
        searchView.setQuery("o", false)
        // Only two names contain an o: Modern and Coming soon.
        TestBackend.waitFor { activity.adapter.itemCount == 2 }
        assertEquals(listOf("Modern", "Coming soon"), activity.adapter.menusFiltered.map { it.name })
        searchView.setQuery("", false)
        TestBackend.waitFor { activity.adapter.itemCount == 4 }
        assertEquals(4, activity.adapter.itemCount)
    }

    @Test
    fun noNetworkShowsErrorNoNetworkAndRetryLoadsTheMenus() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // The current network is saved for the retry and then cleared, so RetrofitService's
        // interceptor fails each request with NO_NETWORK.
        connectivity.setActiveNetworkInfo(null)
        val activity = start().get()
        TestBackend.waitFor { snackbarText(activity) != null }
        // That failure shows errorNoNetwork in a snackbar, and the no-content text becomes
        // visible.
        assertEquals(activity.getString(R.string.errorNoNetwork), snackbarText(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textViewNoContent).visibility)

        connectivity.setActiveNetworkInfo(network)
        // The snackbar's action button retries the load.
        activity.window.decorView.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        TestBackend.waitFor { activity.adapter.itemCount > 0 }
        assertEquals(4, activity.adapter.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNoContent).visibility)
    }

    @Test
    fun otherErrorsShowErrorOccurredAndAnEmptyListShowsNoContent() {
        val activity = startWithMenus()
        // Posting an empty menu list directly into the view model shows the no-content text.
        activity.viewModel.menuList.postValue(emptyList())
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textViewNoContent).visibility)

        // A message other than NO_NETWORK, here timeout, shows errorOccurred.
        activity.viewModel.errorMessage.postValue("timeout")
        shadowOf(activity.mainLooper).idle()
        assertEquals(activity.getString(R.string.errorOccurred), snackbarText(activity))
    }

    @Test
    fun tappingAMenuCardOpensItsTabs() {
        val activity = startWithMenus()
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 1920)
        // Child 1 is the second card, Classic, so menu-classic is expected in the intent.
        recyclerView.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MenuItemListActivity::class.java.name, intent.component?.className)
        assertEquals("menu-classic", intent.getStringExtra("menuId"))
        assertEquals("MENU_ITEMS", intent.getStringExtra("screenType"))
        // The intent also carries the screen type MENU_ITEMS and all four menus.
        assertEquals(4, intent.getParcelableArrayListExtra<Menu>("menus")!!.size)
    }

    @Test
    fun favouriteToolbarItemOpensTheFavouritesScreen() {
        val activity = startWithMenus()
        shadowOf(activity).clickMenuItem(R.id.favourite)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MenuItemListActivity::class.java.name, intent.component?.className)
        // The favourites screen is the same list activity, told apart by its screen type.
        assertEquals("FAVOURITES", intent.getStringExtra("screenType"))
    }

    @Test
    fun rateThisAppOpensTheStoreOrTheWebPageWithoutOne() {
        val activity = startWithMenus()
        drawerItem(activity, R.id.supportUs)
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.dialog_rate_this_app_content),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        // The positive button opens the store's market URI for this package.
        assertEquals(Uri.parse("market://details?id=com.fennevia.mimi"), shadowOf(activity).nextStartedActivity.data)

        // No store app: only a browser answers.
        shadowOf(activity.application).checkActivities(true)
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.fennevia.mimi")
        // Registers a browser for the web address; with activity checking turned on just above,
        // the market intent has no handler and this one does.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, web), ShadowResolveInfo.newResolveInfo("Browser", "org.browser"))
        drawerItem(activity, R.id.supportUs)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(web, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun contactUsAndPrivacyPolicyShowTheirBundledPages() {
        val activity = startWithMenus()
        // Each row holds the drawer item id, the expected activity class, the title string and the
        // bundled asset; destructuring gives Any, hence the casts below.
        for ((item, screen, title, page) in listOf(
            listOf(R.id.contact_us, ContactUsActivity::class.java, R.string.nav_contact_us, "contact_us.html"),
            listOf(R.id.privacy, PrivacyPolicyActivity::class.java, R.string.nav_support_privacy_policy, "privacy_policy.html"))) {
            drawerItem(activity, item as Int)
            val intent = shadowOf(activity).nextStartedActivity
            // asSubclass lets buildActivity take the row's class as an AppCompatActivity type.
            val opened = Robolectric.buildActivity((screen as Class<*>).asSubclass(AppCompatActivity::class.java), intent).setup().get()
            assertEquals(activity.getString(title as Int), opened.supportActionBar!!.title)
            val webView = opened.findViewById<WebView>(R.id.webview)
            // The web view must have last loaded the named page from the app's asset folder.
            assertEquals("file:///android_asset/$page", shadowOf(webView).lastLoadedUrl)
            // The asset itself exists and has a body element.
            assertTrue(opened.assets.open(page as String).reader().readText().contains("<body>"))
            // Up navigation finishes the screen.
            opened.onSupportNavigateUp()
            assertTrue(opened.isFinishing)
        }
    }

    @Test
    fun shareThisAppOffersATextShareOfThePackage() {
        val activity = startWithMenus()
        drawerItem(activity, R.id.shareApp)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getString(R.string.nav_share_this_app), chooser.getStringExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        // The shared text is share_app_content with the package name appended.
        assertEquals(activity.getString(R.string.share_app_content) + "com.fennevia.mimi", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun disclaimerShowsItsTextAndOkClosesIt() {
        val activity = startWithMenus()
        drawerItem(activity, R.id.disclaimer)
        val dialog = latestDialog()
        assertEquals(activity.getString(R.string.disclaimer_content),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // OK is the positive button and only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backAsksBeforeExitingStayKeepsTheAppAndExitFinishesIt() {
        val activity = startWithMenus()
        activity.onBackPressed()
        var dialog = latestDialog()
        assertEquals(activity.getString(R.string.dialog_exit_app),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // On the exit dialog, the positive button keeps the app open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // The drawer's exit entry shows a dialog whose neutral button finishes the activity.
        drawerItem(activity, R.id.exit)
        dialog = latestDialog()
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushTokenIsRegisteredAndItsIdSentBackOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        start()
        // APP_TOKEN_ID starts empty, and a non-empty value marks that registration has finished.
        TestBackend.waitFor { MIMISharedPreference.getString(app, "APP_TOKEN_ID", "") != "" }
        val tokenId = MIMISharedPreference.getString(app, "APP_TOKEN_ID", "")
        // The backend's tokens map is keyed by that saved id; its entry holds the package name and
        // the current Firebase token.
        val registration = TestBackend.server.tokens[tokenId]!!
        assertEquals("com.fennevia.mimi", registration["packageName"])
        assertEquals(FirebaseMessaging.getInstance().token.result, registration["token"])

        // The next start sends the saved id, so the backend updates that registration.
        registration["token"] = "stale"
        // Counts the registrations to show that the second start adds none.
        val registrations = TestBackend.server.tokens.size
        start()
        // Waits until the backend's entry no longer holds the planted stale value.
        TestBackend.waitFor { TestBackend.server.tokens[tokenId]!!["token"] != "stale" }
        assertEquals(FirebaseMessaging.getInstance().token.result, TestBackend.server.tokens[tokenId]!!["token"])
        assertEquals(tokenId, MIMISharedPreference.getString(app, "APP_TOKEN_ID", ""))
        // The saved id stays the same and no entry is added.
        assertEquals(registrations, TestBackend.server.tokens.size)
    }

    @Test
    fun aNotificationLinkOpensOnceInACustomTab() {
        val link = "https://example.com/news"
        // linkUrl in the launch intent is opened as soon as the activity starts.
        val controller = start(Intent().putExtra("linkUrl", link))
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(link), opened.data)
        // The custom-tabs session extra marks the view intent as a Custom Tabs launch.
        assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"))

        // A pause and resume must not open the link again.
        controller.pause().resume()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
