package com.evrotia.go.backup.pro.net.version;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 版本信息
 * <p>
 * One release as the update server describes it; it travels in the update broadcasts as
 * "extra_version_info".
 */
public final class VersionInfo implements Parcelable {
    public int versionCode;
    public String versionName;
    /** What the release changes, shown in the update dialog. */
    public String description;
    /** Where the release is fetched; empty means the store page. */
    public String downloadUrl;
    /** A release the installed version may no longer run without. */
    public boolean force;

    public VersionInfo() {
    }

    /** Reads {"versioncode":..,"versionname":..,"description":..,"url":..,"force":..}. */
    static VersionInfo fromJson(JSONObject json) {
        VersionInfo info = new VersionInfo();
        info.versionCode = json.optInt("versioncode", 0);
        info.versionName = json.optString("versionname", "");
        info.description = json.optString("description", "");
        info.downloadUrl = json.optString("url", "");
        info.force = json.optBoolean("force", false);
        return info;
    }

    private VersionInfo(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        force = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeInt(force ? 1 : 0);
    }

    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
