/*
 * Runs dictionary lookups against a remote search service and passes the results to a
 * caller-supplied callback or to a WordSearchDialog. sdkInit must succeed first: it reads the
 * app's package info and signature digest and builds the jd instance, and every request method
 * checks initComplete before it sends anything. Each public entry point stores the callback, sets
 * isShowDialog and calls one private http method. That method builds a signed header map and a URL
 * from a numeric type code, runs the request through HttpHelper.request, normalizes the body with
 * jsonToData and stores it in mContentBean, while failureLogic maps any error to a code and
 * message. All state lives in this singleton, so a new call replaces the callback and result bean
 * of the call before it.
 */
package com.drarovex.sdk.search

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import app.dictionary.DeviceIdHelper
import app.dictionary.DeviceUtil
import app.dictionary.SignUtil
import com.google.gson.Gson
import com.drarovex.auth.JD
import com.drarovex.sdk.bean.WordSearchContentBean
import com.drarovex.sdk.bean.WordSearchContentInfoBean
import com.drarovex.sdk.network.JuDianOpenApiErrorCode
import dialog.WordSearchDialog
import http.HttpHelper
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.HashMap
import java.util.Locale
import javax.net.ssl.SSLHandshakeException

object JuDianSearchManager {

    /**
     * When true, results and errors are also pushed to mWordSearchDialog; only sdkTextSearchDialog
     * sets it, and every callback-based entry point clears it.
     */
    internal var isShowDialog = false
    private var initComplete = false

    private var mTextColor: String? = null
    private val mBackgroundColor: String? = null
    private val transparentDialogBackground = false

    /**
     * Set to the current time by sdkGetWordInfoByModules, sdkGetWordByBook and sdkGetBooks before
     * their request starts; nothing here reads it.
     */
    var searchStartTime = 0L

    private var mTypeface: Typeface? = null
    private var mTypefacePath: String? = null

    /**
     * Assigned only by sdkInit; getHeaderMap reads it for the authorization value and the distinct
     * id header.
     */
    private var jd: JD? = null

    /**
     * Holds a blank PackageInfo until sdkInit replaces it; getHeaderMap reads its packageName for
     * the package headers.
     */
    private var packageInfo: PackageInfo = PackageInfo()
    /**
     * Digest of the first signing certificate, set by sdkInit and sent in the signature header; if
     * reading the signature throws, it keeps its initial value.
     */
    private var md5Str: String = ""

    /**
     * An empty token returns at once and leaves initComplete unchanged. Otherwise the signature
     * digest and the jd instance are set up in two separate try blocks, so a signature failure is
     * only logged, and initComplete depends only on whether the JD constructor throws.
     */
    fun sdkInit(mToken: String, context: Context) {

        if (mToken.isEmpty()) {
            Log.e("DictOpenApi", "请检查token是否正确")
            return
        }
        try {
            packageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            md5Str = SignUtil.md5(packageInfo.signatures!!.get(0).toByteArray()).toString()
        } catch (e: Exception) {

            Log.e("DictOpenApi", "获取应用签名异常$e")
        }

        Log.i("DictOpenApi", "" + DeviceIdHelper.getDeviceId(context))
        // The same device id that is logged above is passed to the JD constructor.
        try {
            jd = JD(mToken, "search", DeviceIdHelper.getDeviceId(context))
            Log.i("DictOpenApi", "示例查词SDK初始化成功")
            initComplete = true
        } catch (e1: Exception) {
            initComplete = false
            Log.e("DictOpenApi", e1.message!!)
        }
    }

    /**
     * Shows the results in a dialog sized dialogWidth by dialogHeight: isShowDialog is set and the
     * stored callback is cleared, so this search reports only to mWordSearchDialog.
     */
    fun sdkTextSearchDialog(activity: Activity, text: String?, dialogWidth: Int, dialogHeight: Int) {

        isShowDialog = true
        mWordSearchCallback = null

        // Starts a type 0 request with an empty module string, so getRequestUrl adds no fields
        // parameters; mWordSearchDialog, which the success and failure paths write to, is assigned
        // right after this call.
        httpSearchWord(text!!, "")

        mWordSearchDialog =
            WordSearchDialog(activity, text, mBackgroundColor, mTextColor, transparentDialogBackground)

        mWordSearchDialog.setSize(dialogWidth, dialogHeight)

        mWordSearchDialog.show(activity.getFragmentManager(), "word_search_dialog")
    }

