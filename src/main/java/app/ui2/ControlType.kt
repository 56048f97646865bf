package app.ui2

/** Which scene control changed, and so which WLED field is pushed to the scene's hosts. */
enum class ControlType { COLOR, CCT, WHITE, SPEED, BRI, PALETTE }
