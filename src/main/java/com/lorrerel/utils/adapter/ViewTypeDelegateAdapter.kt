/*
 * A list adapter keeps one delegate per view type, which creates holders under a parent and binds
 * a DynamicObject into them.
 */
package com.lorrerel.utils.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.core.models.dynObject.DynamicObject

/** Makes and binds the rows of one view type of a list of DynamicObjects. */
interface ViewTypeDelegateAdapter {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: DynamicObject)
}
