package com.fennevia.main

import android.os.Looper
import backend.BackendServer
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The backend replacement from stubs/, started once per test run on a free port of this machine;
 * RetrofitService is pointed at it before its first use.
 */
object TestBackend {
    val server: BackendServer = BackendServer.start(
        File(System.getProperty("mimi.backend.dir", "stubs/backend")), 0
    ).also { System.setProperty("mimi.backend.url", it.url()) }

    /** Runs the main looper until condition holds, while replies arrive on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
