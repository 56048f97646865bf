/*
 * Turns WLED palette names into display text through a fixed English-to-Chinese table. Each lookup
 * first strips a leading asterisk, so device names and the starred entries of the fixed list
 * resolve to the same key. A name missing from the table is shown as its stripped English form.
 */
package com.cytelor.ambient.data

/**
 * WLED 预设英文名（与 /json/palettes 一致）→ 中文展示。
 * 未收录项原样展示英文。
 */
object WledPaletteZh {

    /**
     * Keys are names without the "*" prefix, so "* Color 1" resolves through the key "Color 1". A
     * few entries map to themselves, which gives the same result as an unlisted name.
     */
    private val map: Map<String, String> = mapOf(
        "Default" to "默认",
        "Random Cycle" to "随机循环",
        "Color 1" to "颜色1",
        "Colors 1&2" to "颜色1&2",
        "Color Gradient" to "颜色渐变",
        "Colors Only" to "仅颜色",
        "Party" to "派对",
        "Cloud" to "云彩",
        "Lava" to "熔岩",
        "Ocean" to "海洋",
        "Forest" to "森林",
        "Rainbow" to "彩虹",
        "Rainbow Bands" to "彩虹带",
        "Sunset" to "日落",
        "Rivendell" to "瑞文戴尔",
        "Breeze" to "微风",
        "Red & Blue" to "红与蓝",
        "Yellowout" to "暖黄",
        "Analogous" to "邻近色",
        "Splash" to "飞溅",
        "Pastel" to "粉彩",
        "Sunset 2" to "日落2",
        "Beach" to "海滩",
        "Vintage" to "复古",
        "Departure" to "启程",
        "Landscape" to "风景",
        "Beech" to "山毛榉",
        "Sherbet" to "冰沙",
        "Hult" to "Hult",
        "Hult 64" to "Hult 64",
        "Drywet" to "干湿",
        "Jul" to "七月",
        "Grintage" to "灰复古",
        "Rewhi" to "红白",
        "Tertiary" to "三色",
        "Fire" to "火焰",
        "Icefire" to "冰火",
        "Cyane" to "青蓝",
        "Light Pink" to "浅粉",
        "Autumn" to "秋天",
        "Magenta" to "品红",
        "Magred" to "品红红",
        "Yelmag" to "黄品红",
        "Yelblu" to "黄蓝",
        "Orange & Teal" to "橙与青",
        "Tiamat" to "提亚马特",
        "April Night" to "四月夜",
        "Orangery" to "橘园",
        "C9" to "C9",
        "Sakura" to "樱花",
        "Aurora" to "极光",
        "Atlantica" to "大西洋",
        "C9 2" to "C9 2",
        "C9 New" to "C9 新",
        "Temperature" to "温度",
        "Aurora 2" to "极光2",
        "Retro Clown" to "复古小丑",
        "Candy" to "糖果",
        "Toxy Reaf" to "毒素礁",
        "Fairy Reaf" to "精灵礁",
        "Semi Blue" to "半蓝",
        "Pink Candy" to "粉糖果",
        "Red Reaf" to "红礁",
        "Aqua Flash" to "水色闪",
        "Yelblu Hot" to "黄蓝热",
        "Lite Light" to "柔光",
        "Red Flash" to "红闪",
        "Blink Red" to "闪红",
        "Red Shift" to "红移",
        "Red Tide" to "赤潮",
        "Candy2" to "糖果2",
        "Traffic Light" to "红绿灯",
        "Ice" to "冰雪",
        "Retro C9" to "复古C9",
        "Snow" to "雪",
        "Olympic" to "奥运",
    )

    /**
     * For example, "* Colors 1&2" is reduced to "Colors 1&2" and returns "颜色1&2", while an
     * unlisted "Foo" returns "Foo".
     */
    fun chinese(englishOrStarName: String): String {
        val k = englishKey(englishOrStarName)
        return map[k] ?: k
    }

    fun displayPrimary(englishOrStarName: String): String = chinese(englishOrStarName)

    /**
     * Gives the stripped English name, so for unlisted palettes the primary and secondary texts
     * are identical. englishKey trims, removes one leading "*", then trims again: " * Fire "
     * becomes "Fire", but "**X" only becomes "*X".
     */
    fun displaySecondary(englishOrStarName: String): String = englishKey(englishOrStarName)

    /** 去掉名称前的 * 前缀，用于查表与展示英文 */
    fun englishKey(name: String): String = name.trim().removePrefix("*").trim()
}
