/*
 * Runs one of two click actions chosen by kind. Kind 0 writes the recipe export JSON to a cache
 * file and opens a share chooser for it through a FileProvider URI. Any other kind sets the first
 * state to false, stores the cached license in the second state and shows a success toast. The two
 * state fields therefore hold different value types depending on kind.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.core.content.FileProvider;

import com.cytelor.ambient.R;
import com.cytelor.ambient.data.LightRecipeCatalog;
import com.cytelor.ambient.license.LicenseInfo;
import com.cytelor.ambient.license.LicenseManager;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareRecipesAction implements Function0 {
    public final int kind;
    public final Context context;
    public final MutableState recipesState;
    public final MutableState licenseState;

    public ShareRecipesAction(Context context, MutableState mutableState, MutableState mutableState2, int kind) {
        this.kind = kind;
        this.context = context;
        this.recipesState = mutableState;
        this.licenseState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    // Both states must hold Lists here, or the casts throw.
                    String str = LightRecipeCatalog.INSTANCE.exportJson((List) this.recipesState.getValue(), (List) this.licenseState.getValue());
                    File exportDir = new File(context.getCacheDir(), "lumen_export");
                    // The mkdirs result is ignored. An existing folder is fine, and writeText
                    // throws if the folder could not be made.
                    exportDir.mkdirs();
                    // The file name is fixed, so each export overwrites the previous one.
                    File exportFile = new File(exportDir, "lumen_light_recipes.json");
                    FilesKt.writeText(exportFile, str, kotlin.text.Charsets.UTF_8);
                    // The authority is the package name plus '.fileprovider' and must match a
                    // provider declared for the app, or getUriForFile throws.
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", exportFile);
                    Intent launcher = new Intent("android.intent.action.SEND");
                    launcher.setType("application/json");
                    launcher.putExtra("android.intent.extra.STREAM", uriForFile);
                    launcher.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.recipes_export_subject));
                    launcher.addFlags(1);
                    context.startActivity(Intent.createChooser(launcher, context.getString(R.string.recipes_export)));
                    break;
                }
            default:
                {
                    // In this branch the first state takes a Boolean and the second takes the
                    // cached LicenseInfo, unlike the Lists they hold for kind 0.
                    this.recipesState.setValue(Boolean.FALSE);
                    LicenseInfo cachedLicense = LicenseManager.Companion.getInstance(context).getCachedLicense();
                    this.licenseState.setValue(cachedLicense);
                    Toast.makeText(context, context.getString(R.string.license_activate_success_toast), Toast.LENGTH_LONG).show();
                    break;
                }
        }
        return Unit.INSTANCE;
    }

}