    /**
     * Reassigned by each sdkTextSearchDialog call; read only when isShowDialog is true.
     */
    internal lateinit var mWordSearchDialog: WordSearchDialog

    /**
     * Result holder that every request method replaces first; code and body are filled only when a
     * response body arrives.
     */
    var mContentBean: WordSearchContentInfoBean? = null

    /**
     * Type 0 search; module is a comma list that becomes repeated fields parameters. The header
     * map and the URL are built from the same text, type and module, so the URL that gets signed
     * is the one that is requested.
     */
    private fun httpSearchWord(text: String, module: String) {

        mContentBean = WordSearchContentInfoBean()
        // Without a successful sdkInit the auth error goes to the current callback and nothing is
        // sent; in dialog mode the callback is null, so the failure reaches no one.
        if (!initComplete) {
            mWordSearchCallback?.onFailed(
                JuDianOpenApiErrorCode().getERROR_AUTH(),
                "权限不正确，请检查SDK TOKEN是否正确"
            )
            return
        }

        val headerMap = getHeaderMap(text, 0, module)

        val requestUrl = getRequestUrl(text, 0, module)

        // The first lambda handles the response; the second receives any Throwable and passes it
        // to failureLogic.
        HttpHelper.request({

            val body = HttpHelper.searchWord(requestUrl, headerMap)

            // The response object is re-serialized with Gson into a JSON object string, then run
            // through jsonToData with type 0, which adds font URLs or a not-found message.
            body?.let {

                mContentBean!!.code = 200

                val bodyStr = Gson().toJsonTree(it).asJsonObject.toString()

                mContentBean!!.body = jsonToData(bodyStr, 0)

            }

            // If the body was null, mContentBean.body stays unset and neither the callback nor the
            // dialog hears anything.
            if (mContentBean!!.body != null) {
                mWordSearchCallback?.onSuccess(mContentBean)

                if (isShowDialog) {
                    mWordSearchDialog.showContent(mContentBean!!)
                }


            }


        }, {
            failureLogic(it)
        })

    }


    /**
     * Shared by sdkGetWordSearchType and sdkGetStructType; type selects the endpoint in
     * getRequestUrl and the parsing branch in jsonToData, and results go only to the callback,
     * never to the dialog.
     */
    private fun httpSearchType(text: String, type: Int, module: String) {

        mContentBean = WordSearchContentInfoBean()


        if (!initComplete) {
            mWordSearchCallback?.onFailed(
                JuDianOpenApiErrorCode().getERROR_AUTH(),
                "权限不正确，请检查SDK TOKEN是否正确"
            )
            return
        }

        val headerMap = getHeaderMap(text, type, module)
        val requestUrl = getRequestUrl(text, type, module)

        HttpHelper.request({

            val body = HttpHelper.searchType(requestUrl, headerMap)

            body?.let {

                mContentBean!!.code = 200

                // these types return data that is not a JSON object
                val bodyStr = if (type == 5 || type == 7 || type == 8) {
                    // For types 5, 7 and 8 the tree is serialized as it stands, and jsonToData
                    // later wraps this string instead of parsing it.
                    Gson().toJsonTree(it).toString()
                } else {
                    Gson().toJsonTree(it).asJsonObject.toString()
                }



                mContentBean!!.body = jsonToData(bodyStr, type)

            }


            if (mContentBean!!.body != null) {
                mWordSearchCallback?.onSuccess(mContentBean)
            }


        }) {
            failureLogic(it)
        }

    }



    /**
     * Fetches the dictionary list: with type 2, getRequestUrl returns a fixed URL with no query,
     * so text and module are passed empty.
     */
    private fun httpBooks() {

        mContentBean = WordSearchContentInfoBean()


        if (!initComplete) {
            mWordSearchCallback?.onFailed(
                JuDianOpenApiErrorCode().getERROR_AUTH(),
                "权限不正确，请检查SDK TOKEN是否正确"
            )
            return
        }

        val headerMap = getHeaderMap("", 2, "")

        HttpHelper.request({

            val body = HttpHelper.getBooks(headerMap)

            body?.let {

                mContentBean!!.code = 200

                // The body is stored through toString and never passes through jsonToData.
                mContentBean!!.body = it.toString()

            }


            if (mContentBean!!.body != null) {
                mWordSearchCallback?.onSuccess(mContentBean)
            }


        }) {
            failureLogic(it)
        }

    }

