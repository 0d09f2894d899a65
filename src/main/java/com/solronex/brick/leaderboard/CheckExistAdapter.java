/*
 * Sends a device id and mode id to the online check-exist service and reports the outcome to a
 * CheckExistEventListener. A call to checkExist resets and fills the shared httpClient's
 * parameters, then starts a background Request thread that performs the call. The listener is
 * therefore invoked on that thread, not the caller's. An exception gives a fixed network-error
 * failure, a reply of exactly "[]" gives a failure carrying that reply, and any other reply counts
 * as success.
 */
package com.solronex.brick.leaderboard;

/**
 * class for Adapter services online/checkexist
 */
public class CheckExistAdapter {

	CheckExistEventListener listener = null;
	CustomHttpClient httpClient = null;
	public CheckExistAdapter(CheckExistEventListener listener) {
		this.listener = listener;
		httpClient = new CustomHttpClient("http://leaderboard.example/social/index.php/services/checkexist");
	}
	
	public void checkExist(String deviceId, String modeID) {
		httpClient.clearParam();
		httpClient.addParam("deviceid", deviceId);
		httpClient.addParam("modeid", modeID);
		
		System.out.println("checkExist "+deviceId);
		new Request().start();
        
	}
	
	/**
	 * Reads the shared httpClient when run() executes, so it uses whatever parameters that client
	 * holds at that moment.
	 */
	private class Request extends Thread {
    	public void run() {
    		String result = "";
    		try {
	    		result = httpClient.request();
    		} catch (Exception e) {
    			listener.onCheckExistEventFailure("Network Connection Error");
    			return;
    		}
    		//handle result.
    		System.out.println(result+" "+result.length());
    		// Only the exact text "[]" means no match; for example "[ ]" or an empty reply would
    		// be passed to onCheckExistEventSuccess.
    		if (!result.equals("[]")) {
    			System.out.print("pos");
    			listener.onCheckExistEventSuccess(result);
    		} else {
    			System.out.print("not pos");
    			listener.onCheckExistEventFailure(result);
    		}
    	}
    }
}
