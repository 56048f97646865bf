package app.ui2

/**
 * The outcome of the settings' update check, held in one state with the running check: the four
 * [StripOptionObjects] are its values (first: a check is running, see ProbeAction), the other three
 * under the names [OtaUpdateCheck] gives them. A state holding null has not been checked yet.
 */
open class StripState {
    companion object {
        @JvmStatic val CHECKING: StripState get() = StripOptionObjects.first
        @JvmStatic val UP_TO_DATE: StripState get() = StripOptionObjects.second
        @JvmStatic val UPDATE_AVAILABLE: StripState get() = StripOptionObjects.third
        @JvmStatic val ERROR: StripState get() = StripOptionObjects.fourth
    }
}
