/*
 * Holds one lighting recipe: a display name, the raw WLED state JSON to apply, and a kind that
 * separates native WLED effects from user-made ones. The two display lines come from explicit
 * fields when set, otherwise from the kind or from splitting a legacy name of the form "A · B".
 * fromJson accepts several input shapes and fills kind, lines and state from fallbacks. When no
 * state string is present, it builds a WLED state from loose effect fields. withPalette edits the
 * palette of the first segment in the state JSON and returns a copy.
 */
package com.cytelor.ambient.data

import org.json.JSONArray
import org.json.JSONObject

/** 灯光配方。 */
data class LightRecipe(
    val id: String,
    /** 配方展示名。 */
    var name: String,
    val stateJson: String,
    /** `wled` 原生配方；`custom` 用户自定义灯光配方。 */
    val kind: String = KIND_WLED,
    val linePrimary: String = "",
    val lineSecondary: String = "",
    /** Index of the palette preview picked for this recipe in the recipe screen (0 = the first). */
    val ambientPalette: Int = 0,
) {
    /**
     * Falls back in order: an explicit linePrimary, then the fixed custom label, then the part of
     * the name before " · ". The whole name is used if that part is blank, as for " · Soft".
     */
    fun primaryLine(): String = when {
        linePrimary.isNotBlank() -> linePrimary
        kind == KIND_CUSTOM -> CUSTOM_PRIMARY
        else -> splitLegacyName(name).first.ifBlank { name }
    }

    /**
     * For custom recipes the name itself is the second line. For WLED recipes it is the text after
     * " · ", which is empty when the name has no separator.
     */
    fun secondaryLine(): String = when {
        lineSecondary.isNotBlank() -> lineSecondary
        kind == KIND_CUSTOM -> name
        else -> splitLegacyName(name).second
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("stateJson", stateJson)
        put("kind", kind)
        put("linePrimary", linePrimary)
        put("lineSecondary", lineSecondary)
        put("ambientPalette", ambientPalette)
    }

    /**
     * Returns this unchanged when stateJson is not valid JSON or has no seg array with an object
     * at index 0. Otherwise it sets pal on segment 0 only, e.g. withPalette(5) turns "pal":0 into
     * "pal":5 there and leaves any other segments as they were.
     */
    fun withPalette(pal: Int): LightRecipe = try {
        val root = JSONObject(stateJson)
        val seg = root.optJSONArray("seg")?.optJSONObject(0) ?: return this
        seg.put("pal", pal)
        copy(stateJson = root.toString())
    } catch (_: Exception) {
        this
    }

    companion object {
        const val KIND_WLED = "wled"
        const val KIND_CUSTOM = "custom"
        const val CUSTOM_PRIMARY = "\u5149\u914d\u65b9"

        /**
         * Sets the first line to CUSTOM_PRIMARY and the second to recipeName, the same lines
         * fromJson derives for a custom entry that has none.
         */
        fun custom(id: String, recipeName: String, stateJson: String): LightRecipe =
            LightRecipe(
                id = id,
                name = recipeName,
                stateJson = stateJson,
                kind = KIND_CUSTOM,
                linePrimary = CUSTOM_PRIMARY,
                lineSecondary = recipeName,
            )

        /**
         * Splits on the first " · ", which is three characters long, hence idx + 3: "Warm · Soft"
         * gives ("Warm", "Soft"). A name without the separator gives (trimmed name, "").
         */
        fun splitLegacyName(name: String): Pair<String, String> {
            val idx = name.indexOf(" · ")
            return if (idx >= 0) {
                name.substring(0, idx).trim() to name.substring(idx + 3).trim()
            } else {
                name.trim() to ""
            }
        }

        fun fromJson(o: JSONObject): LightRecipe {
            val name = o.optString("name", "未命名")
            val kind = o.optString("kind", "")
                .ifBlank {
                    // When kind is missing or blank, an object whose format starts with this
                    // prefix is treated as custom, and anything else as WLED.
                    if (o.optString("format").startsWith("doubao-wled-recipe")) KIND_CUSTOM
                    else KIND_WLED
                }
            var primary = o.optString("linePrimary", "")
            var secondary = o.optString("lineSecondary", "")
            // Lines are derived only when both are blank; if just one is set, the other stays as
            // read, possibly empty.
            if (primary.isBlank() && secondary.isBlank()) {
                when (kind) {
                    KIND_CUSTOM -> {
                        primary = CUSTOM_PRIMARY
                        secondary = name
                    }
                    else -> {
                        val parts = splitLegacyName(name)
                        primary = parts.first
                        secondary = parts.second
                    }
                }
            }
            // Reads stateJson, then the key state, then builds a state from loose fx/colors
            // fields. If all of these are blank, the constructor call below substitutes a minimal
            // state that is on, with effect 0.
            var stateJson = o.optString("stateJson", o.optString("state", ""))
            if (stateJson.isBlank()) {
                stateJson = buildStateFromSkillFields(o)
            }
            // The id falls back to the name, then to the literal "recipe", even though the display
            // name defaults differently.
            return LightRecipe(
                id = o.optString("id", o.optString("name", "recipe")),
                name = name,
                stateJson = stateJson.ifBlank {
                    """{"on":true,"bri":200,"live":false,"seg":[{"id":0,"fx":0,"pal":0}]}"""
                },
                kind = kind,
                linePrimary = primary,
                lineSecondary = secondary,
                ambientPalette = o.optInt("ambientPalette", 0),
            )
        }

        /**
         * Returns an empty string unless fx or colors is present, which lets fromJson fall through
         * to its default state. Missing values take defaults: fx 9, sx 96, ix 128, bri 200 and pal
         * 0.
         */
        private fun buildStateFromSkillFields(json: JSONObject): String {
            if (!json.has("fx") && !json.has("colors")) return ""
            val fx = json.optInt("fx", 9)
            val sx = json.optInt("sx", 96)
            val ix = json.optInt("ix", 128)
            val bri = json.optInt("bri", 200)
            val pal = json.optInt("pal", 0)
            val colorsArr = json.optJSONArray("colors")
            val colPart = if (colorsArr != null && colorsArr.length() > 0) {
                buildString {
                    append("[")
                    // Only the first three colors are used. Missing channels in an entry read as
                    // 0, and an entry that is not an array becomes [0,0,0].
                    val n = minOf(3, colorsArr.length())
                    for (i in 0 until n) {
                        if (i > 0) append(",")
                        val rgb = colorsArr.optJSONArray(i) ?: JSONArray()
                        val r = rgb.optInt(0)
                        val g = rgb.optInt(1)
                        val b = rgb.optInt(2)
                        append("[$r,$g,$b]")
                    }
                    val filled = minOf(3, colorsArr.length())
                    // Pads to exactly three color slots: a single input [[255,0,0]] becomes
                    // [[255,0,0],[0,0,0],[0,0,0]].
                    for (i in filled until 3) {
                        append(",[0,0,0]")
                    }
                    append("]")
                }
            } else ""
            val colorField = if (colPart.isNotEmpty()) ""","col":$colPart""" else ""
            // Assembled as text. For example, fx 9 with the other defaults and no colors yields
            // {"on":true,"bri":200,"live":false,"lor":0,"transition":0,"mainseg":0,"seg":[{"id":0,"fx":9,"pal":0,"sx":96,"ix":128}]}.
            return buildString {
                append("""{"on":true,"bri":""")
                append(bri)
                append(""","live":false,"lor":0,"transition":0,"mainseg":0,"seg":[{"id":0,"fx":""")
                append(fx)
                append(""","pal":""")
                append(pal)
                append(""","sx":""")
                append(sx)
                append(""","ix":""")
                append(ix)
                append(colorField)
                append("}]}")
            }
        }

        /**
         * The first line is the translation from WledEffectZh, or the English name when chinese
         * returns it unchanged. The English name always forms the second line.
         */
        fun wled(id: String, english: String, stateJson: String): LightRecipe {
            val zh = WledEffectZh.chinese(english)
            return LightRecipe(
                id = id,
                name = WledEffectZh.displayName(english),
                stateJson = stateJson,
                kind = KIND_WLED,
                linePrimary = if (zh == english) english else zh,
                lineSecondary = english,
            )
        }
    }
}
