/*
 * Sends the code to LicenseManager and turns the result into dialog state: a formatted expiry date
 * on success, or user-facing error text otherwise. The three MutableState objects belong to
 * ActivationDialog, and each write here makes that dialog recompose. API errors are mapped by
 * their error code. Other exceptions are mapped by their message, which is screened with
 * isErrorMessage so technical text is replaced by the network error text.
 */
package app.license.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.os.ConfigurationCompat
import com.cytelor.ambient.R
import com.cytelor.ambient.license.LicenseApiException
import com.cytelor.ambient.license.LicenseManager
import com.cytelor.ambient.license.LicenseState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 执行激活请求，并把结果写入激活对话框的状态。
 *
 * 激活成功时先显示到期日期，延时 1 秒后再回调 onActivated。
 */
internal class LicenseActivator(
    private val context: Context,
    private val activationCode: String,
    private val successFormat: String,
    private val onActivated: () -> Unit,
    private val trialText: String,
    private val failedFormat: String,
    private val defaultMessage: String,
    private val successState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val messageState: MutableState<String?>
) {
    /**
     * Every outcome except cancellation writes loadingState false and shows its result in
     * successState or messageState; only cancellation is rethrown.
     */
    suspend fun activate() {
        try {
            val info = LicenseManager.getInstance(context).activate(activationCode)
            when (info.state) {
                LicenseState.LICENSE_ACTIVE -> {
                    // 英文界面用英文日期格式，其余语言用 yyyy-MM-dd
                    val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
                    val dateFormat =
                        if (locale.language == "en") {
                            SimpleDateFormat("MMM dd, yyyy", Locale.US)
                        } else {
                            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        }
                    // expireAt is taken as epoch milliseconds and formatted in the chosen pattern.
                    val expiredDate = dateFormat.format(Date(info.expireAt))
                    successState.value = successFormat.format(expiredDate)
                    // Loading is cleared before the one-second pause, so the buttons come back
                    // while the success text is showing. If the scope is cancelled during the
                    // delay, onActivated is never called.
                    setFlag(loadingState, false)
                    delay(1000)
                    onActivated()
                }

                LicenseState.TRIAL_ACTIVE -> {
                    messageState.value = trialText
                    setFlag(loadingState, false)
                }

                else -> {
                    // Any other state name, such as an expired one, is inserted into the
                    // failed-with-state text.
                    messageState.value = failedFormat.format(info.state.toString())
                    setFlag(loadingState, false)
                }
            }
        } catch (e: LicenseApiException) {
            val userMessage =
                when (e.error) {
                    "VALIDATION_ERROR" ->
                        context.getString(
                            R.string.activate_failed_detail,
                            if (e.message.isNullOrBlank()) {
                                // A validation error with no message still uses the detail format,
                                // filled with the network error text.
                                context.getString(R.string.activate_network_error)
                            } else {
                                e.message!!
                            }
                        )

                    "INVALID_ACTIVATION_CODE" -> trialText

                    "RATE_LIMIT_EXCEEDED",
                    "TOO_MANY_REQUESTS",
                    "RATE_LIMITED" -> context.getString(R.string.activate_rate_limited)

                    else ->
                        e.message?.takeIf { it.isNotBlank() && !isErrorMessage(it) }?.let {
                            // The server message is shown only when it is non-blank and does not
                            // look technical. Otherwise the default network text is used.
                            context.getString(
                                R.string.activate_failed_detail,
                                it
                            )
                        } ?: defaultMessage
                }
            messageState.value = userMessage
            setFlag(loadingState, false)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not reported as a failure and no state is written
            // after the dialog is gone.
            throw e
        } catch (e: Exception) {
            // Messages that pass the screen are cut to 120 characters before they are put into the
            // detail format.
            val userMessage =
                e.message?.takeIf { it.isNotBlank() && !isErrorMessage(it) }
                    ?.let { context.getString(R.string.activate_failed_detail, it.take(120)) }
                    ?: defaultMessage
            messageState.value = userMessage
            setFlag(loadingState, false)
        }
    }
}
