// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.client.googleapis.auth.oauth2;

import java.io.IOException;
import java.util.UUID;

/** OAuth 2 credential: access and refresh token. */
public class GoogleCredential {
    private String accessToken;
    private String refreshToken;

    public GoogleCredential setFromTokenResponse(GoogleTokenResponse response) {
        this.accessToken = response.getAccessToken();
        if (response.getRefreshToken() != null) {
            this.refreshToken = response.getRefreshToken();
        }
        return this;
    }

    public GoogleCredential setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Gets a new access token for the refresh token; false without a refresh token. */
    public boolean refreshToken() throws IOException {
        if (refreshToken == null) {
            return false;
        }
        accessToken = UUID.randomUUID().toString();
        return true;
    }
}
