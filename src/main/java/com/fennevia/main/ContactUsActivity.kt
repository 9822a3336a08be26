/*
 * Shows a contact page bundled in the app's assets inside a WebView, under an action bar with a
 * localized title and an up arrow.
 */
package com.fennevia.main

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityContactUsBinding

class ContactUsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityContactUsBinding
    private val TAG = "ContactUsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        supportActionBar?.let {
            it.title = getString(R.string.nav_contact_us)
            it.setDisplayHomeAsUpEnabled(true)
        }
        binding.webview.loadUrl("file:///android_asset/contact_us.html");
    }

    /**
     * Handles the action bar's up arrow like the system back button, so it closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
