package com.evrotia.go.backup.pro.appwidget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the freeze tools work on. Freezing disables a user app's package through the root
 * shell (pm disable), unfreezing enables it again (pm enable); whether an app is frozen is read
 * from PackageManager's enabled setting.
 */
public final class AppListProvider {

    private AppListProvider() {
    }

    private static boolean isFrozen(PackageManager pm, String packageName) {
        int state;
        try {
            state = pm.getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    /**
     * Installed user apps other than this one, frozen or not as asked.
     */
    private static List<String> listApps(Context context, boolean frozen) {
        List<String> result = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_DISABLED_COMPONENTS);
        if (apps == null) {
            return result;
        }
        for (ApplicationInfo info : apps) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            if (isFrozen(pm, info.packageName) == frozen) {
                result.add(info.packageName);
            }
        }
        return result;
    }

    public static List<String> getFreezableApps(Context context) {
        return listApps(context, false);
    }

    public static List<String> getFrozenApps(Context context) {
        return listApps(context, true);
    }

    public static int getFreezableAppCount(Context context) {
        return getFreezableApps(context).size();
    }

    public static int getFrozenAppCount(Context context) {
        return getFrozenApps(context).size();
    }

    /**
     * Runs "pm <verb> <package>" as root; pm answers "Package <name> new state: <state>".
     */
    private static boolean setPackageState(String verb, String packageName, String expectedState) {
        RootChecker checker;
        try {
            checker = RootChecker.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String output = new ShellCommand("pm " + verb + " " + packageName).execute(checker, 60000);
        return output != null && output.contains("new state: " + expectedState);
    }

    public static boolean freezeApp(Context context, String packageName) {
        return setPackageState("disable", packageName, "disabled");
    }

    public static boolean unfreezeApp(Context context, String packageName) {
        return setPackageState("enable", packageName, "enabled");
    }
}
