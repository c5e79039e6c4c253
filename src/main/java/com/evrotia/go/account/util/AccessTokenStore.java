/*
 * Keeps one access-token string in the app's private files under the name "_accessToken". It reads
 * and writes through FileStore and deletes the file by a path built from the app data directory.
 * Loading before any save returns null, because readFile finds no file.
 */
package com.evrotia.go.account.util;

import android.content.Context;

import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.errors.ReadException;
import com.evrotia.go.account.errors.WriteException;

import java.io.File;

/**
 * 用来存储accessToken的类
 */
public final class AccessTokenStore {

    /**
     * 读取AccessToken
     *
     * @param context 用来创建需要访问本地私有文件名字的目录
     * @return null or 返回文件里面的AccessToken
     */
    public static String loadAccessToken(final Context context) {
        // The value stays "" when readFile throws, so that case returns "" while a missing file
        // returns the null from readFile.
        String result = "";
        try {
            result = com.evrotia.go.account.util.FileStore.readFile(context, "_accessToken");
        } catch (ReadException e) {
            throw new IllegalArgumentException("未能读取到文件错误");
        } catch (WriteException e) {
            throw new IllegalArgumentException("文件输出错误");
        } catch (Exception e) {
            throw new IllegalArgumentException("文件读取其他异常错误");
        } finally {
            // A return in finally ends the method normally, so any IllegalArgumentException thrown
            // in the catch blocks above is discarded and result is returned instead.
            return result;
        }
    }

    /**
     * 存储AccessProfile返回来的ServiceString
     *
     * @param context       用来创建需要访问本地私有文件名字的目录
     * @param accessProfile 需要存储的accessProfile信息
     */
    public static void saveAccessToken(final Context context,
                                       final AccountProfile accessProfile) {
        try {
            // Stores whatever accessProfile.toString() yields and replaces earlier contents; a
            // null accessProfile throws NullPointerException here, outside the catch.
            com.evrotia.go.account.util.FileStore.writeFile(context, accessProfile.toString(),
                    "_accessToken");
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地保存的AccessToken
     * @return false删除失败
     */
    public static boolean deleteAccessToken(final Context context) {
        // The path is dataDir plus "/files" with the same file name FileStore uses; delete()
        // returns false both when the file is absent and when it cannot be removed.
        File localFile = new File(context.getApplicationInfo().dataDir
                + "/files" + "/_accessToken");
        return localFile.delete();
    }
}
