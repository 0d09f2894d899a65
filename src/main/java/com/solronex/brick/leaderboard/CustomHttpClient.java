/*
 * Builds a GET URL from a base address plus ordered, URL-encoded query parameters, and fetches its
 * body as a UTF-8 string. Parameters pile up through addParam until clearParam, so a caller
 * reusing one instance must clear first. getUrl is worked out afresh on every call, including for
 * the error message.
 */
package com.solronex.brick.leaderboard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Plain HTTP GET client for the leaderboard services. The system property "leaderboard.server"
 * (e.g. "http://127.0.0.1:8123") replaces the scheme, host and port of every URL, so runs and
 * tests reach the local stand-in instead of the game's server; unset, the URL is used as written.
 */
public class CustomHttpClient {

	public static final String SERVER_PROPERTY = "leaderboard.server";

	private String url;
	private ArrayList<String[]> params = new ArrayList<String[]>();

	public CustomHttpClient(String url) {
		this.url = url;
	}

	public void clearParam() {
		params.clear();
	}

	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public String getUrl() throws UnsupportedEncodingException {
		String result = url;
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			int host = result.indexOf("://");
			int path = host < 0 ? -1 : result.indexOf('/', host + 3);
			if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
			result = server + (path < 0 ? "" : result.substring(path));
		}
		StringBuilder sb = new StringBuilder(result);
		for (int i = 0; i < params.size(); i++) {
			// The first parameter opens with '?' unless the URL already holds a query, and a null
			// value is sent as empty.
			sb.append(i == 0 && result.indexOf('?') < 0 ? '?' : '&');
			sb.append(URLEncoder.encode(params.get(i)[0], "UTF-8")).append('=');
			sb.append(URLEncoder.encode(params.get(i)[1] == null ? "" : params.get(i)[1], "UTF-8"));
		}
		return sb.toString();
	}

	public String request() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			int code = connection.getResponseCode();
			// Any status outside 2xx fails before the body is read, so callers get an exception
			// rather than an error page.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + getUrl());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
