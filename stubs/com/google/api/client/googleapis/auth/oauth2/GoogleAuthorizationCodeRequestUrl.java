// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.client.googleapis.auth.oauth2;

import android.net.Uri;

import java.util.Collection;

/** The authorization page URL for a client, a redirect URI and scopes. */
public class GoogleAuthorizationCodeRequestUrl {
    private final String clientId;
    private final String redirectUri;
    private final Collection<String> scopes;
    private String accessType;
    private String approvalPrompt;

    public GoogleAuthorizationCodeRequestUrl(String clientId, String redirectUri, Collection<String> scopes) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scopes = scopes;
    }

    public GoogleAuthorizationCodeRequestUrl setAccessType(String accessType) {
        this.accessType = accessType;
        return this;
    }

    public GoogleAuthorizationCodeRequestUrl setApprovalPrompt(String approvalPrompt) {
        this.approvalPrompt = approvalPrompt;
        return this;
    }

    public String build() {
        StringBuilder scope = new StringBuilder();
        if (scopes != null) {
            for (String s : scopes) {
                if (scope.length() > 0) {
                    scope.append(' ');
                }
                scope.append(s);
            }
        }
        Uri.Builder b = Uri.parse(GoogleOAuthConstants.AUTHORIZATION_SERVER_URL).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", scope.toString());
        if (accessType != null) {
            b.appendQueryParameter("access_type", accessType);
        }
        if (approvalPrompt != null) {
            b.appendQueryParameter("approval_prompt", approvalPrompt);
        }
        return b.build().toString();
    }
}
