/*
 * Sends form requests and returns the reply body. openUrl and opennewUrl both go through request,
 * which puts the url-encoded parameters in the query for GET. For POST it sends them as a
 * url-encoded body, or through multipartBody when a file path is given, then turns HTTP error
 * statuses into exceptions and reads the body as UTF-8 with readAll. createUrlEncryptCode changes
 * a Bundle in place, so it must run after every other parameter is put and before the request that
 * sends them. No state is shared beyond constants.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helpers of the SDK: form requests to the game server, url encoding, the request signature.
 */
public class Http {
	static String TAG = "AlriTraHttp";

	/** Name of the signature parameter createUrlEncryptCode adds. */
	public static final String SIGN = "sign";
	/** Shared key appended to the signed text (the server holds the same key). */
	public static final String SIGN_KEY = "alritra-sdk-sign-key";

	/**
	 * Timeouts are in milliseconds: 15 s to connect, 30 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Every multipart part is separated by this fixed boundary, which the part contents must not
	 * contain.
	 */
	private static final String BOUNDARY = "----AlriTraFormBoundary7MA4YWxk";

	/**
	 * Request to the game server. POST sends the parameters as a form (GET, when asked, puts them
	 * in the query). A non-empty file path sends a multipart form with that file as part "file".
	 * A missing page throws FileNotFoundException, other HTTP errors IOException.
	 */
	public static String openUrl(String url, String method, Bundle params, String file)
			throws FileNotFoundException, MalformedURLException, IOException {
		return request(url, method, params, file);
	}

	/**
	 * Request to another host (help pages, support host): a plain form request, no file part.
	 */
	public static String opennewUrl(String url, String method, Bundle params, String file)
			throws FileNotFoundException, MalformedURLException, IOException {
		// The file argument is dropped here, so this path never sends a multipart body.
		return request(url, method, params, null);
	}

	private static String request(String url, String method, Bundle params, String file)
			throws FileNotFoundException, MalformedURLException, IOException {
		// Any method other than "GET", ignoring case, is sent as POST, including null.
		boolean isGet = "GET".equalsIgnoreCase(method);
		// The query is encoded once: GET appends it to the url, and a url-encoded POST uses it as
		// the body.
		String query = params == null ? "" : encodeUrl(params);
		if (isGet && query.length() > 0) {
			// A url that already has a query is extended with "&", e.g. "a?x=1" with "b=2" gives
			// "a?x=1&b=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				byte[] body;
				// A null or empty path gives the url-encoded form.
				if (!TextUtils.isEmpty(file)) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipartBody(params, file);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					body = query.getBytes("UTF-8");
				}
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int status = conn.getResponseCode();
			// 404 is checked before the general status test, so callers can tell a missing page
			// (FileNotFoundException) from other errors (IOException).
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(url);
			}
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			return read(conn.getInputStream());
		} finally {
			// Runs after both a returned body and a thrown exception.
			conn.disconnect();
		}
	}

	private static byte[] multipartBody(Bundle params, String file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			// Each parameter becomes one text part, in the Bundle's key order; a null value
			// becomes an empty part.
			for (String key : params.keySet()) {
				Object value = params.get(key);
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ (value == null ? "" : value.toString()) + "\r\n").getBytes("UTF-8"));
			}
		}
		File f = new File(file);
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + f.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// readAll closes the file stream after reading it.
		out.write(readAll(new FileInputStream(f)));
		// The final boundary ends with "--" to close the form.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		return new String(readAll(in), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
		return out.toByteArray();
	}

	public static JSONObject parseJson(String response) throws JSONException {
		if (response == null) {
			// A null reply raises the same exception type as malformed text, so callers catch only
			// JSONException.
			throw new JSONException("empty response");
		}
		return new JSONObject(response);
	}

	/**
	 * key1=value1&key2=value2, values url encoded (UTF-8).
	 */
	public static String encodeUrl(Bundle parameters) {
		// A null Bundle gives "", which means no query for GET and an empty body for POST.
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (sb.length() > 0) {
					sb.append("&");
				}
				// A null value yields "key=". URLEncoder turns spaces into "+".
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Adds the request signature: "sign" = lower-case hex MD5 of the other parameters as
	 * key=value joined by "&" in key order (raw values), followed by "&key=" + SIGN_KEY.
	 */
	public static void createUrlEncryptCode(Bundle parameters) {
		// Any earlier signature is removed first, so signing the same Bundle twice never signs the
		// old sign value.
		parameters.remove(SIGN);
		List<String> keys = new ArrayList<String>(parameters.keySet());
		// Keys are sorted so the signed text does not depend on Bundle order, e.g. {b:"2", a:"1"}
		// signs "a=1&b=2&key=" followed by SIGN_KEY.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			Object value = parameters.get(key);
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Values go in raw, not url-encoded, so the server must rebuild the same unencoded
			// text.
			sb.append(key).append("=").append(value == null ? "" : value.toString());
		}
		// With no other parameters the signed text is just "&key=" plus SIGN_KEY.
		sb.append("&key=").append(SIGN_KEY);
		parameters.putString(SIGN, md5(sb.toString()));
	}

	static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask and %02x give two lower-case hex digits per byte: 32 characters
				// for MD5.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void logd(String tag, String msg) {
		// A null message is logged as "null".
		Log.d(tag, msg == null ? "null" : msg);
	}

	public static void logd(String msg) {
		logd(TAG, msg);
	}
}
