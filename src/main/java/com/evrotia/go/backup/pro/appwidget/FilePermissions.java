package com.evrotia.go.backup.pro.appwidget;

import com.evrotia.go.backup.pro.model.ShellCommand;

/**
 * Sets the access mode of files this app owns (a copied APK must be readable by the package
 * installer).
 */
public final class FilePermissions {

    /**
     * Runs "chmod mode path..." as this app's user; what chmod printed ("" when all went well).
     */
    public String chmod(String mode, String[] paths) {
        if (mode == null || paths == null || paths.length == 0) {
            return "";
        }
        StringBuilder command = new StringBuilder("chmod ").append(mode);
        for (String path : paths) {
            if (path != null) {
                command.append(" '").append(path.replace("'", "'\\''")).append("'");
            }
        }
        return new ShellCommand(command.toString()).execute(null);
    }
}
