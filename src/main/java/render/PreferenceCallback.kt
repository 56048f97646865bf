package render

/** The node a RenderNode2 draws for; the files name no member of it. */
interface PreferenceCallback
