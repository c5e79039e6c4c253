package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.image.folder.ImageFolder;

/**
 * The backed-up pictures of one picture folder of a record database.
 */
public class ImageBackupGroup extends RecordItem {
    public ImageFolder folder;
}
