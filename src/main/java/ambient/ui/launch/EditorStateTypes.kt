package ambient.ui.launch

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.cytelor.ambient.data.LedStrip

/**
 * The strip editor's states under the names its handlers give them: the id of the strip the form is
 * bound to (0 for a draft not stored yet), and the stored strips as the view model publishes them.
 */
typealias SelectedStripState = MutableLongState
typealias DeviceRepository = State<List<LedStrip>>
