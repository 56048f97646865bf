package d2

import androidx.activity.ComponentActivity
import androidx.core.view.n_2

/** Edge-to-edge set-up on API 31 and up. */
class EdgeToEdgeApi31(activity: ComponentActivity) : n_2(activity, 31)
