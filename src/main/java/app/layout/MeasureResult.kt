package app.layout

/** A render.RenderNode2's own measurement; the files name no member of it. */
interface MeasureResult
