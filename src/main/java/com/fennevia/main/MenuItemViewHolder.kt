/*
 * Keeps an AdapterMenuItemBinding so binding code can reach its views; the binding's root is the
 * row view.
 */
package com.fennevia.main

import androidx.recyclerview.widget.RecyclerView
import com.fennevia.mimi.databinding.AdapterMenuItemBinding

class MenuItemViewHolder(val binding: AdapterMenuItemBinding) : RecyclerView.ViewHolder(binding.root)
