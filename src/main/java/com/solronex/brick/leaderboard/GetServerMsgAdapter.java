/*
 * Requests news for a game code from the getnews service and reports it through a
 * GetLeaderBoardEventListener. getServerMsg sets the "gameid" parameter on the shared httpClient
 * and starts a Request thread. That thread makes the call and invokes the listener from the
 * background thread.
 */
package com.solronex.brick.leaderboard;

/**
 * class for Adapter service online/getnews
 */
public class GetServerMsgAdapter {

	GetLeaderBoardEventListener listener = null;
	CustomHttpClient httpClient = null;
	public GetServerMsgAdapter(GetLeaderBoardEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/getnews");
	}
	
	public void getServerMsg(String gameCode) {
		httpClient.clearParam();
		httpClient.addParam("gameid", gameCode);
		new Request().start();
        
	}
	
	private class Request extends Thread {
    	public void run() {
    		String result = "";
    		try {
	    		result = httpClient.request();
    		} catch (Exception e) {
    			// Both an exception and an exact "[]" reply report failure with an empty message,
    			// so the listener cannot tell them apart.
    			listener.onGetLeaderBoardFailure("");
    			return;
    		}
    		//handle result.
    		System.out.println("result = " + result);
    		// Putting the constant first keeps this comparison from throwing even if result were
    		// null.
    		if (!("[]".equals(result))) {
    			listener.onGetLeaderBoardSuccess(result);
    		} else {
    			listener.onGetLeaderBoardFailure("");
    		}
    	}
    }
}
