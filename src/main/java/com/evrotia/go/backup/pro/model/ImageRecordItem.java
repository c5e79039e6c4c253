package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.image.MediaItemInfo;

/**
 * One backed-up picture of a record database (a mimetype 15 row), with the picture's info.
 */
public class ImageRecordItem extends RecordItem {
    public MediaItemInfo imageInfo;
}
