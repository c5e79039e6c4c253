// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.services.drive.model;

import java.util.List;

/** Drive v2 file metadata. */
public class File {
    private String id;
    private String title;
    private String mimeType;
    private List<ParentReference> parents;
    private Long fileSize;
    private Boolean explicitlyTrashed;
    private String md5Checksum;
    private String downloadUrl;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public File setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public List<ParentReference> getParents() {
        return parents;
    }

    public File setParents(List<ParentReference> parents) {
        this.parents = parents;
        return this;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public File setFileSize(Long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /** Like the server, set only for a file the user put in the trash (null otherwise). */
    public Boolean getExplicitlyTrashed() {
        return explicitlyTrashed;
    }

    public File setExplicitlyTrashed(Boolean explicitlyTrashed) {
        this.explicitlyTrashed = explicitlyTrashed;
        return this;
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public File setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
