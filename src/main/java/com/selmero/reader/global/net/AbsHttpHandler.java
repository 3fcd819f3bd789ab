/*
 * Builds and runs HTTP requests with OkHttp and hands every outcome to an OnHttpCallback as a
 * numeric event code plus data. Each public send method stores its per-request state (body bytes
 * or parameters, target path or Uri, resume and last-modified flags, sync) and then calls
 * performRequest with a method code and a result-type code. performRequest builds headers and
 * body, attaches the handler's RequestState tag, and then either opens an event stream or runs an
 * OkHttp Call, inline or enqueued. Responses go through handleResponse, which picks the string,
 * byte, file-path or Uri writer by result type. Errors go first to the optional exception listener
 * and then to onHttpEventError. Headers, body parameters and callbacks must be set before the send
 * call, and nothing here clears them afterwards, so a reused handler carries them into its next
 * request.
 */
package com.selmero.reader.global.net;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.APP;
import com.selmero.reader.global.net.callback.INetWork;
import com.selmero.reader.global.net.callback.InterceptorListener;
import com.selmero.reader.global.net.callback.NetworkHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.global.net.callback.OnHttpExceptionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import net.zendezo.FileWriteInfo;
import net.zendezo.ProgressResponseBody;
import net.zendezo.RequestState;

import fileutil.FileUtils;
import u3.HttpUtil;

//网络访问的核心管理类
public abstract class AbsHttpHandler extends NetworkHandler {
    /**
     * Receives every result, progress update and error through onHttpCallback(handler, event,
     * data). performRequest calls it without a null check on its early-exit paths.
     */
    public OnHttpCallback mListener;//有类实现这个接口
    /**
     * Per-handler request state, created in init and attached to each request as its OkHttp tag.
     * It carries the channel id, retry count, status, flag bits and the interceptor listener.
     */
    public RequestState mHttpChannelTag;

    /**
     * Method code used by performRequest's switch: 0 GET, 1 POST, 2 HEAD, 3 PUT, 4 PATCH.
     */
    private int mReqType = 0;//默认请求方式

    /**
     * Result-type code that handleResponse switches on: 0 string, 1 bytes, 2 file at
     * mFilePathName, 3 headers only, 5 content Uri. Code 3 has no case there, so a HEAD request
     * reaches the listener only through the header event 10.
     */
    private int mFinishType = 0;//默认请求的返回类型
    /**
     * Copied into the tag's retryCount on each performRequest.
     */
    private int mMaxRetryNumber = 1;//默认的重试次数

    /**
     * Size of the read buffer allocated by both file writers on each response.
     */
    private int mWriteBufferSize = 32768;//默认的下载缓存

    private String mFilePathName;//文件的下载路径和名字
    private byte[] mPostData;//提交到服务器的数据
    private Uri mFileUri;//下载文件写入的Uri
    private boolean mIsPostDownload = false;//POST 请求下载文件
    /**
     * When true, the existing file is never deleted, neither before the request nor on an error.
     */
    private boolean mFileIsContinue;

    //网络访问的一些返回值处理
    private boolean mFileIsLastModified;//是否记录响应头中的 last-modified
    private String mFileLastModified;//响应头中的 last-modified

    private Object mAddedData;

    private int mRespStatus;//最终返回的status


    /**
     * Set from the response's contentLength cast to int, so it is -1 when the length is unknown.
     */
    private int mFileSize;//下载的文件的长度（服务器）可以计算百分比
    /**
     * Grows by every chunk written in either file writer and is never reset here, so a reused
     * handler keeps counting from its earlier total.
     */
    private int mFileWriteLength = 0;//写文件的长度（本地）监听此回来做UI的显示


    /**
     * Keeps insertion order, and keys are stored exactly as given. isEventStream and
     * getRequestBody therefore match only the spellings "Accept" and "Content-Type".
     */
    private Map<String, String> mReqHeadMap = new LinkedHashMap<String, String>();
    /**
     * Filled by setResponseProperty with lowercased names. It is never cleared, so headers from a
     * redirect response stay unless a later response overwrites the same name.
     */
    private Map<String, String> mRespHeadMap = new LinkedHashMap<String, String>();
    /**
     * Several senders replace this map with the caller's map, so later addBodyParameter calls
     * write into the caller's object.
     */
    private Map<String, String> mBodyParameterMap = new HashMap<String, String>();
    private OnHttpExceptionListener mExceptionListener;
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Assigned only on the non-event-stream path and set back to null by cancel.
     */
    private Call mCall;
    private boolean mCanceled = false;
    public String mUrl;
    public String mHost;
    public String mUrlPath;
    /**
     * Shared by every handler and changed only under the class lock in init, so each handler gets
     * a distinct id. The first handler gets 1, the third gets 3.
     */
    private static long mGlobalChannelId = 0;
    /**
     * When true, performRequest runs Call.execute on the calling thread and handles the response
     * before returning.
     */
    public boolean sync = false;

