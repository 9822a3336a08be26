/*
 * Declares the backend's four POST endpoints, each sending its map as a JSON body through Gson,
 * and builds one shared client for them. getInstance creates the client on its first call and
 * reuses it while the field stays set, but records the newest context on every call. The
 * connectivity interceptor reads that context when each request runs, not when the client is
 * built.
 */
package com.fennevia.main.core

import android.content.Context
import android.net.ConnectivityManager
import com.fennevia.main.Menu
import com.fennevia.main.model.MenuItem
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException

interface RetrofitService {

    @POST("menus")
    fun getAllMenus(@Body map: HashMap<String, String>): Call<List<Menu>>

    @POST("menuItems")
    fun getMenuItems(@Body map: HashMap<String, String>): Call<List<MenuItem>>

    @POST("menuItems/byIds")
    fun getMenuItemsByIds(@Body map: HashMap<String, List<String>>): Call<List<MenuItem>>

    @POST("fcmToken")
    fun updateFCMToken(@Body map: HashMap<String, String>): Call<HashMap<String, String>>

    companion object {
        /**
         * The backend's address: the system property mimi.backend.url, else this machine.
         */
        val BASE_URL: String = System.getProperty("mimi.backend.url", "http://localhost:8080/")

        // Null until the first getInstance call fills it.
        var retrofitService: RetrofitService? = null

        /**
         * Callers pass an activity before it has a base context, so the context is only used when
         * a call is made: with no connected network the call fails with "NO_NETWORK".
         */
        private var context: Context? = null

        fun getInstance(context: Context): RetrofitService {
            // Stored before the null check, so even calls that reuse the client update the context
            // the interceptor reads.
            this.context = context
            if (retrofitService == null) {
                val client = OkHttpClient.Builder().addInterceptor { chain ->
                    val connectivityManager = this.context?.applicationContext
                        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    if (connectivityManager?.activeNetworkInfo?.isConnected != true)
                        // Throwing before proceed means the request is never sent; the IOException
                        // reaches the caller's onFailure with the message NO_NETWORK.
                        throw IOException("NO_NETWORK")
                    chain.proceed(chain.request())
                }.build()
                retrofitService = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitService::class.java)
            }
            // Non-null here, because the branch above filled it if it was empty.
            return retrofitService!!
        }
    }
}
