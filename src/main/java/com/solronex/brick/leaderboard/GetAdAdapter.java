/*
 * Asks the getads service for an ad for a game id and hands the raw reply to a GetAdEventListener.
 * getAd clears the shared httpClient's parameters, sets "comid", logs the built URL, and then
 * starts a Request thread. That thread calls the listener from the background thread. An exception
 * yields a fixed network-error message, the reply "[]" is a failure, and any other text is
 * success.
 */
package com.solronex.brick.leaderboard;

import java.io.UnsupportedEncodingException;

/**
 * Class for Adapter service online/getads
 */
public class GetAdAdapter {

	GetAdEventListener listener = null;
	CustomHttpClient httpClient = null;
	public GetAdAdapter(GetAdEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/getads");
	}
	
	public void getAd(String gameId) {
		httpClient.clearParam();
		httpClient.addParam("comid", gameId);
		
		try {
			// The logged URL is a side effect only; if it fails to build, the stack trace is
			// printed and the request still starts.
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
    			listener.onGetAdEventFailure("Network Connection Error");
    			return;
    		}
    		
    		System.out.println(result+" getAd "+result.length());
    		// An exact "[]" reply is passed to the failure callback as the message.
    		if (!result.equals("[]")) {
        		listener.onGetAdEventSuccess(result);
    		} else {
    			listener.onGetAdEventFailure(result);
    		}
    	}
    }
}