    // ===================================================for user use
    public AbsHttpHandler() {
        super();
        init(getNetWorkHandler());//initialize for swfLogHandle
    }

    public AbsHttpHandler(INetWork netHandler) {
        super();
        init(netHandler);//initialize for swfLogHandle
    }

    private void init(INetWork netHandler) {

        // The log handler is kept in mLog and also passed to HttpUtil, whose log calls below tag
        // lines with this handler's channel id.
        HttpUtil.setLogger(mLog = getLogHandler());
        mNetWork = netHandler;

        synchronized (AbsHttpHandler.class) {
            if (mHttpChannelTag == null) {//the first request will be protected
                mHttpChannelTag = new RequestState();
            }
            // Because the counter is only incremented, it is 0 only while the first handler of the
            // process is being set up.
            if (mGlobalChannelId == 0) {//first channel of the application
                HttpUtil.log(1, false, "===ApplicationFirstChannel===");
            }
            mGlobalChannelId++;
            mHttpChannelTag.id = mGlobalChannelId;
        }
    }

    //support http get head post
    public void sendRequestForString(String uri, int requestType) {
        // requestType is passed straight through as the method code, for example 0 for GET or 1
        // for POST with the stored body.
        performRequest(uri, requestType, 0);
    }

    //for http post bytes
    @Deprecated
    public void sendRequestForByteArray(String url, byte[] postData) {
        mPostData = postData;
        // Setting Accept-Encoding explicitly stops OkHttp from adding gzip and unpacking it
        // transparently, so the raw bytes come back unencoded. The New variants leave the header
        // out and let OkHttp negotiate it.
        mReqHeadMap.put("Accept-Encoding", "identity");
        performRequest(url, 1, 1);
    }

    public void sendRequestForByteArrayNew(String url, byte[] postData) {
        mPostData = postData;
        performRequest(url, 1, 1);
    }

    //support http get bytes
    @Deprecated
    public void sendRequestForByteArray(String uri) {
        mReqHeadMap.put("Accept-Encoding", "identity");
        performRequest(uri, 0, 1);
    }

    //support http get bytes
    public void sendRequestForByteArrayNew(String uri) {
        performRequest(uri, 0, 1);
    }


    //support http get file
    public void sendRequestForFile(String uri, String filePathName) {
        // A fresh path download: performRequest deletes the old file first, and a failure deletes
        // the partial file.
        mFilePathName = filePathName;
        mFileIsContinue = false;
        performRequest(uri, 0, 2);
    }


    public void sendRequestForFile(String uri, Uri filePathName) {
        // Result type 5 writes through the content resolver. deleteFile works only on
        // mFilePathName, so nothing is removed for a Uri target beforehand or on error.
        mFileUri = filePathName;
        mFileIsContinue = false;
        performRequest(uri, 0, 5);
    }

    //support http get file support continue when failed
    public void getUrlFileContinue(String uri, String filePathName) {
        mFilePathName = filePathName;
        // Keeps the existing file and any partial data on failure, and fileWriteData appends new
        // bytes to it.
        mFileIsContinue = true;
        performRequest(uri, 0, 2);
    }

    //for http post file
    public void sendRequestForPostFile(String url, byte[] postData, String filePathName) {
        mPostData = postData;
        mFilePathName = filePathName;
        mFileIsContinue = false;
        // Marks the POST as a download. getRequestBody then skips the multipart upload branch, and
        // handleResponse writes the response to the file instead of returning it as text.
        mIsPostDownload = true;
        performRequest(url, 1, 2);
    }

    public void sendRequestForPostFile(String url, Map<String, String> postData, String filePathName, boolean isLastModified) {
        mBodyParameterMap = postData;
        mFilePathName = filePathName;
        // With isLastModified false the file at filePathName is kept on errors. With true,
        // mFileIsContinue is false and onHttpEventError deletes that file.
        mFileIsContinue = !isLastModified;
        performRequest(url, 1, 2);
    }

    public void sendRequestForPostFile(boolean sync, String url, Map<String, String> postData, String filePathName, boolean isLastModified) {
        this.sync = sync;
        mBodyParameterMap = postData;
        mFilePathName = filePathName;
        mFileIsContinue = !isLastModified;
        performRequest(url, 1, 2);
    }


