/*
 * Room DAO over notification_category: an insert that replaces any row with a clashing key and
 * returns the row id, two exact-match lookups returning lists, and a count of rows with a given
 * name.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategory(category: Category): Long

    @Query("SELECT * from notification_category where id = :id")
    fun fetchCategory(id: Long): List<Category>

    @Query("SELECT * from notification_category where name = :name")
    fun fetchCategoryByName(name: String): List<Category>

    @Query(
        "select count(*) from notification_category c where c" +
            ".name = :categoryName"
    )
    fun getCategoryWithNameRowCount(categoryName: String): Int
}
