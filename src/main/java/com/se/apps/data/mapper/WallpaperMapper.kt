package com.se.apps.data.mapper

import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.data.response.CategoryResponse

/**
 * Map API [CategoryResponse] objects to [WallpaperCateModel].
 *
 *  - `isEnabled == null` is treated as `true` (Boolean? → Boolean coercion).
 *  - `name/id == null` strings are passed through as nullable strings.
 */
fun mapCategories(responses: List<CategoryResponse>): ArrayList<WallpaperCateModel> {
    // Output keeps the input order and size; an empty input gives an empty ArrayList, presized so
    // it never regrows.
    return responses.map { resp ->
        WallpaperCateModel().apply {
            categoryId = resp.id
            categoryName = resp.name
            isVisible = resp.isEnabled ?: true
        }
    }.toCollection(ArrayList(responses.size))
}
