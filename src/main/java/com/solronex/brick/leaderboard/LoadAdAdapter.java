/*
 * Fetches loading ads for a "com" and "v" pair from the loadingads service and hands the raw reply
 * to a LoadAdEventListener. getAd refills the shared httpClient's parameters, logs the URL, and
 * starts a Request thread. The listener is called from that background thread.
 */
package com.solronex.brick.leaderboard;

import java.io.UnsupportedEncodingException;

public class LoadAdAdapter {

	LoadAdEventListener listener = null;
	CustomHttpClient httpClient = null;
	public LoadAdAdapter(LoadAdEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://203.0.113.10/control/index.php/services/loadingads");
	}
	
	public void getAd(String com,String v) {
		httpClient.clearParam();
		httpClient.addParam("com", com);
		httpClient.addParam("v", v);
		try {
			System.out.println(httpClient.getUrl());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new Request().start();

	}

	private class Request extends Thread {
		public void run() {
			String result = "";
			try {
				result = httpClient.request();
			} catch (Exception e) {
				// This adapter reports exceptions with the text "Error Network", not the message
				// the other adapters use.
				listener.onLoadAdEventFailure("Error Network");
				return;
			}
			System.out.println(result + "+++++ " + result.length());
			// handle result.
			if (!result.equals("[]")) {
				listener.onLoadAdEventSuccess(result);
			} else {
				listener.onLoadAdEventFailure(result);
			}
		}
	}
}
