// Stand-in for the Google APIs client (google-api-client / google-api-services-drive v2 / oauth2 v2): called members
// only, in the shapes the app calls. No Google server can be reached: the stand-in authorization server grants at once and
// the Drive files live in a local folder, the folder named by system property "cloud.stub.dir"
// (default: <java.io.tmpdir>/cloud-stub) + "/drive".
package com.google.api.client.http;

import java.io.IOException;

/** A server answer with an error status. */
public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
