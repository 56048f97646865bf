/*
 * Packs many click handlers into one Function0: kind picks the behaviour, and payload1 and
 * payload2 carry its inputs, whose types differ by kind. Most kinds forward payload2 to a
 * Function1 callback in payload1 or to a SettingsViewModel setter. Kind 1 opens the web page of a
 * strip's host, and kind 2 saves settings and shows a toast. Every other kind adds a strip behind
 * a trial check. Each call returns Unit, so the object fits wherever a no-argument callback is
 * expected.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.R;
import com.cytelor.ambient.data.AppConfig;
import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PowerFollowMode;
import com.cytelor.ambient.data.PreferencesManager;
import com.cytelor.ambient.data.SettingsViewModel;
import com.cytelor.ambient.data.StartCorner;
import com.cytelor.ambient.data.StripDirection;
import com.cytelor.ambient.data.StripPosition;
import com.cytelor.ambient.license.LicenseManager;
import com.cytelor.ambient.network.StripMode;
import com.cytelor.ambient.network.WledDevice;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import strings.StringUtils;

import wled.HueBridgeInfo;
import wled.HueLight;
import wled.WledBus;
import wled.YeelightInfo;

public final class ClickAction implements Function0 {
    /**
     * Selects the branch in invoke: values 0 to 16 have their own case, and any other value falls
     * to the add-strip branch.
     */
    public final int kind;
    /**
     * The casts in invoke fix the expected payload types, so a payload that does not match its
     * kind fails with ClassCastException when clicked, not when the object is built.
     */
    public final Object payload1;
    public final Object payload2;

    public ClickAction(int kind, Object payload1, Object payload2) {
        this.kind = kind;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ((Function1) payload1).invoke((LightRecipe) payload2);
                return Unit.INSTANCE;
            case 1:
                // Each click reads the strips from preferences again, so edits made after this
                // handler was built are seen.
                PreferencesManager prefs = (PreferencesManager) payload1;
                Context ctx = (Context) payload2;
                // Open the web UI of the first enabled strip that has a host
                Iterator strips = prefs.loadStrips().iterator();
                LedStrip wledStrip = null;
                while (strips.hasNext()) {
                    LedStrip candidate = (LedStrip) strips.next();
                    if (candidate.getEnabled() && !StringUtils.isBlank(candidate.getWledHost())) {
                        wledStrip = candidate;
                        break;
                    }
                }
                String host = wledStrip != null ? wledStrip.getWledHost() : null;
                // Trimming first keeps leading spaces from blocking the prefix removal.
                if (host != null) host = StringUtils.trim(host).toString();
                String cleaned = host != null
                    ? StringUtils.substringBefore(
                        StringUtils.substringBefore(
                            StringUtils.removePrefix(StringUtils.removePrefix(host, "http://"), "https://"),
                            '/'),
                        ':')
                    : null;
                if (cleaned == null || cleaned.length() == 0) {
                    Toast.makeText(ctx, R.string.recipes_open_wled_none, Toast.LENGTH_SHORT).show();
                } else {
                    // Any failure to start the viewer, such as no app handling the URL, shows the
                    // same toast and does not crash.
                    try {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + cleaned)));
                    } catch (Throwable ignored) {
                        Toast.makeText(ctx, R.string.recipes_open_wled_none, Toast.LENGTH_SHORT).show();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                SettingsViewModel vm = (SettingsViewModel) payload1;
                Context ctx2 = (Context) payload2;
                // The toast comes after save, so it appears only if save returns without throwing.
                vm.save();
                Toast.makeText(ctx2, R.string.settings_saved_toast, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            case 3:
                SettingsViewModel vm3 = (SettingsViewModel) payload1;
                String method = (String) payload2;
                vm3.setCaptureMethod(method);
                return Unit.INSTANCE;
            case 4:
                SettingsViewModel vm4 = (SettingsViewModel) payload1;
                PowerFollowMode mode = (PowerFollowMode) payload2;
                vm4.setPowerFollow(mode);
                return Unit.INSTANCE;
            case 5:
                SettingsViewModel vm5 = (SettingsViewModel) payload1;
                LightRecipe recipe = (LightRecipe) payload2;
                // Only the recipe's id is passed as the no-signal choice, not the recipe object.
                vm5.setNoSignalRecipe(recipe.getId());
                return Unit.INSTANCE;
            case 6:
                SettingsViewModel vm6 = (SettingsViewModel) payload1;
                MutableState mpCodecState = (MutableState) payload2;
                // The value is flipped in the local state, and the same new value is sent to the
                // view model, so both agree. The state must hold a non-null Boolean, or the
                // unboxing throws.
                boolean newVal = !((Boolean) mpCodecState.getValue()).booleanValue();
                mpCodecState.setValue(Boolean.valueOf(newVal));
                vm6.setCodecCaptureEnabled(newVal);
                return Unit.INSTANCE;
            case 7:
                SettingsViewModel vm7 = (SettingsViewModel) payload1;
                AppConfig config = (AppConfig) payload2;
                // The new value negates the config snapshot captured when the handler was built,
                // not a live read, so the config passed in must be current.
                vm7.setNoSignalFallbackEnabled(!config.getNoSignalFallbackEnabled());
                return Unit.INSTANCE;
            case 8:
                // Kinds 8 to 16 share one shape: payload2 is cast to its item type and passed
                // unchanged to the callback in payload1.
                Function1 onSelected8 = (Function1) payload1;
                HueLight light = (HueLight) payload2;
                onSelected8.invoke(light);
                return Unit.INSTANCE;
            case 9:
                Function1 onSelected9 = (Function1) payload1;
                StripDirection direction = (StripDirection) payload2;
                onSelected9.invoke(direction);
                return Unit.INSTANCE;
            case 10:
                Function1 onSelected10 = (Function1) payload1;
                WledBus bus = (WledBus) payload2;
                onSelected10.invoke(bus);
                return Unit.INSTANCE;
            case 11:
                Function1 onSelected11 = (Function1) payload1;
                YeelightInfo yeelight = (YeelightInfo) payload2;
                onSelected11.invoke(yeelight);
                return Unit.INSTANCE;
            case 12:
                Function1 onSelected12 = (Function1) payload1;
                StripPosition pos = (StripPosition) payload2;
                onSelected12.invoke(pos);
                return Unit.INSTANCE;
            case 13:
                Function1 onSelected13 = (Function1) payload1;
                StripMode stripMode = (StripMode) payload2;
                onSelected13.invoke(stripMode);
                return Unit.INSTANCE;
            case 14:
                Function1 onSelected14 = (Function1) payload1;
                WledDevice device = (WledDevice) payload2;
                onSelected14.invoke(device);
                return Unit.INSTANCE;
            case 15:
                Function1 onSelected15 = (Function1) payload1;
                StartCorner corner = (StartCorner) payload2;
                onSelected15.invoke(corner);
                return Unit.INSTANCE;
            case 16:
                Function1 onSelected16 = (Function1) payload1;
                HueBridgeInfo bridge = (HueBridgeInfo) payload2;
                onSelected16.invoke(bridge);
                return Unit.INSTANCE;
            default:
                // Reached for any kind not listed above. Here payload1 is the Context and payload2
                // is the add callback, which is the reverse of the view-model kinds.
                Context ctx17 = (Context) payload1;
                Function0 onAddNewStrip = (Function0) payload2;
                // Check NO_ADD_STRIP trial restriction
                if (LicenseManager.Companion.getInstance(ctx17).isModificationRestricted("NO_ADD_STRIP")) {
                    // When restricted, the add callback is not run, and a long toast explains the
                    // lock.
                    Toast.makeText(ctx17, ctx17.getString(R.string.license_trial_add_strip_locked), Toast.LENGTH_LONG).show();
                } else {
                    onAddNewStrip.invoke();
                }
                return Unit.INSTANCE;
        }
    }

}
