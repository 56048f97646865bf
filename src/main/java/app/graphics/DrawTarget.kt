package app.graphics

/** What a render.RenderNode2 draws on; the files name no member of it. */
interface DrawTarget