    //support http get head post return string
    public void sendRequestForString(String url, byte[] postData) {
        mPostData = postData;
        performRequest(url, 1, 0);
    }

    //support http get head post return string
    public void sendRequestForString(String url, Map<String, String> postData) {
        mBodyParameterMap = postData;
        performRequest(url, 1, 0);
    }


    //download file with If-Modified-Since
    public void getUrlFileLastModified(String url, String filePathName, String lastModifiedTime) {
        mFilePathName = filePathName;
        mFileIsContinue = false;
        // The flag makes the interceptor keep the last-modified header and fileWriteData overwrite
        // rather than append. A 304 reply leaves the cached file as it is and sends event 9.
        mFileIsLastModified = true;
        // An empty or null time sends no If-Modified-Since header, so the server returns the full
        // file.
        if (lastModifiedTime != null && lastModifiedTime.length() > 0) {
            setRequestProperty("If-Modified-Since", lastModifiedTime);
        }
        performRequest(url, 0, 2);
    }

    //synchronous request
    public void getUrlStringSync(String url) {
        sync = true;
        performRequest(url, 0, 0);
    }

    public void getUrlStringSync(String url, byte[] postData) {
        mPostData = postData;
        sync = true;
        performRequest(url, 1, 0);
    }

    public void getUrlStringSync(String url, Map<String, String> postData) {
        mBodyParameterMap = postData;
        sync = true;
        performRequest(url, 1, 0);
    }


    public void getUrlHead(String uri) {
        // HEAD with result type 3, so the caller gets only the status and the header map via event
        // 10.
        performRequest(uri, 2, 3);
    }

    // ===================================================for netcore use
    @Deprecated
    public void enableGZip() {

    }

    @Deprecated
    public void setFileContinueBaseRange(long range_start, long range_end) {
    }

    public void setMaxRetryCount(int retryCount) {
        // Values below 1 are raised to 1; for example 0 or -5 becomes 1.
        mMaxRetryNumber = Math.max(retryCount, 1);
    }

    public void setOnHttpCallback(OnHttpCallback callback) {
        this.mListener = callback;
    }

    public void setOnHttpExceptionListener(OnHttpExceptionListener exceptionlistener) {
        this.mExceptionListener = exceptionlistener;
    }

    public void setPostParamsData(String postData) {
        // The string's bytes take precedence over any body parameters in getRequestBody.
        mPostData = postData.getBytes();
    }

    public void setRequestProperty(String key, String value) {
        // No filtering here. An empty or invalid name or value makes getHeaders stop at that
        // entry.
        mReqHeadMap.put(key, value);
    }

    public void setRequestProperty(Map<String, String> headerProp) {
        if (headerProp == null) return;
        for (Map.Entry<String, String> entry : headerProp.entrySet()) {//header can't null cause okhttp
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                mReqHeadMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void addBodyParameter(String key, String value) {
        mBodyParameterMap.put(key, value);
    }

    public void addBodyParameter(Map<String, String> paramMap) {
        if (paramMap == null) return;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // Null values are stored. The urlencoded form body skips them, while the JSON body
            // serializes them.
            mBodyParameterMap.put(entry.getKey(), entry.getValue());
        }
    }

    public void setRecvBufSize(int size) {
        // Zero or negative sizes are ignored, keeping the previous buffer size.
        if (size <= 0) return;
        mWriteBufferSize = size;
    }

    /**
     * Setting mCanceled keeps isCanceled true from now on, so later callbacks stay silent. Nothing
     * happens if no call has been created yet.
     */
    public void cancel() {
        if (mCall != null && !isCanceled()) {
            mCall.cancel();
            mCall = null;
            mCanceled = true;
            HttpUtil.log(mHttpChannelTag.id, false, "cancel ");
        }
    }

    public int getContentLength() {
        int contentLength = 0;
        // Response header names are lowercased when stored, so the lowercase key matches any
        // spelling the server used. A missing header gives 0, and a value such as "abc" or
        // "3000000000" fails to parse, is logged and also gives 0.
        String contentLengthStr = mRespHeadMap.get("content-length");
        try {
            if (!TextUtils.isEmpty(contentLengthStr)) {
                contentLength = Integer.parseInt(contentLengthStr);
            }
        } catch (Exception e) {
            HttpUtil.log(mHttpChannelTag.id, true, "parse content-length err:" + e.getMessage());
        }
        return contentLength;
    }


    public void deleteFile() {
        // Only the path target is deleted. A Uri target from the Uri download is never touched.
        if (mFilePathName != null && mFilePathName.length() != 0) FileUtils.deleteFile(mFilePathName);
    }


    public boolean isUrlSafeChar(char c) {
        // '%' and '+' count as safe, so text that is already escaped passes through unchanged
        // instead of being escaped a second time.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || (c == '_' || c == '-' || c == '~' || c == ':' || c == '/' || c == '=' || c == '?' || c == '&'
                || c == '%' || c == '+');
    }

