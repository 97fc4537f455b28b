/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk, not served by any registry here), under
 * the shrunk names the app calls. It never passes by itself: it asks the first URL for a
 * challenge, shows a plain captcha dialog with the challenge's question, and posts what the user
 * typed to the second URL; the server's answer goes to the listener, and the app then calls
 * e() (passed) or f() (failed) to close the dialog. Cancelling the dialog closes it unanswered.
 */
package com.geetest.sdk.Bind;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class c {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 15000;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public c(Context context) {
        this.context = context;
    }

    /** Debug logging; nothing to log here. */
    public void b(boolean debug) {
    }

    /** Request timeout in ms. */
    public void a(int timeout) {
        this.timeout = timeout;
    }

    /** Page load timeout in ms; there is no page here. */
    public void b(int webviewTimeout) {
    }

    /** Whether a touch outside closes the dialog. */
    public void a(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /** Starts: first request, then the dialog. */
    public void a(Context context, String firstUrl, String secondUrl, String thirdUrl, b listener) {
        new Thread(() -> {
            try {
                Map<String, String> params = listener.a();
                JSONObject first = new JSONObject(request(withParams(firstUrl, params), null));
                main.post(() -> {
                    listener.a(first);
                    JSONObject data = first.optJSONObject("data");
                    if (data == null) {
                        listener.c(first.optString("msg", "error"));
                        return;
                    }
                    showDialog(data, secondUrl, listener);
                });
            } catch (Exception e) {
                main.post(() -> listener.c(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private void showDialog(JSONObject data, String secondUrl, b listener) {
        String challenge = data.optString("challenge");
        EditText input = new EditText(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle("请输入验证码")
                .setMessage(data.optString("question"))
                .setView(input)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", (d, which) -> listener.a(1))
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The dialog stays up until the app calls e() or f().
            String answer = input.getText().toString();
            listener.a(answer);
            if (listener.c()) {
                listener.a(true, answer);
                return;
            }
            Map<String, String> form = new HashMap<>(listener.d());
            form.put("geetest_challenge", challenge);
            form.put("geetest_validate", answer);
            form.put("geetest_seccode", answer + "|jordan");
            new Thread(() -> {
                try {
                    String result = request(secondUrl, form);
                    main.post(() -> listener.b(result));
                } catch (Exception e) {
                    main.post(() -> listener.c(String.valueOf(e.getMessage())));
                }
            }).start();
        }));
        dialog.show();
        listener.b();
    }

    /** Passed: closes the dialog. */
    public void e() {
        dismiss();
    }

    /** Failed: closes the dialog. */
    public void f() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static String withParams(String url, Map<String, String> params) throws Exception {
        String query = encode(params);
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** GET when form is null, else POST of the form. */
    private String request(String url, Map<String, String> form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = encode(form);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
