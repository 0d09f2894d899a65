/*
 * Sends one score with its device, mode, name and type to the server on a new thread, then reports
 * success or failure to the listener from that thread. Parameters are cleared and added again on
 * each call, in a fixed order.
 */
package com.solronex.brick.leaderboard;

import java.io.UnsupportedEncodingException;

/**
 * class for Adapter service online/submit
 */
public class SubmitScoreAdapter {

	SubmitScoreEventListener listener = null;
	CustomHttpClient httpClient = null;
	public SubmitScoreAdapter(SubmitScoreEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/submit");
	}
	
	public void submitScore(String deviceId, String modeId, String score, String name, String type) {
		httpClient.clearParam();
		httpClient.addParam("deviceid", deviceId);
		httpClient.addParam("modeid", modeId);
		httpClient.addParam("score", score);
		httpClient.addParam("name", name);
		httpClient.addParam("type", type);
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
    			listener.onSubmitScoreFailure("Network Connection Error");
    			return;
    		}
    		//handle result.
    		System.out.println("submitScore "+result);
    		// A "[]" reply is a failure that carries that text.
    		if (!result.equals("[]")) {
    			listener.onSubmitScoreSuccess(result);
    		} else {
    			listener.onSubmitScoreFailure(result);
    		}
    	}
    }
}
