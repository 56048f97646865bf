package render

/** Something that is active or not. */
interface Renderable {
    fun isActive(): Boolean
}