    /**
     * Type 1 search limited to the dictionaries in module, a comma list sent as repeated bookId
     * parameters; like httpSearchWord, it also updates the dialog when isShowDialog is set.
     */
    private fun httpSearchByBook(text: String, module: String) {

        mContentBean = WordSearchContentInfoBean()


        if (!initComplete) {
            mWordSearchCallback?.onFailed(
                JuDianOpenApiErrorCode().getERROR_AUTH(),
                "权限不正确，请检查SDK TOKEN是否正确"
            )
            return
        }

        val headerMap = getHeaderMap(text, 1, module)
        val requestUrl = getRequestUrl(text, 1, module)

        HttpHelper.request({

            val body = HttpHelper.searchByBook(requestUrl, headerMap)

            body?.let {

                mContentBean!!.code = 200

                val bodyStr = Gson().toJsonTree(it).asJsonObject.toString()

                mContentBean!!.body = jsonToData(bodyStr, 1)

            }


            if (mContentBean!!.body != null) {
                mWordSearchCallback?.onSuccess(mContentBean)
                if (isShowDialog) {
                    mWordSearchDialog.showContent(mContentBean!!)
                }
            }


        }) {
            failureLogic(it)
        }

    }

    /**
     * Maps a request error to a code and message, logs them, then reports to the callback and, in
     * dialog mode, to the dialog. Example: an HttpException with code 429 gives code 429 and a
     * fixed rate-limit message, while any other HTTP code keeps its code and uses the error body
     * text as the message.
     */
    internal fun failureLogic(e: Throwable) {
        var configStatusMessage: String? = ""
        var configStatusCode = 0
        if (e is HttpException) {

            if (e.code() == 429) {
                configStatusMessage = "请求过于频繁"
            } else {
                e.response()?.let {
                    configStatusMessage = it.errorBody()?.string()!!
                }

            }

            // For HTTP errors the reported code is the HTTP status itself; the other branches take
            // their codes from JuDianOpenApiErrorCode.
            configStatusCode = e.code()
        } else if (e is SocketTimeoutException) {
            configStatusCode = JuDianOpenApiErrorCode().getERROR_API_REQUEST_TIMEOUT()
            configStatusMessage = "请求超时"
        } else if (e is UnknownHostException || e is ConnectException) {
            configStatusCode = JuDianOpenApiErrorCode().getERROR_NET()
            configStatusMessage = "网络异常"
        } else if (e is SSLHandshakeException) {
            configStatusCode = JuDianOpenApiErrorCode().getERROR_SSL_HANDSHAKE()
            configStatusMessage = "请检查设备时间设置是否正确"
        } else {
            // Exceptions that match no branch print their stack trace and put their string form
            // into the message.
            e.printStackTrace()
            configStatusCode = JuDianOpenApiErrorCode().getERROR_OTHER()
            configStatusMessage = "其他错误:$e"
        }

        Log.e("DictOpenApi", " $configStatusCode $configStatusMessage")

        mWordSearchCallback?.onFailed(configStatusCode, configStatusMessage)

        if (isShowDialog) {
            mWordSearchDialog.showError(configStatusCode, configStatusMessage)
        }

    }

    /**
     * Replaced by each public search call and set to null by sdkTextSearchDialog; every request
     * path calls it through the null-safe operator, so a null value drops the result without
     * notice.
     */
    var mWordSearchCallback: WordSearchInfoCallback? = null

    /**
     * modules is a comma list, so "a,b" adds "&fields=a&fields=b" to the URL.
     */
    fun sdkGetWordInfoByModules(text: String, callback: WordSearchInfoCallback, modules: String) {

        searchStartTime = System.currentTimeMillis()

        mWordSearchCallback = callback
        isShowDialog = false

        httpSearchWord(text, modules)

    }


