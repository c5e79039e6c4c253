/*
 * Wraps an HTTP entity so that its body is read through a GZIPInputStream and inflated on the fly,
 * and reports the length as -1, which HttpEntity treats as unknown.
 */
package com.dropbox.client2.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class i
    extends org.apache.http.entity.HttpEntityWrapper
{
    public i(org.apache.http.HttpEntity httpentity)
    {
        super(httpentity);
    }

    public final InputStream getContent()
        throws IOException, IllegalStateException
    {
        InputStream inputstream = this.wrappedEntity.getContent();
        return new GZIPInputStream(inputstream);
    }

    public final long getContentLength()
    {
        return -1L;
    }
}
