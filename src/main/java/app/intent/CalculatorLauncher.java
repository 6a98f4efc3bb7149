/*
 * Finds a launch intent for an installed calculator app and caches it in a static field.
 * getCalculatorIntent reuses the cached intent while it still resolves to an exported activity,
 * and otherwise rescans the installed packages.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class CalculatorLauncher{

    public static Intent launchIntent = null;

    // Looks for the first installed package whose name contains "calcul"
    public static Intent findCalculatorIntent(PackageManager manager){
        // Cleared first so that a scan with no match returns and caches null rather than an
        // earlier result.
        launchIntent = null;
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName.toLowerCase();
            // The test is a case-insensitive substring match, so a package named com.x.Calculator
            // matches once lowercased, and the first match in list order wins.
            if (packageName.contains("calcul")) {
                launchIntent = manager.getLaunchIntentForPackage(packageInfo.packageName);
                break;
            }
        }
        return launchIntent;
    }

    public static Intent getCalculatorIntent(final Context context){
        PackageManager manager = context.getPackageManager();
        if(launchIntent != null){
            try {
                // Any exception while resolving is swallowed and the method falls through to a
                // fresh scan.
                ActivityInfo info = launchIntent.resolveActivityInfo(manager, launchIntent.getFlags());
                if (info != null && info.exported)
                    return launchIntent;
            }catch (Exception e){}
        }
        return findCalculatorIntent(manager);
    }
}
