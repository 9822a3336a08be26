package com.fennevia.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.fennevia.mimi.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here (not a test; the plain test command skips it): runs the backend
 * replacement, launches MainActivity under Robolectric, lets it load the menus, then writes a
 * screenshot to target/start/main.png and prints the menu names the grid shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        println("Backend replacement at ${TestBackend.server.url()}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val placeholder = AppCompatResources.getDrawable(activity, R.drawable.ic_image_placeholder)!!.constantState
        TestBackend.waitFor {
            grid.childCount > 0 && (0 until grid.childCount).all {
                grid.getChildAt(it).findViewById<ImageView>(R.id.imageview).drawable?.constantState != placeholder
            }
        }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start/main.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        println("Menus shown: " + activity.adapter.menusFiltered.joinToString { it.name.toString() })
    }
}
