/*
 * Sends a mode id, device id and score to the online board service and passes the reply to a
 * GetFiveScoresEventListener. getFiveScores refills the shared httpClient's parameters, logs the
 * URL, then starts a Request thread that performs the call. Unlike the other adapters, no reply
 * text is treated as failure.
 */
package com.solronex.brick.leaderboard;

import java.io.UnsupportedEncodingException;

/**
 * class for Adapter service online/get_online_board
 */
public class GetFiveScoresAdapter {

	GetFiveScoresEventListener listener = null;
	CustomHttpClient httpClient = null;
	public GetFiveScoresAdapter(GetFiveScoresEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/get_online_board");
	}
	
	public void getFiveScores(String modeID, String id, int score) {
		httpClient.clearParam();
		httpClient.addParam("modeid", modeID);
		httpClient.addParam("deviceid", id);
		// The int is turned into its decimal text, so a score of 250 is sent as "250".
		httpClient.addParam("score", score+"");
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
    			listener.onGetFiveScoresEventFailure("Network Connection Error");
    			return;
    		}
    		//handle result.
    		System.out.println("getList ");
    		System.out.println(""+result);
			// Any reply, including "[]" or an empty string, reaches the success callback; only an
			// exception from request() leads to failure.
			listener.onGetFiveScoresEventSuccess(result);
    	}
    }
}
