/*
 * Reads the visible categories of one type as a Flow, which re-emits whenever the table changes.
 * Writes either bulk-replace rows with the same id or wipe the table.
 */
package com.eldator.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.eldator.iptv.data.local.entity.CategoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {
    /**
     * Rows tied on displayOrder, which defaults to 0, fall back to alphabetical order by name.
     */
    @Query("SELECT * FROM categories WHERE type = :type AND isHidden = 0 ORDER BY displayOrder ASC, name ASC")
    fun getCategoriesByType(type: String): Flow<List<CategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<CategoryEntity>)

    @Query("DELETE FROM categories")
    suspend fun clearCategories()
}
