/*
 * Performs one context action chosen by kind when invoked: stopping the assist service, opening a
 * web page in a viewer, or asking a manager singleton to prompt for starting its service. Kinds 0
 * and 3, and any kind outside 0 to 5, stop the assist service; kinds 1 and 5 open the same page,
 * kind 4 another, and kind 2 shows the prompt.
 */
package app.license.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.assist.ServiceLauncher;

import com.cytelor.ambient.assist.AssistService;
import com.cytelor.ambient.shizuku.ShizukuManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import results.ResultUtils;

public final class LinkActions implements Function0<Unit> {
  public final int kind;
  public final Context context;

  public LinkActions(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public Unit invoke() {
    Context c;
    switch (kind) {
      case 0: {
        int i = AssistService.projectionResultCode;
        ServiceLauncher.stopAssist(context);
        break;
      }
      case 1: {
        c = context;
        // Starting the activity can throw, for example when no installed app handles the view
        // intent; the throwable goes to ResultUtils.failure instead of propagating, so invoke
        // still returns Unit.
        try {
          c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://license.vendor.example/uploads/privacy.html")));
        } catch (Throwable t) {
          ResultUtils.failure(t);
        }
        return Unit.INSTANCE;
      }
      case 2: {
        c = context;
        ShizukuManager.INSTANCE.promptStartService(c);
        break;
      }
      case 3: {
        int i = AssistService.projectionResultCode;
        ServiceLauncher.stopAssist(context);
        break;
      }
      case 4: {
        c = context;
        try {
          c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")));
        } catch (Throwable t) {
          ResultUtils.failure(t);
        }
        return Unit.INSTANCE;
      }
      case 5: {
        c = context;
        try {
          c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://license.vendor.example/uploads/privacy.html")));
        } catch (Throwable t) {
          ResultUtils.failure(t);
        }
        return Unit.INSTANCE;
      }
      default: {
        int i = AssistService.projectionResultCode;
        ServiceLauncher.stopAssist(context);
        break;
      }
    }
    // Cases that break instead of returning reach this line and also return Unit.
    return Unit.INSTANCE;
  }
}
