/*
 * Fetches the leaderboard for a mode and device on a new thread and reports the result through the
 * listener. getLeaderBoard resets and refills the shared client's parameters, then starts the
 * request, and the listener is called from that background thread.
 */
package com.solronex.brick.leaderboard;

import java.io.UnsupportedEncodingException;

/**
 * class for Adapter service online/getboard
 */
public class GetLeaderBoardAdapter {

	GetLeaderBoardEventListener listener = null;
	CustomHttpClient httpClient = null;
	public GetLeaderBoardAdapter(GetLeaderBoardEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/getboard");
	}
	
	public void getLeaderBoard(String modeID, String deviceId) {
		httpClient.clearParam();
		httpClient.addParam("modeid", modeID);
		httpClient.addParam("deviceid", deviceId);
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
    			listener.onGetLeaderBoardFailure("Network Connection Error");
    			return;
    		}
    		//handle result.
    		System.out.println("getBoard "+result);
    		// An empty JSON array "[]" counts as failure and is passed on as the message; any
    		// other body, even an empty one, is success.
    		if (!result.equals("[]")) {
    			listener.onGetLeaderBoardSuccess(result);
    		} else {
    			listener.onGetLeaderBoardFailure(result);
    		}
    	}
    }
}
