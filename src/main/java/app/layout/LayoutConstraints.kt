package app.layout

/** The constraints a render.RenderNode2 draws within; the files name no member of it. */
interface LayoutConstraints
