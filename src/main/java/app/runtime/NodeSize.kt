package app.runtime

/** The size a render.RenderNode2 draws at; the files name no member of it. */
interface NodeSize
