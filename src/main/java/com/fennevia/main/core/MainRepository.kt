/*
 * Hands each request map straight to RetrofitService and returns its unstarted Call, so the caller
 * decides when and how it runs.
 */
package com.fennevia.main.core

class MainRepository constructor(private val retrofitService: RetrofitService) {

    fun getAllMenus(map: HashMap<String, String>) = retrofitService.getAllMenus(map)

    fun getMenuItems(map: HashMap<String, String>) = retrofitService.getMenuItems(map)

    fun getMenuItemsByIds(map: HashMap<String, List<String>>) = retrofitService.getMenuItemsByIds(map)

    fun updateFCMToken(map: HashMap<String, String>) = retrofitService.updateFCMToken(map)
}
