/*
 * Shows the app's menus in a two-column grid, fetched through MainViewModel and filtered by a
 * toolbar search box, and hosts a navigation drawer, an options menu, an FCM token upload and the
 * opening of links carried by notification intents. onCreate wires the binding, adapter, drawer
 * and view model, registers observers on menuList and errorMessage, and then starts the first
 * load; retries from the error snackbar run through the same observers. onResume opens a pending
 * notification link only once. Back presses and the Exit items all go through one confirmation
 * dialog, whose Exit button calls the superclass back handling.
 */
package com.fennevia.main

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.fennevia.main.core.MIMIViewModelFactory
import com.fennevia.main.core.MainRepository
import com.fennevia.main.core.RetrofitService
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityMainBinding
import util.MIMIUtils

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private val TAG = "MainActivity"
    /**
     * Created when the activity object is constructed and passed to MainRepository when the view
     * model factory is built in onCreate.
     */
    private val retrofitService = RetrofitService.getInstance(this)
    lateinit var viewModel: MainViewModel
    /**
     * The single adapter behind the grid; the search listener filters this same instance, so
     * filtering acts on whatever list setMenuList last supplied.
     */
    val adapter = MenuAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter.setContext(this)
        initNavigationDrawer()
        initFCM()

        MobileAds.initialize(applicationContext) { }

        // The factory builds the view model from a MainRepository over the Retrofit service;
        // ViewModelProvider returns the existing MainViewModel for this activity if one already
        // exists.
        viewModel = ViewModelProvider(
            this,
            MIMIViewModelFactory(MainRepository(retrofitService))
        ).get(MainViewModel::class.java)
        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = GridLayoutManager(this, 2)

        // The progress bar stays visible until one of the two observers below hides it.
        binding.progressHorizontal.show()
        binding.textViewNoContent.visibility = View.GONE

        // A null list is re-posted as the error "Unknown error", which the error observer shows as
        // the generic message because only "NO_NETWORK" is mapped specially. An empty list shows
        // the no-content text but leaves the adapter's previous items in place; a non-empty list
        // replaces them.
        viewModel.menuList.observe(this, Observer {
            if (it != null) {
                if (it.isEmpty())
                    binding.textViewNoContent.visibility = View.VISIBLE
                else {
                    adapter.setMenuList(it)
                    binding.textViewNoContent.visibility = View.GONE
                }
            } else
                viewModel.errorMessage.postValue("Unknown error")
            binding.progressHorizontal.hide()
        })
        // Every error hides the progress bar and shows the no-content text. The snackbar is
        // indefinite, so it stays until the user taps Retry, which shows the progress bar again
        // and repeats getAllMenus; the result comes back through these same observers.
        viewModel.errorMessage.observe(this, Observer {
            binding.progressHorizontal.hide()
            binding.textViewNoContent.visibility = View.VISIBLE

            var errorToShow = getString(R.string.errorOccurred)
            if (it == "NO_NETWORK")
                errorToShow = getString(R.string.errorNoNetwork)

            val snackbar =
                Snackbar.make(
                    binding.root,
                    errorToShow,
                    Snackbar.LENGTH_INDEFINITE
                )
            snackbar.setAction(getString(R.string.retry)) {
                binding.progressHorizontal.show()
                viewModel.getAllMenus(packageName = application.packageName)
            }
            snackbar.show()

        })

        // The first load runs after both observers are registered and is keyed by the app's
        // package name, which is also the key the retry uses.
        viewModel.getAllMenus(packageName = application.packageName)
    }

    /**
     * The check runs on every resume, not only at creation, so an intent that arrives while the
     * activity already exists is also handled.
     */
    override fun onResume() {
        super.onResume()

        // Handle intent notification
        handleNotificationIntent()
    }

    /**
     * Back does not close the activity directly; it opens the exit confirmation dialog.
     */
    override fun onBackPressed() {
        onExitClick()
    }

    /**
     * Returns true for every item, handled or not. Favourites reuses MenuItemListActivity, telling
     * it through the "screenType" extra to list favourites instead of a menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.favourite -> {
                val i = Intent(this, MenuItemListActivity::class.java)
                i.putExtra("menuName", getString(R.string.favourites))
                i.putExtra("screenType", "FAVOURITES")
                startActivity(i)
            }
            R.id.shareApp -> {
                shareThisApp()
            }
        }
        return true
    }

    /**
     * The search box refilters the adapter on every keystroke as well as on submit. Both callbacks
     * return false, so the SearchView still carries out its default handling.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_activity_menu, menu)

        val myActionMenuItem = menu.findItem(R.id.search_bar)
        val searchView = MenuItemCompat.getActionView(myActionMenuItem) as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.getFilter().filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.getFilter().filter(newText)
                return false
            }

        })

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
     * match the drawer's current state, and the icon is tinted white.
     */
    private fun initNavigationDrawer() {
        setSupportActionBar(binding.toolbar)

        val toggle = ActionBarDrawerToggle(
            this,
            binding.navigationDrawer,
            binding.toolbar,
            R.string.open,
            R.string.close
        )
        binding.navigationDrawer.addDrawerListener(toggle)
        binding.navigationDrawer.isClickable = true
        toggle.syncState()

        binding.toolbar.title = getString(R.string.app_name)
        toggle.drawerArrowDrawable.color = ContextCompat.getColor(this, R.color.white)
        // The drawer closes before any item is handled. True marks the item as handled; unknown
        // ids return false and select nothing.
        binding.navigationView.setNavigationItemSelectedListener { menuItem ->
            if (binding.navigationDrawer.isDrawerOpen(GravityCompat.START))
                binding.navigationDrawer.closeDrawer(GravityCompat.START)

            when (menuItem.itemId) {
                R.id.supportUs -> {
                    // Prompt DialogBox
                    val dialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    dialog.setTitle(Html.fromHtml("<b>" + getString(R.string.dialog_rate_this_app) + "</b>"))
                    dialog.setMessage(getString(R.string.dialog_rate_this_app_content))
                    // The dialog has only a Rate button; back or an outside tap dismisses it.
                    dialog.setPositiveButton(
                        getString(R.string.dialog_rate),
                        rateThisAppClick
                    )
                    dialog.show()
                }

                R.id.contact_us -> {
                    startActivity(Intent(this, ContactUsActivity::class.java))
                }
                R.id.privacy -> {
                    startActivity(Intent(this, PrivacyPolicyActivity::class.java))
                }

                R.id.shareApp -> {
                    shareThisApp()
                }

                R.id.disclaimer -> {
                    // Prompt DialogBox
                    val dialog =
                        AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    dialog.setTitle(Html.fromHtml("<b>" + getString(R.string.nav_disclaimer) + "</b>"))
                    dialog.setMessage(getString(R.string.disclaimer_content))
                    // The OK button dismisses the dialog through closeDialog.
                    dialog.setPositiveButton(getString(android.R.string.ok), closeDialog)
                    dialog.show()
                }

                R.id.exit -> {
                    onExitClick()
                }

                else -> {
                    if (binding.navigationDrawer.isDrawerOpen(GravityCompat.START)) {
                        binding.navigationDrawer.closeDrawer(GravityCompat.START)
                    }
                    return@setNavigationItemSelectedListener false
                }
            }
            true
        }
    }

    /**
     * The token is fetched asynchronously. A failed task or a null result is ignored without
     * notice; only an exception thrown while starting the request shows the short error snackbar.
     */
    private fun initFCM() {
        try {
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener<String?> { task ->
                    if (!task.isSuccessful) {
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    if (task.result != null) {
                        val token: String = task.result.toString()

                        // Sends the token together with the package name so the server can tie the
                        // device to this app.
                        viewModel.updateFCMToken(
                            this.applicationContext,
                            packageName = application.packageName,
                            token = token
                        )
                    }
                })
        } catch (e: Exception) {
            Snackbar.make(
                binding.root,
                getString(R.string.errorOccurred),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The extra is overwritten with "DONE" after opening, so the same intent is not acted on
     * again. Example: a notification carries linkUrl X; the first resume opens X in a custom tab,
     * and returning from the tab resumes again, finds "DONE" and does nothing.
     */
    private fun handleNotificationIntent () {
        val linkUrl = intent?.getStringExtra("linkUrl")
        if (linkUrl != null && linkUrl != "DONE") {
            intent?.putExtra("linkUrl", "DONE")
            MIMIUtils.openURLInCustomTab(this, linkUrl)
        }
    }

    private fun shareThisApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        // The share text is the share_app_content string with the package name appended directly,
        // with no separator added.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_app_content) + application.packageName
        )
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.nav_share_this_app)
            )
        )
    }

    /**
     * Exit is the neutral button and Stay (bold) the positive one; Stay has no listener, so
     * tapping it only closes the dialog.
     */
    private fun onExitClick() {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogCustom))
        dialog.setMessage(getString(R.string.dialog_exit_app))
        dialog.setNeutralButton(
            getString(R.string.dialog_action_exit),
            exitAppClick
        )
        dialog.setPositiveButton(
            Html.fromHtml("<b>" + getString(R.string.dialog_action_stay) + "</b>"),
            null
        )
        dialog.show()

    }

    /**
     * Opens the Play Store app page first; if no activity handles the market: scheme, it falls
     * back to the web listing for the same package.
     */
    val rateThisAppClick: (DialogInterface, Int) -> Unit = { dialog, _ ->
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Calls the superclass back handling, because the overridden onBackPressed would only reopen
     * this dialog.
     */
    val exitAppClick: (DialogInterface, Int) -> Unit = { dialog, _ ->
        super.onBackPressed()
    }

    val closeDialog: (DialogInterface, Int) -> Unit = { dialog, _ ->
        dialog.dismiss()
    }
}
