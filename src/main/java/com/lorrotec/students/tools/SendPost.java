package com.lorrotec.students.tools;

import com.lorrotec.students.TSFApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the server and returns its answer as text.
 */
public class SendPost {
	/** Answer handed back when the server cannot be reached or answers with an error status. */
	private static final String NETWORK_ERROR = "{\"code\":-1,\"msg\":\"网络异常\"}";

	/**
	 * Sends the parameters as an application/x-www-form-urlencoded UTF-8 body (a null value is sent
	 * empty) and returns the response body. The response's Set-Cookie header, when present, becomes
	 * the session cookie (TSFApplication.setSession). Never null: on failure returns the
	 * envelope {"code":-1,"msg":"网络异常"}.
	 */
	public static String sendPostRequest(Map<String, String> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return NETWORK_ERROR;
			}
			TSFApplication.setSession(conn.getHeaderField("Set-Cookie"));
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return new String(result.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return NETWORK_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
