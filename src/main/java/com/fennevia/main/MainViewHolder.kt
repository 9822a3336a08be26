/*
 * Holds an AdapterMenuBinding and gives its root to RecyclerView as the item view.
 */
package com.fennevia.main

import androidx.recyclerview.widget.RecyclerView
import com.fennevia.mimi.databinding.AdapterMenuBinding

class MainViewHolder(val binding: AdapterMenuBinding) : RecyclerView.ViewHolder(binding.root)
