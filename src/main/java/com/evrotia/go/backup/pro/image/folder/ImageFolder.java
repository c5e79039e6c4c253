package com.evrotia.go.backup.pro.image.folder;

/**
 * A picture folder: its name, its path on the device and how many pictures it holds.
 */
public class ImageFolder {
    public String name;
    public String path;
    public int count;
}
