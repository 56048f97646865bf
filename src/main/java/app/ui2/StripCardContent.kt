/*
 * Renders one card body in Jetpack Compose: a header row with an indicator and a one-line title,
 * then an optional caption, an optional color swatch, an optional detail line, and up to two
 * full-width buttons. Everything shown and every click handler comes from constructor parameters.
 * The card holds no state of its own, so the caller builds a new instance to change what appears.
 * The lower button is picked by a priority chain (checked, then counter, then empty action). Every
 * button takes the same firstFocus requester and, when nextFocus is given, forwards the next focus
 * move to it.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.card.CardContent
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.R

/**
 * Implements CardContent by drawing everything in invoke. The callbacks onAction, onToggle,
 * onCounter and onEmptyAction are only handed to buttons as onClick handlers and are never called
 * here directly. count sets whether the counter and empty-action buttons are enabled, and whether
 * the no-strips warning appears.
 */
class StripCardContent(
    private val caption: String?,
    private val colorArgb: Int?,
    private val detail: String?,
    private val actionText: String?,
    private val onAction: () -> Unit,
    private val firstFocus: FocusRequester,
    private val nextFocus: FocusRequester?,
    private val isChecked: Boolean,
    private val onToggle: () -> Unit,
    private val hasCounter: Boolean,
    private val count: Int,
    private val isHighlighted: Boolean,
    private val onCounter: () -> Unit,
    private val onEmptyAction: () -> Unit,
    private val containerColor: Color,
    private val isActive: Boolean,
    private val label: String,
) : CardContent {
    /**
     * Draws into a padded Column whose spacedBy arrangement puts 12.dp only between children that
     * are actually emitted. A null caption, colorArgb or detail therefore leaves no gap at all.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
            // Status indicator and title
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
            ) {
                // The flag is true when the card is checked, active and has no action button, or
                // whenever isHighlighted is set. For example, isChecked=true, isActive=true,
                // actionText="Retry" and isHighlighted=false give false.
                HomeComposables.loadingIndicator(containerColor, (isChecked && isActive && actionText == null) || isHighlighted)

                Spacer(
                        modifier = Modifier
                            .width(10.dp)
                )
                // maxLines = 1 with Ellipsis keeps a long label from wrapping the header row. For
                // the color, a non-null detail wins, so a checked card with a detail still gets
                // the error color. Otherwise a checked card takes containerColor, the same color
                // passed to the indicator, and an unchecked one uses onSurface.
                Text(
                        text = label,
                        color = if (detail != null) {
                                    MaterialTheme.colorScheme.error
                                } else if (isChecked) {
                                    containerColor
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.headlineMedium,
                )
            }
            // Shown only when caption is non-null, centered, in the variant surface color.
            caption?.let {
                Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Color(Int) reads colorArgb as a packed ARGB value, so the alpha comes from its top
            // byte rather than being forced opaque.
            colorArgb?.let {
                // Color swatch
                Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                ) {
                    // clip comes before background so the fill is painted inside the circle. In
                    // the reverse order the background would cover the full 24.dp square.
                    Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(Color(it))
                    )
                    Spacer(
                            modifier = Modifier
                                .width(10.dp)
                    )
                    // The swatch row carries a fixed resource label rather than any text derived
                    // from colorArgb.
                    Text(
                            text = stringResource(R.string.simulated_preview_label),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Besides this line, a non-null detail also switches the title to the error color
            // above.
            detail?.let {
                Text(
                        text = it,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                )
            }

            // This button sits outside the chain below: it appears whenever actionText is
            // non-null, so a checked card can show both it and the toggle button. actionText is
            // only tested for null here; the button body comes from
            // StripCardButtons.actionContent.
            if (actionText != null) {
                Button(
                        onClick = onAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .focusRequester(firstFocus)
                            .then(
                                    if (nextFocus != null) Modifier.focusProperties {
                                        // Without nextFocus the default focus search chooses the
                                        // next target. With it, moving focus forward from this
                                        // button lands on nextFocus.
                                        next = nextFocus
                                    } else Modifier
                            )
                            .tvFocusHighlight(16.dp),
                        shape = RoundedCornerShape(16.dp),
                        content = StripCardButtons.actionContent,
                )
            }

            // isChecked takes priority: the toggle replaces the counter and empty-action buttons
            // even when hasCounter is true or count is 0.
            if (isChecked) {
                // Uses the errorContainer and onErrorContainer colors, and unlike the two buttons
                // below it is never disabled by count.
                Button(
                        onClick = onToggle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .focusRequester(firstFocus)
                            .then(
                                    if (nextFocus != null) Modifier.focusProperties {
                                        next = nextFocus
                                    } else Modifier
                            )
                            .tvFocusHighlight(16.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.errorContainer,
                                contentColor = MaterialTheme.colorScheme.onErrorContainer,
                        ),
                        content = StripCardButtons.toggleContent,
                )
            } else if (hasCounter && actionText == null) {
                // Reached only when the card is unchecked, hasCounter is true and there is no
                // action button. enabled = count > 0 disables it for 0 or any negative count, yet
                // this branch shows no warning text.
                Button(
                        onClick = onCounter,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .focusRequester(firstFocus)
                            .then(
                                    if (nextFocus != null) Modifier.focusProperties {
                                        next = nextFocus
                                    } else Modifier
                            )
                            .tvFocusHighlight(16.dp),
                        enabled = count > 0,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                                containerColor = if (isHighlighted) {
                                    // isHighlighted swaps primary for tertiary, and the same flag
                                    // is passed to the button content and the header indicator.
                                    MaterialTheme.colorScheme.tertiary
                                } else {
                                    MaterialTheme.colorScheme.primary
                                },
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = 4.dp,
                                pressedElevation = 2.dp,
                        ),
                ) {
                    // Unlike the other buttons, which use fixed content lambdas from
                    // StripCardButtons, this content is built on each call from isHighlighted.
                    StripCardButtons.CounterContent(isHighlighted)
                }
            } else if (actionText == null) {
                // Fallback when the card is unchecked, has no action text and has no counter. For
                // example, count=3 gives an enabled button, while count=0 gives a disabled button
                // plus the warning below.
                Button(
                        onClick = onEmptyAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .focusRequester(firstFocus)
                            .then(
                                    if (nextFocus != null) Modifier.focusProperties {
                                        next = nextFocus
                                    } else Modifier
                            )
                            .tvFocusHighlight(16.dp),
                        enabled = count > 0,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = 4.dp,
                                pressedElevation = 2.dp,
                        ),
                        content = StripCardButtons.emptyActionContent,
                )

                // Tests exactly 0, so a negative count disables the button above without showing
                // this message.
                if (count == 0) {
                    Text(
                            text = stringResource(R.string.error_no_strips),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
