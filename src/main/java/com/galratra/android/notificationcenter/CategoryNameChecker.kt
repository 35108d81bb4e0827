/*
 * Answers whether a category with an exact name is stored, by asking CategoryDao for every row
 * with that name and checking the list.
 */
package com.galratra.android.notificationcenter

import com.galratra.android.notificationcenter.dataentities.CategoryDao
import com.galratra.android.notificationcenter.dataentities.GroupDao
import com.galratra.android.notificationcenter.dataentities.TargetDao

class CategoryNameChecker(
    private val targetDao: TargetDao,
    private val categoryDao: CategoryDao,
    private val groupDao: GroupDao
) {
    /**
     * True when at least one row matches; whole rows are loaded only to test for emptiness.
     */
    fun hasCategoryNamed(name: String) = categoryDao.fetchCategoryByName(name).isNotEmpty()
}
