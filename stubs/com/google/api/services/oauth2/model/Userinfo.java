// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.services.oauth2.model;

public class Userinfo {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public Userinfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Userinfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public Userinfo setEmail(String email) {
        this.email = email;
        return this;
    }
}
