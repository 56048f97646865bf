/*
 * Lists four image rotations, each with a stored id and a clockwise degree value; lookups by id or
 * by degrees fall back to IDENTITY.
 */
package com.cytelor.ambient.data

/** 图片旋转。 */
enum class ImageRotation(val id: Int, val degrees: Int) {
    IDENTITY(0, 0),
    ROTATE_90_CW(1, 90),
    ROTATE_180(2, 180),
    ROTATE_90_CCW(3, 270);

    companion object {
        fun fromId(id: Int) = entries.find { it.id == id } ?: IDENTITY

        /**
         * Only exact 90, 180 or 270 match; values such as -90 or 450 are not normalized and give
         * IDENTITY.
         */
        fun fromDegrees(degrees: Int): ImageRotation {
            return when (degrees) {
                90 -> ROTATE_90_CW
                180 -> ROTATE_180
                270 -> ROTATE_90_CCW
                else -> IDENTITY
            }
        }
    }
}
