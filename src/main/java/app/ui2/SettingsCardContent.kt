/*
 * Builds one of two settings card bodies from a single class, depending on which constructor ran:
 * an about card with version text, link rows and a button, or a two-option radio group. Both
 * constructors store their arguments in the same fields, with action and content typed as Any, and
 * set mode to record which form was stored. invoke reads mode first and then casts action and
 * content back to the types that constructor took. A card therefore renders as intended only when
 * built through one of the two constructors, since the casts rely on mode and the fields agreeing.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import app.license.ui.LinkActions
import app.card.CardContent

class SettingsCardContent : CardContent {
    val padding: Int
    val spacing: Int
    val description: String
    val label: String
    /**
     * In the about form this enables the button; in the radio form it is the current choice,
     * compared against each option's Boolean.
     */
    val enabled: Boolean
    /**
     * Holds a String title in the radio form and a no-argument callback in the about form; only
     * the casts in invoke give it a usable type.
     */
    val action: Any
    /**
     * Holds a Boolean callback in the radio form and a Context in the about form.
     */
    val content: Any
    /**
     * 0 selects the about card and any other value the radio group; each constructor sets it once.
     */
    val mode: Int
    constructor(
      padding: Int,
      spacing: Int,
      description: String,
      label: String,
      action: String,
      enabled: Boolean,
      content: Function1<Boolean, Unit>
    ) {
      // Radio form: label names the false option, the action string names the true option, and
      // content receives whichever Boolean the user picks.
      mode = 1
      this.padding = padding
      this.spacing = spacing
      this.description = description
      this.label = label
      this.action = action
      this.enabled = enabled
      this.content = content
    }

    constructor(
      padding: Int,
      spacing: Int,
      action: Function0<Unit>,
      enabled: Boolean,
      description: String,
      content: Context,
      label: String
    ) {
      // About form: action runs when the button is pressed, and content is the Context handed to
      // both link actions.
      mode = 0
      this.padding = padding
      this.spacing = spacing
      this.action = action
      this.enabled = enabled
      this.description = description
      this.content = content
      this.label = label
    }

    @Composable
    override fun invoke(
      cardScope: ColumnScope,
    ) {
      // Each branch casts only the fields that the matching constructor filled.
      if (mode == 0) {
      val openPrivacyPolicyAction = action as (() -> Unit)
      val context = content as Context
        Column(
                modifier = Modifier.padding(padding.dp),
                verticalArrangement = Arrangement.spacedBy(spacing.dp)
        ) {
                    Text(
                text = stringResource(R.string.settings_about_card),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all the width the button leaves, so the
                        // button keeps its natural size at the right edge.
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                    Text(
                        text = stringResource(R.string.settings_about_version_label),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "v1.2.43",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(
                        text = description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    Text(
                        text = stringResource(R.string.settings_about_icp),
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .clickable(onClick = remember(context) { LinkActions(context, 4) }),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Same pattern as the line above, but with a different argument to
                    // LinkActions.
                    TextButton(
                        onClick = remember(context) { LinkActions(context, 5) }
                    ) {
                        Text(text = stringResource(R.string.settings_about_link))
                    }
                }
                    // Disabled when enabled is false; otherwise a press runs the stored callback.
                    Button(
                onClick = { openPrivacyPolicyAction() },
                enabled = enabled,
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(text = label)
            }
            }
        }
      } else {
      val title = action as String
      val onStateChange = content as Function1<Boolean, Unit>
        Column(
                modifier = Modifier.padding(padding.dp),
                verticalArrangement = Arrangement.spacedBy(spacing.dp)
        ) {
                    Text(
                text = stringResource(R.string.strip_edge_install_title),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
                    )
                    Text(
                text = description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
                    )
                    // Options are listed false first, then true. For example, with enabled = true
                    // the second row (title) is selected and drawn in primary colour, while the
                    // first row uses onSurface.
                    listOf(
                false to label,
                true to title
            ).forEach { (value, text) ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A click reports the row's value even when that row is already selected.
                        // The card keeps no state of its own, so the shown selection changes only
                        // when the caller rebuilds it with a new enabled value.
                        RadioButton(
                            selected = enabled == value,
                            onClick = { onStateChange(value) }
                        )
                        Text(
                            text = text,
                            modifier = Modifier.padding(start = 8.dp),
                            color = if (enabled == value) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
            }
        }
      }
    }
}