    /**
     * Builds the endpoint URL for a type code. text is URL-encoded as UTF-8, while params is split
     * on commas and appended as repeated parameters without encoding, and an unknown type returns
     * url at its initial value.
     */
    private fun getRequestUrl(
        text: String,
        type: Int,
        params: String
    ): String {

        var url = ""

        var textEncode = ""

        // If encoding throws, textEncode keeps its initial value and the query carries no text.
        try {
            textEncode = URLEncoder.encode(text, "utf-8")
        } catch (e: Exception) {
        }

        // Whitespace-only params count as empty, so no extra parameters are appended.
        val isParamsEmpty = params.trim().isEmpty()

        when (type) {

            //普通词语
            0 -> {

                val dataMap = hashMapOf<String, String>()
                dataMap["q"] = text

                url = "https://api.dictsearch.example/sdk/search/content?q=$textEncode&fontIn=body&maxSize=100"


                if (!isParamsEmpty) {
                    url +=multipleParams(params, "fields")
                }


            }

            //通过词典
            1 -> {
                url = "https://api.dictsearch.example/sdk/search/book/explain?q=$textEncode&fontIn=body&maxSize=100"
                if (!isParamsEmpty) {
                    url +=  multipleParams(params, "bookId")
                }

            }

            //词典列表
            2 -> {
                // Returns at once, so this URL never gets extra parameters.
                return "https://api.dictsearch.example/sdk/search/client"
            }

            //英文释义
            3 -> {
                url = "https://api.dictsearch.example/sdk/search/book/explain/english?q=$textEncode&fontIn=body&maxSize=100"

                if (!isParamsEmpty) {
                    url += multipleParams(params, "bookId")
                }

            }

            //中英词语
            4 -> {
                url = "https://api.dictsearch.example/sdk/search/book/explain/chinese_english?q=$textEncode&fontIn=body&maxSize=100"

                if (!isParamsEmpty) {
                    url += multipleParams(params, "bookId")
                }

            }

            //纪元换算
            5 -> {
                url = "https://api.dictsearch.example/sdk/search/epoch/conversion?q=$textEncode"

                if (!isParamsEmpty) {
                    url += multipleParams(params, "bookId")
                }

            }


            //古今地名
            6 -> {
                url = "https://api.dictsearch.example/sdk/search/ancient_modern_place_name/basic?q=$textEncode&fontIn=body"

                if (!isParamsEmpty) {
                    url += multipleParams(params, "bookId")
                }

            }

            //基本字义
            7 -> {
                url = "https://api.dictsearch.example/sdk/search/word/basic?q=$textEncode"

                if (!isParamsEmpty) {
                    url += multipleParams(params, "strokeFilter")
                }

            }

            //词语结构分类 定性检索
            8 -> {
                // Type 8 ignores params and sends only the query.
                url = "https://api.dictsearch.example/sdk/search/qualitative" + '?' + "q" + '=' + textEncode
            }

        }

        return url

    }

