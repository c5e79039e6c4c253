// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.client.googleapis.auth.oauth2;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;
import java.util.UUID;

/** Exchanges an authorization code for tokens; the stand-in token server grants any code it is given. */
public class GoogleAuthorizationCodeTokenRequest {
    private final String code;

    public GoogleAuthorizationCodeTokenRequest(String clientId, String clientSecret, String code, String redirectUri) {
        this.code = code;
    }

    public GoogleTokenResponse execute() throws IOException {
        if (code == null || code.length() == 0) {
            throw new HttpResponseException(400, "invalid_grant");
        }
        return new GoogleTokenResponse(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }
}
