/*
 * Creates either view model with the repository given to the factory; a class matched by neither
 * branch throws IllegalArgumentException.
 */
package com.fennevia.main.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fennevia.main.MainViewModel
import com.fennevia.main.MenuItemViewModel

class MIMIViewModelFactory constructor(private val repository: MainRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also accepts ViewModel itself, so a request for the base class
            // yields a MainViewModel.
            modelClass.isAssignableFrom(MainViewModel::class.java) -> MainViewModel(repository) as T
            modelClass.isAssignableFrom(MenuItemViewModel::class.java) -> MenuItemViewModel(repository) as T
            else -> throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
