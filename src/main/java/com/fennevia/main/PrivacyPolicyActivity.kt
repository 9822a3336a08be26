/*
 * Shows the bundled privacy policy page in a WebView under a titled action bar with an Up arrow.
 */
package com.fennevia.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityPrivacyPolicyBinding

class PrivacyPolicyActivity : AppCompatActivity() {
    private val TAG = "PrivacyPolicyActivity"
    private lateinit var binding: ActivityPrivacyPolicyBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)


        supportActionBar?.title = getString(R.string.nav_support_privacy_policy)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The android_asset URL reads the HTML from the app's packaged assets rather than from the
        // network.
        binding.webview.loadUrl("file:///android_asset/privacy_policy.html")

    }



    /**
     * Up simply acts as Back, returning to whichever screen opened this one.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
