/*
 * A row of the categories table. CategoryDao skips rows where isHidden is set and orders the rest
 * by displayOrder.
 */
package com.eldator.iptv.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val type: String = "LIVE",
    val displayOrder: Int = 0,
    val isHidden: Boolean = false
)