    /**
     * Escapes one character at a time. For example "a b#c" becomes "a+b%23c", because URLEncoder
     * turns a space into '+' and '#' into "%23". '.' is not in the safe list but passes through
     * URLEncoder unchanged.
     */
    public String transformUrl(String url) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char chr = url.charAt(i);
            if (isUrlSafeChar(chr)) {
                builder.append(chr);
            } else {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(chr), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return builder.toString();
    }

    private void setResponseProperty(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            // Names are lowercased, and a repeated header keeps only its last value; for example
            // two Set-Cookie lines leave only the second in the map.
            mRespHeadMap.put(headers.name(i).toLowerCase(), headers.value(i));
        }
    }

    public Map<String, String> getResponseProperty() {//可以返回所有
        // Returns the live map, so callers see headers added by later responses.
        return mRespHeadMap;
    }

    /**
     * get response header by key, suit for html response content
     */
    public String getResponseProperty(final String key) {
        // The key is lowercased to match the stored names, making the lookup case-insensitive.
        return mRespHeadMap.get(key.toLowerCase());
    }

    public void setHttpTag(Object tag) {
        if (mHttpChannelTag == null) {//the first request will be protected
            mHttpChannelTag = new RequestState();
        }
        // The tag travels with the request, so this object comes back wherever the request's
        // RequestState is read.
        mHttpChannelTag.tag = tag;
    }

    public Object getAddedData() {
        return mAddedData;
    }

    public void setAddedData(Object data) {
        mAddedData = data;
    }

    public String getCdnUrl() {
        // The URL after transformUrl, or a Location value stored by the interceptor for a 301, 302
        // or 303 reply.
        return mUrl;
    }

    private void onHttpEventError(String error) {
        // Logging is skipped after cancellation, but the file deletion below still runs.
        if (!isCanceled())
            HttpUtil.log(mHttpChannelTag.id, true, error);

        // A fresh download's partial file is removed whenever the request fails or is canceled.
        if (!mFileIsContinue) deleteFile();
        if (!isCanceled() && mListener != null) {
            // Event 0 carries the error text.
            mListener.onHttpCallback(this, 0, error);
        }
    }

    private void onHttpEventFile(int eventFile) {
        if (mListener == null) return;
        // Snapshot of the download state: path, server size, bytes written so far and the captured
        // last-modified value. It is sent with event 8 per chunk and event 7 on completion.
        FileWriteInfo fProgress = new FileWriteInfo();
        fProgress.filePathName = mFilePathName;
        fProgress.fileSize = mFileSize;
        fProgress.fileWriteLength = mFileWriteLength;
        fProgress.lastModified = mFileLastModified;
        mListener.onHttpCallback(this, eventFile, fProgress);
    }

    /**
     * This reports canceled after cancel, or when the current call has been canceled. Before a
     * call exists, and on the event-stream path, which never assigns mCall, it reports not
     * canceled. A failure inside the check also counts as canceled.
     */
    private boolean isCanceled() {
        boolean aRet = true;
        try {
            aRet = mCanceled || (mCall != null && mCall.isCanceled());
        } catch (Throwable ex) {
        }
        return aRet;
    }

    private boolean isEventStream() {
        // Only an exact "Accept" key with exactly this value selects the event-stream path;
        // "accept" or a value with extra types does not.
        return "text/event-stream".equals(mReqHeadMap.get("Accept"));
    }

    // ===================================================private
    private void performRequest(String uri, int postType, int fileType) {

        try {
            // Network type -1 ends the request with event 0 before anything is built.
            if (mNetWork != null && mNetWork.getNetWorkType() == -1) {
                mListener.onHttpCallback(AbsHttpHandler.this, 0, "net invalid");
                return;
            }

            if (FileUtils.isEmptyOrNullString(uri)) {
                mListener.onHttpCallback(AbsHttpHandler.this, 0, "url is null");
                return;
            }
            // HttpUrl.parse returns null for a URL OkHttp cannot parse, so this call throws, and
            // the Throwable handler below reports it as an error.
            HttpUrl.parse(uri).host();
            // transformUrl runs on the original text, and the host check above is done before this
            // rewrite.
            mUrl = transformUrl(uri);//url format process, sometimes may have illegal char
            mReqType = postType;//保存请求方式
            mFinishType = fileType;//保存返回的格式类型

            // A POST that is not a POST download uses mFilePathName as the upload source, so the
            // file must be kept. Any other file download that neither resumes nor checks
            // last-modified removes the old file before the request.
            if (mReqType == 1 && !mIsPostDownload) {//POST 上传文件时不删除本地文件
            } else if (mFinishType == 2 && !mFileIsContinue && !mFileIsLastModified) {
                deleteFile();
            }

            // The tag lets the client and interceptors obtained from HttpUtil find this handler's
            // RequestState.
            Request.Builder reqBuilder = new Request.Builder()
                    .url(mUrl)
                    .tag(mHttpChannelTag);

            // The channel tag carries retry and routing data for the client that HttpUtil
            // builds.
            mHttpChannelTag.retryCount = mMaxRetryNumber;
            mHttpChannelTag.method = uri;
            // Network type 3 sets bit 1 in the tag's flags. Bit 2 is set by the failure paths
            // below.
            if (mNetWork != null && mNetWork.getNetWorkType() == 3) {
                mHttpChannelTag.flags |= 1;
            }
            reqBuilder.headers(getHeaders());

            // A code outside 0 to 4 leaves the builder at OkHttp's default method, GET.
            switch (mReqType) {
                case 0:
                    reqBuilder = reqBuilder.get();
                    break;
                case 1:
                    reqBuilder = reqBuilder.post(getRequestBody());
                    break;
                case 2:
                    reqBuilder = reqBuilder.head();
                    break;
                case 4:
                    reqBuilder = reqBuilder.patch(getRequestBody());
                    break;
                case 3:
                    reqBuilder = reqBuilder.put(getRequestBody());
                    break;
            }

            //record status and headers, follow the redirect location
            mHttpChannelTag.interceptorListener = new InterceptorListener() {
                @Override
                public void onInterceptRequest(Request request) {
                }

                @Override
                public void onInterceptResponse(Response resp) {
                    if (resp != null) {
                        mRespStatus = resp.code();
                        // For 301, 302 or 303, the location header is read reflectively from the
                        // body's "headers" field; any failure there is printed and ignored.
                        if (isLocaltionStatus() && resp.body() != null) {
                            try {
                                String location = ((Headers) getField((RealResponseBody) resp.body(), "headers")).get("location");
                                if (!TextUtils.isEmpty(location)) {
                                    mUrl = location;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The headers are copied and last-modified is captured only when a
                        // listener is set.
                        if (mListener != null) {
                            setResponseProperty(resp.headers());
                            if (mFileIsLastModified) {
                                mFileLastModified = mRespHeadMap.get("last-modified");
                            }
                            mListener.onHttpCallback(AbsHttpHandler.this, 10, mRespHeadMap);
                        }
                    }
                }
            };

            Request req = reqBuilder.build();//unified build

            // Host and encoded path come from the built request and are passed to the monitor
            // reports in every error path.
            HttpUrl tempHttpUrl = req.url();
            mHost = tempHttpUrl.host();
            mUrlPath = tempHttpUrl.encodedPath();

            OkHttpClient client = HttpUtil.getClient(mHttpChannelTag);

            // The event-stream path never creates mCall, so cancel does nothing for it.
            if (isEventStream()) {
                RealEventSource eventSource = new RealEventSource(req, new EventSourceListener() {

                    @Override
                    public void onOpen(EventSource call, Response response) {
                        super.onOpen(call, response);
                        // Only the status is recorded on open; the data arrives per event.
                        mRespStatus = response.code();
                        mHttpChannelTag.status = mRespStatus;
                    }

                    @Override
                    public void onEvent(EventSource call, String id, String type, String data) {
                        super.onEvent(call, id, type, data);
                        // Each server event is delivered on its own as event 5 with its data
                        // string.
                        handleResponse(call, id, type, data);
                    }

                    @Override
                    public void onFailure(EventSource call, Throwable throwable, Response response) {
                        super.onFailure(call, throwable, response);
                        // Uses the same error path as an ordinary call, but without consulting the
                        // exception listener.
                        onHttpEventError("call error:" + throwable);
                        HttpUtil.reportMonitor(999, mHttpChannelTag.state, throwable.toString(), mHost, mUrlPath, throwable);
                        mHttpChannelTag.flags |= 2;
                        HttpUtil.logNetStatus(mHttpChannelTag);
                    }

                    @Override
                    public void onClosed(EventSource call) {
                        super.onClosed(call);
                    }
                });
                eventSource.connect(client);
            } else {
                mCall = client.newCall(req);
                if (sync) {
                    // execute blocks, and its IOException falls into the catch blocks below rather
                    // than into an onFailure callback.
                    handleResponse(mCall.execute());
                } else {
                    mCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call httpCall, IOException e) {

                            // A listener that returns true takes over the failure, and no error
                            // event, report or flag follows.
                            if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                                return;
                            }
                            if (isCanceled()) {
                                return;
                            }
                            onHttpEventError("call error:" + e);
                            HttpUtil.reportMonitor(999, mHttpChannelTag.state, e.toString(), mHost, mUrlPath, e);
                            mHttpChannelTag.flags |= 2;
                            HttpUtil.logNetStatus(mHttpChannelTag);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // The body is consumed and closed inside handleResponse.
                            handleResponse(response);
                        }
                    });
                }
            }
        } catch (SocketTimeoutException e) {
            // Timeouts are reported to the monitor with code 2; every other failure uses 999.
            if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                return;
            }

            if (!isCanceled()) {
                onHttpEventError("performRequest error:" + e);
                HttpUtil.reportMonitor(2, mHost, mHttpChannelTag.state, mUrlPath, e.getMessage());
                mHttpChannelTag.flags |= 2;
                HttpUtil.logNetStatus(mHttpChannelTag);
            }
        } catch (Throwable e) {
            // This handler also catches runtime errors from building the request, such as the null
            // host check above.
            if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                return;
            }

            if (!isCanceled()) {
                onHttpEventError("performRequest error:" + e);
                HttpUtil.reportMonitor(999, mHttpChannelTag.state, e.toString(), mHost, mUrlPath, e);
                mHttpChannelTag.flags |= 2;
                HttpUtil.logNetStatus(mHttpChannelTag);
            }
        }
    }

    private RequestBody getRequestBody() {//GET 请求的参数已经写在 url 中了
        // Raw bytes win over every other body source, using the caller's Content-Type or the
        // urlencoded default.
        if (mPostData != null) {
            String contentType = mReqHeadMap.get("Content-Type");
            if (FileUtils.isEmptyOrNullString(contentType)) {
                return RequestBody.create(CONTENT_TYPE, mPostData);
            } else {
                return RequestBody.create(MediaType.parse(contentType), mPostData);
            }
        } else if (!mIsPostDownload && mReqType == 1 && mFinishType == 2) {
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (mBodyParameterMap != null && mBodyParameterMap.size() > 0) {
                for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
                    // Each parameter becomes its own form part whose value is sent as text with no
                    // media type.
                    requestBody.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                            RequestBody.create(null, entry.getValue()));
                }
            }
            File file = new File(mFilePathName);
            // If the file does not exist, the multipart body holds only the parameters. The file
            // part is named "file" and uses the full path as its filename.
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtils.getMimeType(mFilePathName)), file);
                requestBody.addFormDataPart("file", mFilePathName, fileBody);
            }
            return requestBody.build();
        } else {
            // Without a Content-Type the parameters form an urlencoded body; with one they become
            // JSON of that type.
            String contentType = mReqHeadMap.get("Content-Type");
            if (FileUtils.isEmptyOrNullString(contentType)) {
                FormBody.Builder requestBody = new FormBody.Builder();
                try {
                    for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
                        // Entries with a null key or value are dropped; for example {a=1, b=null}
                        // gives "a=1".
                        if (entry == null || entry.getKey() == null || entry.getValue() == null)
                            continue;
                        requestBody.add(entry.getKey(), entry.getValue());
                    }
                    return requestBody.build();
                } catch (Exception e) {
                    HttpUtil.log(mHttpChannelTag.id, true, "getRequestBody error:" + e);
                }
            } else {
                // For example {a=1} with Content-Type application/json sends {"a":"1"}.
                String bodyJson = JSON.toJSONString(mBodyParameterMap);
                return RequestBody.create(MediaType.parse(contentType), bodyJson);
            }
            // This is reached only when building the form failed. The error is logged here, and
            // performRequest reports the request without a body once.
            return null;
        }
    }

    private Headers getHeaders() {
        // Header order follows the insertion order of mReqHeadMap.
        Headers.Builder headBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : mReqHeadMap.entrySet()) {
                // An invalid header aborts the loop and is logged. The headers added before it are
                // still returned.
                headBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            HttpUtil.log(mHttpChannelTag.id, true, "getHeaders error:" + e);
        }
        return headBuilder.build();
    }

    /**
     * Reads a field by name through reflection, possibly a private or inherited one. It returns
     * null when the object is null, the field is not found or it cannot be read.
     */
    public static Object getField(Object object, String fieldName) {
        Object result = null;
        if (object == null) {
            return null;
        }
        Class<?> clazz = object.getClass();
        Field field = null;
        // Starts at the runtime class and moves up the superclasses until a class declares the
        // field or Object has been passed.
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                result = field.get(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isLocaltionStatus() {
        // Only these three codes make the interceptor take the Location header; 307 and 308 do
        // not.
        return (mRespStatus == 301 || mRespStatus == 302 || mRespStatus == 303);
    }

    private static final int DEFAULT_WRITE_BUF_SIZE = 32768;

    private boolean fileWriteDataUri(Response resp) throws IOException {
        // Returns false with no Uri, so handleResponse sends no completion event.
        if (mFileUri == null) {
            return false;
        }
        boolean aRet = true;

        // The body is wrapped in a ProgressResponseBody built with the listener and this handler
        // before it is read.
        resp = resp.newBuilder()
                .body(new ProgressResponseBody(resp.body(), mListener, AbsHttpHandler.this))
                .build();

        int numRead = 0;
        byte[] buf = new byte[mWriteBufferSize];
        FileOutputStream fos = null;
        InputStream bis = null;
        try {
            bis = resp.body().byteStream();
            // A length above Integer.MAX_VALUE wraps when cast to int.
            mFileSize = (int) resp.body().contentLength();
            // The descriptor opens in "w" mode on the Uri set by the Uri download method.
            ParcelFileDescriptor contentProvider = APP.getContext().getContentResolver().openFileDescriptor(mFileUri, "w");
            fos = new FileOutputStream(contentProvider.getFileDescriptor());
            while ((numRead = bis.read(buf)) != -1) {
                // Cancellation is checked after each read, before the write. It stops the loop
                // with the partial data kept and returns false, so event 7 is not sent.
                if (isCanceled()) {
                    aRet = false;
                    break;
                }
                mFileWriteLength += numRead;
                fos.write(buf, 0, numRead);
                onHttpEventFile(8);//写入进度
            }
            fos.flush();
        } finally {
            Util.closeQuietly(bis);
            Util.closeQuietly(fos);
            // Closing the response here also releases the connection, even when the loop stopped
            // early.
            Util.closeQuietly(resp);
        }
        return aRet;
    }


    private boolean fileWriteData(Response resp) throws IOException {
        boolean aRet = true;

        resp = resp.newBuilder()
                .body(new ProgressResponseBody(resp.body(), mListener, AbsHttpHandler.this))
                .build();

        int numRead = 0;
        byte[] buf = new byte[mWriteBufferSize];
        FileOutputStream fos = null;
        InputStream bis = null;
        try {
            bis = resp.body().byteStream();
            mFileSize = (int) resp.body().contentLength();
            // Parent directories are created only when the target file does not exist yet.
            if (!FileUtils.isExistingFile(mFilePathName)) {
                FileUtils.ensureDirectory(mFilePathName);
            }
            // The file opens in append mode, except for a last-modified download, which replaces
            // the cached file. A resumed download adds to the bytes already on disk. Another fresh
            // download starts empty because performRequest deleted the file first.
            fos = new FileOutputStream(mFilePathName, !mFileIsLastModified);
            while ((numRead = bis.read(buf)) != -1) {
                if (isCanceled()) {
                    aRet = false;
                    break;
                }
                mFileWriteLength += numRead;
                fos.write(buf, 0, numRead);
                onHttpEventFile(8);//写入进度
            }
            fos.flush();
        } finally {
            Util.closeQuietly(bis);
            Util.closeQuietly(fos);
            Util.closeQuietly(resp);
        }
        return aRet;
    }

    private void handleResponse(EventSource eventCall, String id, String type, String body) {
        // The tag's lastModified field receives the data length of each event, as the string path
        // does.
        mHttpChannelTag.lastModified = body.length();
        HttpUtil.log(mHttpChannelTag.id, false, "url:" + mUrl + ":body:" + body);
        this.mListener.onHttpCallback(this, 5, body);
    }

    private void handleResponse(Response resp) {
        try {
            // A canceled call still goes through onHttpEventError, which stays silent but deletes
            // a fresh download's file.
            if (isCanceled()) {
                onHttpEventError("call is canceled");
                return;
            }
            mRespStatus = resp.code();
            mHttpChannelTag.status = mRespStatus;
            // OkHttp counts only 200 to 299 as successful. Every other status ends the handling
            // here.
            if (!resp.isSuccessful()) {
                // A 304 answers an If-Modified-Since request with event 9 and no error.
                if (mRespStatus == 304 && !isCanceled() && mListener != null) {
                    mListener.onHttpCallback(this, 9, null);
                }
                if (mRespStatus >= 400) {
                    // Status 699 skips the monitor report but still sends the error event.
                    if (mRespStatus != 699) {
                        HttpUtil.reportMonitor(4, mRespStatus, mUrlPath, mHttpChannelTag.state, mHost);
                    }
                    onHttpEventError("status error:" + mRespStatus);
                }
                // Statuses from 300 to 399 other than 304, and 1xx statuses, end with no event at
                // all.
                return;
            }

            switch (mFinishType) {
                case 0:
                    // A missing listener skips reading the body; the finally block still closes
                    // the response.
                    if (isCanceled() || this.mListener == null) {
                        return;
                    }
                    // The whole body is read into memory as one string and sent as event 5.
                    String data = resp.body().string();
                    if (data != null) {
                        mHttpChannelTag.lastModified = data.length();
                    }
                    HttpUtil.log(mHttpChannelTag.id, false, "url:" + mUrl + ":body:" + data);
                    mListener.onHttpCallback(this, 5, data);
                    return;

                case 1:
                    if (isCanceled() || this.mListener == null) {
                        return;
                    }
                    // The whole body is read into memory and sent as event 6.
                    byte[] byteData = resp.body().bytes();
                    if (byteData != null) {
                        mHttpChannelTag.lastModified = byteData.length;
                    }
                    mListener.onHttpCallback(this, 6, byteData);
                    return;


                case 5:
                    // Same flow as the path download below, written through the content resolver
                    // instead.
                    try {
                        if (isCanceled()) {
                            return;
                        }
                        mHttpChannelTag.lastModified = resp.body().contentLength();
                        if (fileWriteDataUri(resp)) {
                            onHttpEventFile(7);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();

                        if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                            return;
                        }

                        if (isCanceled()) {
                            return;
                        }

                        onHttpEventError(e.getMessage());
                        if (!isCanceled()) {
                            HttpUtil.reportMonitor(999, mHttpChannelTag.state, e.toString(), mHost, mUrlPath, e);
                        }
                    }
                    return;
                case 2:
                    // For a multipart upload, the server's reply is read as text and sent as event
                    // 5 instead of being written to the upload file.
                    if (mReqType == 1 && !mIsPostDownload && mFinishType == 2) {
                        if (!isCanceled() && mListener != null) {
                            String strData = resp.body().string();
                            mListener.onHttpCallback(this, 5, strData);
                            return;
                        }
                        return;
                    }
                    try {
                        if (isCanceled()) {
                            return;
                        }
                        // The tag's lastModified field records the declared content length before
                        // writing starts.
                        mHttpChannelTag.lastModified = resp.body().contentLength();
                        if (fileWriteData(resp)) {
                            onHttpEventFile(7);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A fresh download's partial file is removed before the exception listener
                        // gets its chance.
                        if (!mFileIsContinue) {
                            deleteFile();
                        }

                        if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                            return;
                        }

                        if (isCanceled()) {
                            return;
                        }

                        onHttpEventError(e.getMessage());
                        if (!isCanceled()) {
                            HttpUtil.reportMonitor(999, mHttpChannelTag.state, e.toString(), mHost, mUrlPath, e);
                        }
                    }
                    return;
            }
        } catch (Exception e) {
            // Unlike the other paths, flag bit 2 is set here before the exception listener is
            // asked.
            mHttpChannelTag.flags |= 2;
            if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpHandler.this, e))) {
                return;
            }
            if (isCanceled()) {
                return;
            }
            onHttpEventError("handleResponse error:" + e);
            if (!isCanceled()) {
                HttpUtil.reportMonitor(999, mHttpChannelTag.state, e.toString(), mHost, mUrlPath, e);
            }
        } finally {
            // Runs on every path, including after the body was already read or written.
            Util.closeQuietly(resp);//resp must closed  avoid memory leak
            HttpUtil.logNetStatus(mHttpChannelTag);
        }
    }

    public boolean strictCheckHost(String host) {
        // The host check is passed on to HttpUtil unchanged.
        return HttpUtil.isReaderHost(host);
    }
}
