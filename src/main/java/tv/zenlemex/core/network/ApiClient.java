/*
 * Turns BaseRequest objects into HTTP calls with OkHttp and returns the response body as text.
 * Each public method serializes the request's fields with Gson, leaving out the transient url. The
 * fields become query parameters, a form body, a JSON body or a multipart body. The work is
 * wrapped in Observable.fromCallable, so nothing is sent until subscription, and it then runs on
 * the subscribing thread. Every path ends in call, which turns non-2xx statuses and IO failures
 * into NetworkException. Cookies are kept in memory per host by the client's cookie jar.
 */
package tv.zenlemex.core.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 网络请求客户端：把请求发给服务器，返回响应体文本
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    /** 登录状态由服务器以 cookie 保存 */
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // Cookies merge by name: an old cookie is kept only if the response sets no cookie
            // with the same name. Example: stored a and b plus a response setting b gives a
            // followed by the new b.
            List<Cookie> stored = new ArrayList<>();
            List<Cookie> old = cookies.get(url.host());
            if (old != null) {
                for (Cookie cookie : old) {
                    if (!containsName(list, cookie.name())) {
                        stored.add(cookie);
                    }
                }
            }
            stored.addAll(list);
            cookies.put(url.host(), stored);
        }

        private boolean containsName(List<Cookie> list, String name) {
            for (Cookie cookie : list) {
                if (cookie.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            // A host with nothing stored gets a fresh empty list.
            return list == null ? new ArrayList<>() : list;
        }
    }).build();

    private final Gson gson = new Gson();

    /** 服务器 url 设置的名为 name 的 cookie 的值，没有时为 null */
    public String getCookie(String url, String name) {
        for (Cookie cookie : client.cookieJar().loadForRequest(HttpUrl.get(url))) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** 字段作为查询参数附在地址后 */
    public Observable<String> get(BaseRequest request) {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            // Gson omits null fields by default, so unset fields add no parameter. Arrays and
            // objects are sent as their JSON text; for example, a field holding [1,2] becomes the
            // parameter value [1,2] before URL encoding.
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                url.addQueryParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return call(new Request.Builder().url(url.build()).get().build());
        });
    }

    public Observable<String> post(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder body = new FormBody.Builder();
            JsonObject params = gson.toJsonTree(request).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                JsonElement value = entry.getValue();
                body.add(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return call(new Request.Builder().url(request.url).post(body.build()).build());
        });
    }

    /** 以 JSON 为请求体提交 */
    public Observable<String> postBody(BaseRequest request) {
        return Observable.fromCallable(() -> call(new Request.Builder().url(request.url)
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(request))).build()));
    }

    /** 以 multipart 提交，File 类型的字段作为文件上传 */
    public Observable<String> upload(BaseRequest request) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
                // Only JSON primitives become text parts here; object and array values are not
                // sent as text.
                if (entry.getValue().isJsonPrimitive()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue().getAsString());
                }
            }
            // getFields returns public fields, inherited ones included. Each File among them
            // becomes a file part named after the field, with the file's own name as the filename.
            for (Field field : request.getClass().getFields()) {
                Object value = field.get(request);
                if (value instanceof File) {
                    File file = (File) value;
                    body.addFormDataPart(field.getName(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            return call(new Request.Builder().url(request.url).post(body.build()).build());
        });
    }

    private String call(Request request) throws NetworkException {
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx response fails with its HTTP status; a transport IOException uses -1
            // because there is no status. try-with-resources closes the response after the body
            // has been read.
            if (!response.isSuccessful()) {
                throw new NetworkException(response.code(), response.message());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException(-1, e.getMessage());
        }
    }
}
