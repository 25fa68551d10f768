/*
 * Request body that streams a file to OkHttp and reports upload progress to a ProgressCallback as
 * bytes are written.
 */
package com.Mibetix.idealoa.model.net;

import com.Mibetix.idealoa.utils.CloseUtils;
import com.Mibetix.idealoa.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    private MediaType mediaType;
    private File file;
    private ProgressCallback reqCallback;

    public ProgressRequestBody(MediaType mediaType, File file, ProgressCallback reqCallback) {
        this.mediaType = mediaType;
        this.file = file;
        this.reqCallback = reqCallback;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        // Read from the file on each call, so the length matches the file at the moment OkHttp
        // asks.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Moves up to 6144 bytes at a time from the file to the sink and reports the running total
        // on the thread writing the body; a 15000-byte file could report 6144, 12288 and 15000.
        // Errors are logged and rethrown, and the file source is closed either way.
        Source source = null;
        try {
            source = Okio.source(file);
            Buffer buffer = new Buffer();
            long sumLength = contentLength();
            long currentLength = 0;
            for (long readCount; (readCount = source.read(buffer, 1024 * 6)) != -1; ) {
                sink.write(buffer, readCount);
                currentLength += readCount;
                //回调progress发送进度
                if (reqCallback != null) {
                    reqCallback.onRoegress(sumLength, currentLength);
                }
            }
        }catch (Exception e){
            LogUtil.logE("ProgrressRequestBody",e.getMessage());
            throw e;
        }finally {
            CloseUtils.close(source);
        }
    }
}
