/*
 * A Volley GET request that saves the whole response body into a given file and hands that file to
 * the listener. Parsing runs on Volley's worker thread and writes the file there. Delivery then
 * passes the same file object to the success listener.
 */
package com.duapps.gifmaker.autoemoji.download;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriteRequest extends Request<File> {
    private final Response.Listener<File> listener;
    private final File outputFile;
    private final Response.ErrorListener errorListener;

    @Override
    protected void deliverResponse(File response) {
        this.notifySuccess(response);
    }

    public FileWriteRequest(String url, Response.Listener<File> listener, Response.ErrorListener errorListener, File outputFile) {
        super(0, url, errorListener);
        // The timeout starts at 5000 ms, with at most 2 retries and a backoff multiplier of 2.0.
        this.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2.0F));
        this.listener = listener;
        this.outputFile = outputFile;
        this.errorListener = errorListener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // The entire body is already held in memory here, and it is written out in one call.
        byte[] data = response.data;
        Response<File> iRequestDR;
        // The request refuses to append to or overwrite a file that already has content, and turns
        // that case into a request error instead.
        if (this.outputFile.length() > 0L) {
            VolleyError errorGroup = new VolleyError("target file is not empty");
            iRequestDR = Response.error(errorGroup);
        } else {
            try {
                FileOutputStream fileOS = new FileOutputStream(this.outputFile);
                try {
                    fileOS.write(data);
                } finally {
                    fileOS.close();
                }
            } catch (IOException e) {
                return Response.error(new VolleyError("cant write to file", e));
            }

            iRequestDR = Response.success(this.outputFile, HttpHeaderParser.parseCacheHeaders(response));
        }

        return iRequestDR;
    }

    protected void notifySuccess(final File file) {
        // The listener receives the target file field, which is the same object that parsing
        // returned on success.
        this.listener.onResponse(this.outputFile);
    }
}
