/*
 * Creates Retrofit services backed by OkHttp. Each service call builds its own OkHttpClient and
 * Retrofit with 20-second read, connect and write timeouts, logging and header interceptors,
 * connection retry, a custom Gson converter and RxJava2 call adapters. The download variant adds
 * an interceptor that swaps each response body for a wrapper. Reads through that wrapper post
 * DownloadFile progress events on the default EventBus, so subscribers can follow the download
 * while the body is consumed.
 */
package com.cyleto.common.https;

import android.text.TextUtils;

import com.cyleto.common.https.converter.CustomGsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {

    public static HttpManager instance;

    private static final int DEFAULT_MILLISECONDS = 20000;

    private static final String[] VERIFY_HOST_NAME_ARRAY = {"fz.client-host.example", "www.client-host.example"};


    private HttpManager() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check, done under the lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }


    /**
     * A fresh client is built on each call, so services obtained separately share no connection
     * pool or settings. Retrofit requires basUrl to be a valid URL ending in '/' and throws
     * IllegalArgumentException otherwise.
     */
    private Retrofit createrRetrofit(String basUrl, boolean needDownload) {
        boolean isHttps = false;
        if (basUrl.startsWith("https://")) {
            isHttps = true;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        // Application interceptors run in the order they are added. The progress interceptor is
        // added last, so it sits closest to the network and wraps the body before the earlier
        // interceptors see the response.
        builder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .addInterceptor(getInterceptor())
                .addInterceptor(getHeaderInterceptor())
                .retryOnConnectionFailure(true);

        if (needDownload) {
            builder.addInterceptor(getDownloadProgressInterceptor());
        }


        OkHttpClient okHttpClient = builder.build();

        return new Retrofit.Builder()
                .baseUrl(basUrl)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

    }

    HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // TextUtils.isEmpty is also true for null, so a null or empty name is rejected before
            // matching.
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            boolean isShouldVerify = false;
            for (int i = 0; i < VERIFY_HOST_NAME_ARRAY.length; ++i) {
                // This is a substring match, so any longer host name that contains one of the
                // entries also passes.
                if (hostname.contains(VERIFY_HOST_NAME_ARRAY[i])) {
                    isShouldVerify = true;
                    break;
                }
            }
            return isShouldVerify;
        }
    };


    private Interceptor getInterceptor() {
        HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return mInterceptor;
    }

    private Interceptor getHeaderInterceptor() {

        return chain -> {
            Request request = chain.request();

            Request.Builder build = request.newBuilder();

            return chain.proceed(build.build());
        };
    }


    private Interceptor getDownloadProgressInterceptor() {
        return chain -> {
            // Proceeds first, then rebuilds the response with the same status and headers but a
            // progress-reporting body. Nothing is posted until that body is read.
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new DownLoadResponseBody(originalResponse.body()))
                    .build();
        };

    }


    /**
     * Delegates content type and length to the wrapped body and only intercepts reading, so
     * callers see the original metadata.
     */
    private class DownLoadResponseBody extends ResponseBody {

        private ResponseBody mResponseBody;

        private BufferedSource bufferedSource;

        public DownLoadResponseBody() {
        }

        public DownLoadResponseBody(ResponseBody responseBody) {
            mResponseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return mResponseBody.contentType();
        }

        @Override
        public long contentLength() {
            return mResponseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is created once and cached. A second source() call returns the
            // same stream, so bytes and the running total are not counted twice.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(getSource(mResponseBody.source()));

            }
            return bufferedSource;
        }

        private Source getSource(Source source) {

            return new ForwardingSource(source) {
                // Running byte count for this body only. Posted events carry no identifier of
                // which download they belong to.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Multiplying before dividing keeps precision in long arithmetic, e.g. 512 of
                    // 2048 bytes gives 25. After the end bytesRead is -1, so the total stays the
                    // same and the same percentage is posted again. Without a known length the
                    // progress is 0 until the end, then 100.
                    long contentLength = mResponseBody.contentLength();
                    int progress = contentLength > 0 ? (int) (totalBytesRead * 100 / contentLength) : (bytesRead == -1 ? 100 : 0);
                    // With a known length, End is posted on the read that reaches contentLength
                    // and again on the final -1 read. Every earlier read posts DownLoading.
                    if (progress >= 100) {
                        EventBus.getDefault().post(new DownloadFile(progress, DownloadFile.DownLoadStatus.End));
                    } else {
                        EventBus.getDefault().post(new DownloadFile(progress, DownloadFile.DownLoadStatus.DownLoading));
                    }

                    // Returns the delegate's count unchanged, including -1, so the caller still
                    // sees the end of the stream.
                    return bytesRead;
                }
            };
        }
    }


    /**
     * Plain service without the progress interceptor, so response bodies are read without posting
     * events.
     */
    public <T> T getRetrofitService(String baseUrl, Class<T> clazz) {
        return createrRetrofit(baseUrl, false).create(clazz);
    }

    /**
     * Every response body from this service posts progress events as it is read, not only file
     * downloads.
     */
    public <T> T getRetrofitService4Download(String baseUrl, Class<T> clazz) {
        return createrRetrofit(baseUrl, true).create(clazz);
    }

}