    /**
     * The same currentTime goes into the signed headers and into the x-jd-date header. The
     * signature is computed over getRequestUrl with the same arguments the caller uses to build
     * its URL, so the two calls must stay in step.
     */
    private fun getHeaderMap(
        text: String,
        type: Int,
        params: String
    ): Map<String, String> {

        val currentTime = SignUtil.getUtcTimestamp()



        System.out.println("currentTime  == " + currentTime)
        val packageName = packageInfo.packageName

        val appPackage = packageName.trim()


        val headerMap =  hashMapOf<String, String>()

        // If jd is null or signing throws, the stack trace is printed and the authorization header
        // is sent with an empty value; the request is not stopped.
        val authorization = try {
            val headers = HashMap<String, String>()
            //必传
            headers["host"] = "https://api.dictsearch.example"
            //精度时间戳（必传）
            headers["x-jd-date"] = currentTime
            //请求设备包名
            headers["x-jd-apk-pkg"] = appPackage
            //应用签名
            headers["x-jd-apk-md5"] = md5Str

            jd!!.generateAuthorization(
                "GET",
                getRequestUrl(text, type, params), null, currentTime, headers
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        headerMap.put("authorization", authorization)
        headerMap.put("x-jd-apk-pkg", appPackage)
        headerMap.put("x-jd-date", currentTime)
        headerMap.put("x-jd-version", "3")

        // With no jd instance the distinct id header is left out and an initialization error is
        // logged.
        jd?.let {

            val distinctId = it.getDistinctId()

            headerMap.put("x-jd-distinct-id", distinctId)

        } ?: run {
            Log.e("DictOpenApi", "初始化失败，请检查初始化方法传值是否正确")
        }

        headerMap.put("x-jd-device", DeviceUtil.deviceInfo())

        try {
            headerMap.put("x-jd-apk-md5", md5Str)
        }catch (e:Exception){
            Log.e("DictOpenApi", "缺少apk签名")
        }

        return headerMap

    }

    /**
     * Runs the type 8 structure search with no extra parameters and reports only to the callback.
     */
    fun sdkGetStructType(text: String, callback: WordSearchInfoCallback) {

        mWordSearchCallback = callback
        isShowDialog = false

        val wordsNatureType = 8

        httpSearchType(text, wordsNatureType, "")

    }

    /**
     * Splits moduleStr on commas and prefixes each piece with the given parameter name.
     */
    private fun multipleModules(moduleStr: String, param: String): String {

        var resultStr = ""

        val moduleArr = moduleStr.split(",").toTypedArray()
        moduleArr.forEach {
            resultStr += "&$param=$it"
        }

        return resultStr
    }

    /**
     * Splits on commas without trimming, so "a, b" with bookId gives "&bookId=a&bookId= b".
     */
    private fun multipleParams(paramsStr: String, param: String): String {

        var resultStr = ""

        val paramArr = paramsStr.split(",").toTypedArray()
        paramArr.forEach {
            resultStr += "&$param=${it}"
        }

        return resultStr
    }

    /**
     * Normalizes a response string. For types 5, 7 and 8 the raw string goes into a new bean's
     * data and the bean's toString is returned; every other type is parsed into
     * WordSearchContentBean, gets a not-found message when data is null and font URLs when a font
     * id is present, and is re-serialized with Gson.
     */
    internal fun jsonToData(body: String, type: Int): String {

        val searchResultBean = WordSearchContentBean()
        var bodyStr = ""

        if (type == 5 || type == 7 || type == 8) {
            bodyStr = body

            searchResultBean.data = bodyStr

            if (searchResultBean.data == null) {
                searchResultBean.message = "未找到相关数据"
            }

            return searchResultBean.toString()
        } else {
            val fromJson = Gson().fromJson(body, WordSearchContentBean().javaClass)

            if (fromJson.data == null) {
                fromJson.message = "未找到相关数据"

            }

            // A font id such as "abc" gets ttf and woff URLs built from it with the .ttf and .woff
            // extensions; a null or empty id leaves the font as it is.
            fromJson.font?.let {
                val fontId = it.id
                fontId?.let { id ->

                    if (id.isNotEmpty()) {
                        val ttfFontUrl = "https://api.dictsearch.example/font/$id.ttf?v=2"
                        val woffFontUrl = "https://api.dictsearch.example/font/$id.woff?v=2"
                        it.ttf = ttfFontUrl
                        it.woff = woffFontUrl
                    }

                }

            }

            val toJson = Gson().toJson(fromJson)

            return toJson

        }


    }

    fun getTextTypeface(): Typeface? {
        if (mTypeface != null && !TextUtils.isEmpty(mTypefacePath)) {
            mTypeface = Typeface.createFromFile(mTypefacePath)
        }
        return mTypeface
    }

    fun getTextTypefacePath(): String? {
        return mTypefacePath
    }

    /**
     * bookIds is a comma list sent as repeated bookId parameters; results go only to the callback.
     */
    fun sdkGetWordByBook(text: String, callback: WordSearchInfoCallback, bookIds: String) {

        searchStartTime = System.currentTimeMillis()

        mWordSearchCallback = callback
        isShowDialog = false

        httpSearchByBook(text, bookIds)


    }

    fun sdkGetWordSearchType(
        text: String,
        callback: WordSearchInfoCallback,
        type: String,
        params: String
    ) {

        mWordSearchCallback = callback
        isShowDialog = false

        // Matching ignores case, so "epoch" and "EPOCH" both give 5; "WORDS" and any name that
        // matches nothing give type 1.
        val wordsNatureType = when (type.lowercase(Locale.getDefault())) {

            "WORDS".lowercase(Locale.getDefault()) -> {
                1
            }

            "EPOCH".lowercase(Locale.getDefault()) -> {
                5
            }

            "PLACE_NAME".lowercase(Locale.getDefault()) -> {
                6
            }

            "ENGLISH".lowercase(Locale.getDefault()) -> {
                3
            }

            "CHINESE_ENGLISH".lowercase(Locale.getDefault()) -> {
                4
            }

            "BASIC".lowercase(Locale.getDefault()) -> {
                7
            }

            else -> {
                1
            }
        }



        httpSearchType(text, wordsNatureType, params)

    }

    /**
     * Requests the dictionary list and reports only to the callback.
     */
    fun sdkGetBooks(callback: WordSearchInfoCallback) {

        mWordSearchCallback = callback
        isShowDialog = false


        searchStartTime = System.currentTimeMillis()

        httpBooks()


    }

}
