/*
 * Sends two requests through MainRepository, each with a string map holding the package name, and
 * reports results through LiveData that a UI can observe. A menu list goes into menuList, and the
 * message of any failed call goes into errorMessage. A token update instead stores the returned
 * tokenId in MIMISharedPreference under APP_TOKEN_ID, and the next update sends that value back as
 * mobileRegId. Both use postValue, which can be called from any thread.
 */
package com.fennevia.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fennevia.main.core.MIMISharedPreference
import com.fennevia.main.core.MainRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel constructor(
    private val repository: MainRepository,
) : ViewModel() {
    val menuList = MutableLiveData<List<Menu>>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Returns at once; menuList changes later, when the enqueued call completes. onResponse runs
     * for any HTTP status, so menuList receives body() exactly as Retrofit gives it.
     */
    fun getAllMenus(packageName: String) {
        val map = HashMap<String, String>()
        map["packageName"] = packageName
        val response = repository.getAllMenus(map)
        response.enqueue(object : Callback<List<Menu>> {
            override fun onResponse(call: Call<List<Menu>>, response: Response<List<Menu>>) {
                menuList.postValue(response.body())

            }

            override fun onFailure(call: Call<List<Menu>>, t: Throwable) {
                errorMessage.postValue(t.message)
            }
        })
    }

    fun updateFCMToken(appContext: Context, packageName: String, token: String) {
        val map = HashMap<String, String>()
        map["packageName"] = packageName
        map["token"] = token
        // Empty until a response has supplied a tokenId; after that it holds the id saved by an
        // earlier update.
        map["mobileRegId"] = MIMISharedPreference.getString(appContext, "APP_TOKEN_ID", "")
        val response = repository.updateFCMToken(map)
        response.enqueue(object : Callback<HashMap<String, String>> {
            override fun onResponse(
                call: Call<HashMap<String, String>>,
                response: Response<HashMap<String, String>>
            ) {
                // The stored id is replaced only when the body has a tokenId key; otherwise the
                // previous value stays.
                response.body()?.get("tokenId")?.let {
                    MIMISharedPreference.putString(appContext, "APP_TOKEN_ID", it)
                }

            }
            override fun onFailure(call: Call<HashMap<String, String>>, t: Throwable) {
                errorMessage.postValue(t.message)
            }
        })
    }
}
