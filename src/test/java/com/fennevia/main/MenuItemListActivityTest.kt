/*
 * Robolectric tests of MenuItemListActivity that run against the TestBackend HTTP server. The
 * tests open the activity either on one of four menus, with screenType MENU_ITEMS, or on
 * favourites, with screenType FAVOURITES. grid() then waits on the main looper until the shown
 * page has its items or its no-content text. The tests then check tabs, cards, favourite toggling,
 * the offline snackbar and retry, and the image slider intent. Favourites are read from and
 * written to FavouritesSharedPreferencesManager, where each stored value is the time the item was
 * favourited.
 */
package com.fennevia.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fennevia.main.core.FavouritesSharedPreferencesManager
import com.fennevia.main.model.MenuItem
import com.fennevia.mimi.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuItemListActivityTest {
    /**
     * The same application context the activities use, so preference and connectivity changes made
     * here are seen by them.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The tab order follows this list, so "menu-classic" opens at index 1.
     */
    private val menus = arrayListOf(
        Menu("Modern", null, "menu-modern"), Menu("Classic", null, "menu-classic"),
        Menu("Rustic", null, "menu-rustic"), Menu("Coming soon", null, "menu-coming-soon")
    )

    /**
     * Touching the object on first access starts the server and sets mimi.backend.url before any
     * activity is built in a test.
     */
    @Before
    fun startBackend() {
        TestBackend.server
    }

    /**
     * setup() takes the activity through create, start and resume, so the first page is already
     * loading when this returns.
     */
    private fun openMenu(menuId: String): MenuItemListActivity =
        Robolectric.buildActivity(MenuItemListActivity::class.java, Intent()
            .putExtra("menuId", menuId).putExtra("screenType", "MENU_ITEMS")
            .putParcelableArrayListExtra("menus", menus)).setup().get()

    private fun openFavourites(): MenuItemListActivity =
        Robolectric.buildActivity(MenuItemListActivity::class.java, Intent()
            .putExtra("menuName", "Favourites").putExtra("screenType", "FAVOURITES")).setup().get()

    /** The shown page's grid, laid out, once its items or its no-content text have arrived. */
    private fun grid(activity: MenuItemListActivity): View {
        // single() throws unless exactly one fragment is both visible and resumed, which picks the
        // page the pager shows.
        val fragment = activity.supportFragmentManager.fragments.single { it.isVisible && it.isResumed }
        val root = fragment.requireView()
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerview)
        // waitFor polls for up to 10 seconds, idling the main looper so that replies arriving on
        // other threads get delivered.
        TestBackend.waitFor {
            recyclerView.adapter!!.itemCount > 0 || root.findViewById<View>(R.id.textViewNoContent).visibility == View.VISIBLE
        }
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 1920)
        return root
    }

    private fun items(root: View) =
        (root.findViewById<RecyclerView>(R.id.recyclerview).adapter as MenuItemAdapter).menus

    /**
     * Drawables from the same resource share one ConstantState, so this checks which resource is
     * shown without comparing pixels.
     */
    private fun shows(imageView: ImageView, drawable: Int) =
        imageView.drawable.constantState == AppCompatResources.getDrawable(app, drawable)!!.constantState

    @Test
    fun openAMenuShowsOneTabPerMenuOnTheTappedOneWithItsNamedItems() {
        val activity = openMenu("menu-classic")
        val tabs = activity.findViewById<TabLayout>(R.id.tabsLayout)
        assertEquals(listOf("Modern", "Classic", "Rustic", "Coming soon"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // nextStartedActivity pops the intent this click started, so its extras can be read.
        activity.findViewById<View>(R.id.imageViewFavMenuToolbar).performClick()
        assertEquals("FAVOURITES", shadowOf(activity).nextStartedActivity.getStringExtra("screenType"))
        val root = grid(activity)
        assertEquals(listOf("classic-1", "classic-2"), items(root).map { it._id })
        val cards = root.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals("Classic 2", cards.getChildAt(1).findViewById<TextView>(R.id.name).text)
    }

    @Test
    fun anEmptyMenuShowsNoMenusItems() {
        val root = grid(openMenu("menu-coming-soon"))
        assertEquals(app.getString(R.string.no_menus_items), root.findViewById<TextView>(R.id.textViewNoContent).text)
    }

    @Test
    fun theHeartTogglesAFavouriteWithItsTimeAndToast() {
        val root = grid(openMenu("menu-modern"))
        // The heart starts unfilled only because nothing is stored for "modern-1" in a fresh test.
        val heart = root.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).findViewById<ImageView>(R.id.imageviewFav)
        assertTrue(shows(heart, R.drawable.ic_favourite))
        // The stored favourite is a time in milliseconds, so it must be at least this value.
        val before = System.currentTimeMillis()
        heart.performClick()
        // Runs the work the click posted, such as the rebind and the toast.
        shadowOf(app.mainLooper).idle()
        assertTrue(FavouritesSharedPreferencesManager.getLong(app, "modern-1", 0) >= before)
        assertEquals(app.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast())
        // The view is looked up again so the check sees it as it is bound after the click.
        val filledHeart = root.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).findViewById<ImageView>(R.id.imageviewFav)
        assertTrue(shows(filledHeart, R.drawable.ic_favourite_filled))

        filledHeart.performClick()
        shadowOf(app.mainLooper).idle()
        // getLong gives its default 0 when the key is gone, so either a removal or a stored 0
        // passes.
        assertEquals(0, FavouritesSharedPreferencesManager.getLong(app, "modern-1", 0))
        assertEquals(app.getString(R.string.removed_from_fav), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouritesShowsTheStoredItemsNewestFirstWithoutTabs() {
        // The times are stored out of order: newest first gives rustic-2 (3000), then classic-1
        // (2000), then modern-1 (1000).
        FavouritesSharedPreferencesManager.putLong(app, "rustic-2", 3000)
        FavouritesSharedPreferencesManager.putLong(app, "modern-1", 1000)
        FavouritesSharedPreferencesManager.putLong(app, "classic-1", 2000)
        val activity = openFavourites()
        assertEquals(app.getString(R.string.favourites), activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabsLayout).visibility)
        assertEquals(listOf("rustic-2", "classic-1", "modern-1"), items(grid(activity)).map { it._id })
    }

    @Test
    fun noFavouritesShowsNoFavourites() {
        val root = grid(openFavourites())
        assertEquals(app.getString(R.string.no_favourites), root.findViewById<TextView>(R.id.textViewNoContent).text)
    }

    @Test
    fun aFailedItemsCallShowsTheSnackbarAndRetryLoadsThem() {
        // The current network is kept so it can be restored before retrying, and null makes the
        // app see no active network.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val activity = openMenu("menu-rustic")
        // With no items arriving, this returns once the page shows its no-content text.
        val root = grid(activity)
        val decor = activity.window.decorView
        // The snackbar is added to the window's decor view some time after the failure, so the
        // test waits for its text.
        TestBackend.waitFor { decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.errorNoNetwork), decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        connectivity.setActiveNetworkInfo(network)
        decor.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        // The reload after the retry is asynchronous, so the test polls until the items arrive.
        TestBackend.waitFor { items(root).isNotEmpty() }
        assertEquals(listOf("rustic-1", "rustic-2"), items(root).map { it._id })
    }

    @Test
    fun tappingAPictureOpensTheSliderOnIt() {
        val root = grid(openMenu("menu-modern"))
        // Clicks the third card's picture, so the slider should open at position 2 with all three
        // items of the menu.
        root.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(2).findViewById<View>(R.id.imageview).performClick()
        // The slider is started through the application context, so its intent is read from the
        // application's shadow.
        val intent = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(ImageSlideActivity::class.java.name, intent.component?.className)
        assertEquals(2, intent.getIntExtra("currentMenuPos", -1))
        assertEquals(3, intent.getParcelableArrayListExtra<MenuItem>("menuItems")!!.size)
    }
}
