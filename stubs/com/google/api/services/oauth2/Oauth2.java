// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.services.oauth2;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

/** OAuth2 service: the signed-in user's info. */
public class Oauth2 {
    private final GoogleCredential credential;

    Oauth2(GoogleCredential credential) {
        this.credential = credential;
    }

    public Userinfo userinfo() {
        return new Userinfo(credential);
    }

    public static class Builder {
        private final GoogleCredential credential;

        public Builder(GoogleCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Oauth2 build() {
            return new Oauth2(credential);
        }
    }

    /** The userinfo resource. */
    public static class Userinfo {
        private final GoogleCredential credential;

        Userinfo(GoogleCredential credential) {
            this.credential = credential;
        }

        public Get get() {
            return new Get(credential);
        }

        public static class Get {
            private final GoogleCredential credential;

            Get(GoogleCredential credential) {
                this.credential = credential;
            }

            /** The user owning the local Drive folder (system property "cloud.stub.user"). */
            public com.google.api.services.oauth2.model.Userinfo execute() throws IOException {
                if (credential == null || (credential.getAccessToken() == null && !credential.refreshToken())) {
                    throw new HttpResponseException(401, "Invalid Credentials");
                }
                String name = System.getProperty("cloud.stub.user", System.getProperty("user.name"));
                return new com.google.api.services.oauth2.model.Userinfo().setId(Integer.toHexString(name.hashCode()))
                        .setName(name).setEmail(name + "@localhost");
            }
        }
    }
}
