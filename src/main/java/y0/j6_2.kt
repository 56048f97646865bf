package y0

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** TopAppBarDefaults as the decompiled callers name it: `a` the expanded height in dp, `a(...)` topAppBarColors. */
@OptIn(ExperimentalMaterial3Api::class)
object j6_2 {
    @JvmField val a: Float = TopAppBarDefaults.TopAppBarExpandedHeight.value

    /** The bar's colours on [containerColor] (a packed colour); the scrolled colour and the rest keep their defaults. */
    @JvmStatic
    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun a(containerColor: Long, scrolledContainerColor: Long): TopAppBarColors =
        TopAppBarDefaults.topAppBarColors(containerColor = Color(containerColor.toULong()))
}
