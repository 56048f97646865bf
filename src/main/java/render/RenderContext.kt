package render

/** The scope a RenderNode2 draws and measures in; the files name no member of it. */
interface RenderContext
