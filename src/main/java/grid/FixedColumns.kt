package grid

/** Compose foundation's fixed-count grid cells, as the decompiled strips screen names them. */
typealias FixedColumns = androidx.compose.foundation.lazy.grid.GridCells.Fixed
