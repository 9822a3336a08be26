/*
 * Fetches menu items through MainRepository and publishes the outcome on two LiveData fields: the
 * list when a response arrives, the throwable's message on failure. The call is enqueued, so
 * getMenuItems returns at once and results come later through postValue.
 */
package com.fennevia.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fennevia.main.core.MainRepository
import com.fennevia.main.model.MenuItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MenuItemViewModel constructor(
    private val repository: MainRepository,
) : ViewModel() {
    val menuItemList = MutableLiveData<List<MenuItem>>()
    val errorMessage = MutableLiveData<String>()

    /**
     * The items of menuId, or for the favourites view the items whose _id is in favMenuIds.
     */
    fun getMenuItems(menuId: String, isFavourite: Boolean, favMenuIds: MutableList<String>) {
        // Favourites send only the ids list and the other view sends only menuId; an empty
        // favMenuIds still goes out as an empty ids array.
        val response = if (isFavourite) {
            val map = HashMap<String, List<String>>()
            map["ids"] = favMenuIds
            repository.getMenuItemsByIds(map)
        } else {
            val map = HashMap<String, String>()
            map["menuId"] = menuId
            repository.getMenuItems(map)
        }
        response.enqueue(object : Callback<List<MenuItem>> {
            override fun onResponse(call: Call<List<MenuItem>>, response: Response<List<MenuItem>>) {
                // Non-success statuses also arrive here, and Retrofit's body() is null for them.
                menuItemList.postValue(response.body())
            }

            override fun onFailure(call: Call<List<MenuItem>>, t: Throwable) {
                // Transport errors post their message here, such as the "NO_NETWORK" IOException
                // thrown by RetrofitService's interceptor.
                errorMessage.postValue(t.message)
            }
        })
    }
}
