/*
 * Shares one token string among this app and other installed launcher apps that declare a
 * non-empty "GAccountKey" meta-data value and are either this package or signed with the same
 * certificate. Each app keeps the token in a SharedPreferences file "<package>.go_account_token"
 * under key "token", opened world-readable and world-writable. Reads parse that XML file of the
 * chosen package directly, through a package context. getToken scans packages in query order,
 * clearAllTokens empties each one, and saveToken writes only the calling context's own file.
 */
package com.evrotia.go.account.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SharedTokenStore {

    /**
     * Holds the context chosen by the last scan; getToken fills it and clears it after each read,
     * so every getToken call scans again.
     */
    private static Context pendingContext = null;

    /**
     * Returns the first package context whose file yields a non-empty token, or else the first
     * package's context; the result is null for an empty list or when that fallback cannot be
     * created.
     */
    private static Context findContextWithToken(final List<String> packageNames, final Context rootContext) {
        Context contextWithToken = null;
        if (packageNames.size() > 0) {
            for (final String pkgName : packageNames) {
                Context context = null;
                try {
                    // A missing package leaves context null, and readTokenFromPackage(null)
                    // returns null, so the package is skipped.
                    context = rootContext.createPackageContext(pkgName,
                            Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final String serviceString = readTokenFromPackage(context);
                if (!TextUtils.isEmpty(serviceString) && context != null) {
                    contextWithToken = context;
                    break;
                }
            }
            // With no token anywhere, getToken still reads the first package's file and gets "" or
            // null from it.
            if (contextWithToken == null) {
                contextWithToken = getFirstPackageContext(packageNames, rootContext);
            }
        }
        return contextWithToken;
    }

    /**
     *
     * 获取当前ServiceToken
     */
    public static String getToken(Context rootContext) {
        // Resolves which package to read: first the matching packages, then the first one holding
        // a token.
        if (pendingContext == null) {
            final List<String> packageNames = findAccountPackages(rootContext);
            pendingContext = findContextWithToken(packageNames, rootContext);
        }
        String result = readTokenFromPackage(pendingContext);
        // Clearing the cached context means a token saved or cleared later is seen on the next
        // call.
        pendingContext = null;
        return result;
    }


    public static void saveToken(Context context, String serviceString) {
        if(context != null) {
            // This is the name readTokenFromPackage looks for, with ".xml" appended, under
            // shared_prefs.
            final String fileName = context.getPackageName() + ".go_account_token";
            final SharedPreferences settings = context.getSharedPreferences(fileName,
                    Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
            final SharedPreferences.Editor edit = settings.edit();
            // SharedPreferences stores this as <string name="token">…</string>, the pattern
            // readTokenFromFile extracts.
            edit.putString("token", serviceString);
            // commit writes synchronously; its boolean result is ignored.
            edit.commit();
        }
    }


    /**
     * Overwrites the file with a single space, so readTokenFromFile then finds only whitespace and
     * returns "".
     */
    private static void clearTokenFile(File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(' ');
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the context of the first listed package, or null for an empty list or a package that
     * cannot be found.
     */
    private static Context getFirstPackageContext(final List<String> packageNames, final Context rootContext) {
        Context context = null;
        if (packageNames.size() > 0) {
            final String pkgName = packageNames.get(0);
            try {
                context = rootContext.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    /**
     * Extracts the text between the first "<string name=\"token\">" and the first "</string>" from
     * at most the first 1000 bytes, read in one call. For example, <string
     * name="token">abc</string> gives "abc".
     */
    private static String readTokenFromFile(File file) {
        String result = "";
        try {
            FileInputStream fis = new FileInputStream(file);

            byte[] buffer = new byte[1000];
            int length = fis.read(buffer);
            fis.close();
            // An empty file gives -1 and a null result; only whitespace, a missing marker or an
            // I/O error leaves "".
            if (length == -1) {
                result = null;
            } else {
                String stringValue = new String(buffer, 0, length);
                boolean validXML = !TextUtils.isEmpty(stringValue.trim());
                String tokenName = "<string name=\"token\">";
                // The text is taken as stored, without XML unescaping, and is decoded with the
                // platform default charset.
                if (validXML && stringValue.indexOf(tokenName) >= 0 && stringValue.indexOf("</string>") >= 0) {
                    String stringServiceToken = stringValue.substring(
                            stringValue.indexOf(tokenName) + tokenName.length(),
                            stringValue.indexOf("</string>"));
                    result = stringServiceToken;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * 删除所有的key
     */
    public static void clearAllTokens(Context rootContext) {
        // Uses the same package discovery as getToken, so only matching apps are cleared.
        final List<String> packageNames = findAccountPackages(rootContext);
        if (packageNames.size() > 0) {
            for (final String pkgName : packageNames) {
                Context context = null;
                try {
                    context = rootContext.createPackageContext(pkgName,
                            Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (context != null) {
                    final String fileName = context.getPackageName() + ".go_account_token";
                    final SharedPreferences settings = context.getSharedPreferences(fileName,
                            Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
                    if (null != settings) {
                        final SharedPreferences.Editor edit = settings.edit();
                        // clear() removes every key in that package's file, not only "token".
                        edit.clear();
                        edit.commit();
                    }
                    // After the commit, the two files readTokenFromPackage checks are each
                    // overwritten with a space, so a later read gets "" from either.
                    File publishTokenFile = new File("dbdata/databases/" + context.getPackageName()
                            + "/shared_prefs/" + context.getPackageName() + ".go_account_token.xml");
                    if (publishTokenFile.exists()) {
                        clearTokenFile(publishTokenFile);
                    }
                    File tokenFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + context.getPackageName()
                            + ".go_account_token.xml");
                    if (tokenFile.exists()) {
                        clearTokenFile(tokenFile);
                    }
                }
            }
        }
    }

    /**
     * Collects launcher-activity packages whose meta-data holds a non-empty "GAccountKey" string
     * and which are this app or share its signature; the order follows queryIntentActivities.
     */
    private static List<String> findAccountPackages(Context rootContext) {
        List<String> result = new ArrayList<String>();
        PackageManager packageManager = rootContext.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(
                mainIntent, PackageManager.GET_META_DATA);
        // Adds one entry per launcher activity with no de-duplication, so a package with two
        // launcher activities is listed twice.
        for (ResolveInfo info : pkgAppsList) {
            ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
            if (null != applicationInfo) {
                String packageName = applicationInfo.packageName;
                if (null != applicationInfo.metaData) {
                    String key = applicationInfo.metaData.getString("GAccountKey");
                    // This package qualifies by name; any other needs SIGNATURE_MATCH from
                    // checkSignatures against this package.
                    if (!TextUtils.isEmpty(key) && (packageName.equals(rootContext.getPackageName())
                            || packageManager.checkSignatures(rootContext.getPackageName(), packageName)
                            == PackageManager.SIGNATURE_MATCH)) {
                        result.add(packageName);
                    }
                }
            }
        }
        return result;
    }

    /**
     *
     * 读取ServiceToken
     */
    private static String readTokenFromPackage(Context context) {
        // Returns null only for a null context; otherwise it returns "" when neither file exists,
        // or the result of the file read.
        String serviceToken = null;
        if(context != null) {
            serviceToken = "";
            // The path is relative, so it resolves against the process working directory; when
            // this file exists it takes precedence and the dataDir file is not read.
            File publishTokenFile = new File("dbdata/databases/" + context.getPackageName()
                    + "/shared_prefs/" +
                    context.getPackageName() + ".go_account_token.xml");
            if(publishTokenFile.exists()) {
                serviceToken = readTokenFromFile(publishTokenFile);
            } else {
                // This is the package's dataDir/shared_prefs, where SharedPreferences keeps the
                // file of this name.
                File tokenFile = new File(context.getApplicationInfo().dataDir
                        + "/shared_prefs/" + context.getPackageName() + ".go_account_token.xml");
                if(tokenFile.exists()) {
                    serviceToken = readTokenFromFile(tokenFile);
                }
            }
        }
        return serviceToken;
    }

}
