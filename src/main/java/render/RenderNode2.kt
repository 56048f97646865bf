/*
 * Base for drawable nodes: subclasses must implement draw, may override measure, which returns
 * null by default, and print as their simple class name.
 */
package render

import app.graphics.DrawTarget
import app.layout.LayoutConstraints
import app.layout.MeasureResult
import app.runtime.NodeSize

abstract class RenderNode2(val width: Int = 0, val height: Int = 0) {
    abstract fun draw(scope: RenderContext, canvas: DrawTarget, constraints: LayoutConstraints, size: NodeSize, node: PreferenceCallback)
    /**
     * Anonymous subclasses have no simple name and print as "".
     */
    final override fun toString(): String { val n = this::class.simpleName; return n ?: "" }
    open fun measure(constraints: RenderContext): MeasureResult? = null
}
