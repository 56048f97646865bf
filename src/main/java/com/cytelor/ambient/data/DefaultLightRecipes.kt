/*
 * Supplies the built-in light recipes as a fixed list of LightRecipe values whose payloads are
 * WLED JSON state strings. fx and solid build those strings by string interpolation, and effect
 * and solidNamed wrap them in recipes. all() builds a new list on every call, and defaultIds
 * reduces that list to the set of ids.
 */
package com.cytelor.ambient.data

object DefaultLightRecipes {
    const val DEFAULTS_REVISION: Int = 7

    private fun effect(id: String, english: String, stateJson: String) = LightRecipe.wled(id, english, stateJson)

    /**
     * Produces one segment with id 0; col, when given, is spliced in raw as a JSON array. For
     * example, fx(9, sx = 56) yields a segment "fx":9,"pal":0,"sx":56,"ix":128 with top-level bri
     * 200.
     */
    private fun fx(fx: Int, pal: Int = 0, bri: Int = 200, sx: Int = 64, ix: Int = 128, col: String? = null): String {
        val colField = if (col != null) ",\"col\":$col" else ""
        return "{\"on\":true,\"bri\":$bri,\"live\":false,\"lor\":0,\"transition\":0," +
            "\"mainseg\":0,\"seg\":[{\"id\":0,\"fx\":$fx,\"pal\":$pal,\"sx\":$sx,\"ix\":$ix$colField}]}"
    }

    /**
     * Same top-level fields as fx, but fx is fixed at 0 and col holds one RGB triple; no value is
     * range-checked.
     */
    private fun solid(r: Int, g: Int, b: Int, bri: Int = 200): String =
        "{\"on\":true,\"bri\":$bri,\"live\":false,\"lor\":0,\"transition\":0,\"mainseg\":0," +
            "\"seg\":[{\"id\":0,\"fx\":0,\"col\":[[$r,$g,$b]]}]}"

    /**
     * The zh argument appears twice: in the display name, followed by " · Solid", and as its own
     * field.
     */
    private fun solidNamed(id: String, zh: String, r: Int, g: Int, b: Int, bri: Int = 200) = LightRecipe(id, "$zh · Solid", solid(r, g, b, bri), "wled", zh, "Solid")

    fun all() = listOf(
        solidNamed("cozy_warm", "温馨暖光", 255, 147, 41, bri = 220),
        effect("rainbow", "Rainbow", fx(9, sx = 56)),
        effect("fire", "Fire 2012", fx(66, sx = 48, ix = 160)),
        effect("breathe", "Breathe", fx(2, sx = 40, col = "[[255,160,80],[0,0,0],[0,0,0]]")),
        effect("aurora", "Aurora", fx(38, sx = 48)),
        effect("sunset", "Sunrise", fx(104, sx = 32)),
        effect("ocean", "Pacifica", fx(101, sx = 48)),
        effect("twinkle", "Twinklefox", fx(80, sx = 56)),
        effect("party", "Bpm", fx(68, sx = 72)),
        effect("lake", "Lake", fx(75, sx = 48)),
        effect("dancing", "Dancing Shadows", fx(112, sx = 56)),
        solidNamed("solid_warm", "暖白光", 255, 180, 100),
        solidNamed("solid_cool", "冷白光", 200, 220, 255),
        solidNamed("solid_red", "氛围红", 255, 40, 20),
        solidNamed("solid_blue", "氛围蓝", 20, 80, 255),
        effect("audio_gravimeter", "Gravimeter", fx(132)),
        effect("audio_freqmap", "Freqmap", fx(155, pal = 7)),
        effect("audio_waterfall", "Waterfall", fx(140)),
        effect("audio_djlight", "DJ Light", fx(159, pal = 7)),
        effect("audio_swirl", "Swirl", fx(175)),
    )

    /**
     * Rebuilds the whole recipe list on each read.
     */
    val defaultIds: Set<String> get() = all().map { it.id }.toSet()
}
