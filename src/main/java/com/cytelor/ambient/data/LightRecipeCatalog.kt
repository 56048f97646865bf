/*
 * Serializes a recipe list together with the ordered ids shown on the home screen, and parses it
 * back from either a versioned object or a bare array. The other helpers work on that id list and
 * return new lists: resolving ids to recipes in order, moving one id and adding or removing one.
 */
package com.cytelor.ambient.data

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** 配方导出/导入与首页列表解析。 */
object LightRecipeCatalog {
    const val EXPORT_VERSION = 1

    /**
     * Holds every id from DefaultLightRecipes.all, in that order.
     */
    val defaultHomeIds: List<String> = DefaultLightRecipes.all().map { it.id }

    fun exportJson(recipes: List<LightRecipe>, homeIds: List<String>): String =
        JSONObject().apply {
            put("version", EXPORT_VERSION)
            put("homeIds", JSONArray(homeIds))
            put(
                "recipes",
                JSONArray().apply {
                    recipes.forEach { put(it.toJson()) }
                },
            )
        }.toString(2)

    @Throws(JSONException::class)
    fun importJson(text: String): Pair<List<LightRecipe>, List<String>> {
        // A bare array of recipes has no wrapping object
        val root = if (text.trimStart().startsWith("[")) JSONObject() else JSONObject(text)
        // For a bare array, root is empty, so the whole text is parsed again as the array. An
        // object without recipes also reaches JSONArray(text), which throws JSONException.
        val arr = root.optJSONArray("recipes") ?: JSONArray(text)
        val recipes = (0 until arr.length()).map { i -> LightRecipe.fromJson(arr.getJSONObject(i)) }
        val homeArr = root.optJSONArray("homeIds")
        // A missing or empty homeIds falls back to the first three recipes. Ids that name no
        // imported recipe are then dropped.
        val homeIds = when {
            homeArr != null && homeArr.length() > 0 ->
                (0 until homeArr.length()).map { homeArr.getString(it) }
            else ->
                recipes.take(3).map { it.id }
        }.filter { id -> recipes.any { it.id == id } }
        return recipes to homeIds
    }

    fun resolveOrdered(all: List<LightRecipe>, homeIds: List<String>): List<LightRecipe> {
        val map = all.associateBy { it.id }
        // Ids with no matching recipe are skipped, and the result follows the order of homeIds.
        return homeIds.mapNotNull { map[it] }
    }

    fun moveId(ids: List<String>, id: String, delta: Int): List<String> {
        val idx = ids.indexOf(id)
        if (idx < 0) return ids
        // The target is clamped to the list ends: in [a,b,c], moving a by +5 gives [b,c,a], while
        // moving it by -1 returns the list unchanged.
        val target = (idx + delta).coerceIn(0, ids.lastIndex)
        if (target == idx) return ids
        val mutable = ids.toMutableList()
        mutable.add(target, mutable.removeAt(idx))
        return mutable
    }

    /**
     * Adding an id already present returns the same list, so no duplicates appear; removing drops
     * every copy of the id.
     */
    fun toggleHome(ids: List<String>, id: String, add: Boolean): List<String> =
        if (add) {
            if (id in ids) ids else ids + id
        } else {
            ids.filterNot { it == id }
        }
}
