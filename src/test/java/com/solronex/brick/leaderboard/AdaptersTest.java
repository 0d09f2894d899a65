package com.solronex.brick.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import leaderboard.LeaderboardServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The leaderboard adapters as public calls against their own stand-in server: each reaches its
 * service and reports success or failure to its listener; CustomHttpClient builds the URLs.
 */
public class AdaptersTest {
	private static final String SERVER = CustomHttpClient.SERVER_PROPERTY;
	private static LeaderboardServer server;
	private String saved;
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final Listener listener = new Listener();

	/** Queues each answer as "+" and the body on success, "-" and the message on failure. */
	private class Listener implements CheckExistEventListener, SubmitScoreEventListener, GetLeaderBoardEventListener,
			GetFiveScoresEventListener, GetAdEventListener, LoadAdEventListener {
		public void onCheckExistEventSuccess(String s) { results.add("+" + s); }
		public void onCheckExistEventFailure(String s) { results.add("-" + s); }
		public void onSubmitScoreSuccess(String s) { results.add("+" + s); }
		public void onSubmitScoreFailure(String s) { results.add("-" + s); }
		public void onGetLeaderBoardSuccess(String s) { results.add("+" + s); }
		public void onGetLeaderBoardFailure(String s) { results.add("-" + s); }
		public void onGetFiveScoresEventSuccess(String s) { results.add("+" + s); }
		public void onGetFiveScoresEventFailure(String s) { results.add("-" + s); }
		public void onGetAdEventSuccess(String s) { results.add("+" + s); }
		public void onGetAdEventFailure(String s) { results.add("-" + s); }
		public void onLoadAdEventSuccess(String s) { results.add("+" + s); }
		public void onLoadAdEventFailure(String s) { results.add("-" + s); }
	}

	@BeforeClass
	public static void startServer() throws IOException {
		server = LeaderboardServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		saved = System.getProperty(SERVER);
		System.setProperty(SERVER, server.getBase());
	}

	@After
	public void restore() {
		if (saved == null)
			System.clearProperty(SERVER);
		else
			System.setProperty(SERVER, saved);
	}

	private String next() throws InterruptedException {
		String result = results.poll(20, TimeUnit.SECONDS);
		assertNotNull("no answer", result);
		return result;
	}

	private ModeLeaderBoard board() throws InterruptedException {
		String result = next();
		assertTrue(result, result.startsWith("+"));
		ModeLeaderBoard board = new ModeLeaderBoard(0);
		board.parseData(new JsonReader().parse(result.substring(1)));
		return board;
	}

	@Test
	public void adaptersReachTheirServices() throws Exception {
		new CheckExistAdapter(listener).checkExist("dev-anna", "1");
		assertTrue(next().startsWith("+[{\"deviceid\":\"dev-anna\",\"name\":\"Anna\""));
		new SubmitScoreAdapter(listener).submitScore("dev-zoe", "1", "50000", "Zoe X", "1");
		ModeLeaderBoard board = board();
		assertEquals("Zoe X 50000 6 10", board.getName() + " " + board.getScore() + " " + board.getRank() + " " + board.getNames().length);
		new GetLeaderBoardAdapter(listener).getLeaderBoard("1", "dev-nina");
		board = board();
		assertEquals("Nina 4000 13 11", board.getName() + " " + board.getScore() + " " + board.getRank() + " " + board.getNames().length);
		new GetFiveScoresAdapter(listener).getFiveScores("1", "dev-x", 30000);
		JsonValue rows = new JsonReader().parse(next().substring(1));
		assertEquals(6, rows.size);
		assertEquals("1 Anna", rows.get(0).getInt("stt") + " " + rows.get(0).getString("name"));
		assertEquals("9 30000 true", rows.get(3).getInt("stt") + " " + rows.get(3).getInt("score") + " " + rows.get(3).getBoolean("me"));
		new GetServerMsgAdapter(listener).getServerMsg("1");
		assertTrue(next().startsWith("+[{\"Description\":\"Weekend tournament starts\",\"time\":\"Saturday 10:00\"},"));
		new GetAdAdapter(listener).getAd("com.zaldetec.legend");
		assertEquals("+{\"id\":\"5\",\"link\":\"" + server.getBase() + "/link/ad\",\"banner\":\"" + server.getBase() + "/banner/ad.png\"}", next());
		new LoadAdAdapter(listener).getAd("com.evritor.blockgame", "2.2");
		assertTrue(next().startsWith("+{\"link\":\"" + server.getBase() + "/link/loading\""));
	}

	@Test
	public void emptyAnswersAndAServerDownReachTheFailureCallbacks() throws Exception {
		LeaderboardServer empty = LeaderboardServer.start(0);
		empty.clearNews();
		empty.setLoadingAd(null, null);
		System.setProperty(SERVER, empty.getBase());
		try {
			new CheckExistAdapter(listener).checkExist("dev-unknown", "1");
			assertEquals("-[]", next());
			new GetServerMsgAdapter(listener).getServerMsg("1");
			assertEquals("-", next());
			new LoadAdAdapter(listener).getAd("com.evritor.blockgame", "2.2");
			assertEquals("-[]", next());
		} finally {
			empty.stop();
		}
		new CheckExistAdapter(listener).checkExist("dev-anna", "1");
		new SubmitScoreAdapter(listener).submitScore("dev-anna", "1", "1", "Anna", "1");
		new GetLeaderBoardAdapter(listener).getLeaderBoard("1", "dev-anna");
		new GetFiveScoresAdapter(listener).getFiveScores("1", "dev-anna", 1);
		new GetServerMsgAdapter(listener).getServerMsg("1");
		new GetAdAdapter(listener).getAd("com.zaldetec.legend");
		new LoadAdAdapter(listener).getAd("com.evritor.blockgame", "2.2");
		for (int i = 0; i < 7; i++)
			assertTrue(next().startsWith("-"));
	}

	@Test
	public void customHttpClientEncodesParametersReplacesTheHostAndThrowsOnFailure() throws Exception {
		CustomHttpClient client = new CustomHttpClient("http://leaderboard.example/social/index.php/services/submit");
		client.addParam("name", "Zoë & Co");
		client.addParam("deviceid", null);
		System.setProperty(SERVER, "http://127.0.0.1:8123/");
		assertEquals("http://127.0.0.1:8123/social/index.php/services/submit?name=Zo%C3%AB+%26+Co&deviceid=", client.getUrl());
		client.clearParam();
		assertEquals("http://127.0.0.1:8123/social/index.php/services/submit", client.getUrl());
		assertEquals("http://127.0.0.1:8123/control/index.php/services/loadingads",
				new CustomHttpClient("http://203.0.113.10/control/index.php/services/loadingads").getUrl());
		System.setProperty(SERVER, server.getBase());
		try {
			new CustomHttpClient("http://leaderboard.example/social/index.php/services/nothing").request();
			fail("a 404 answer must throw");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 404"));
		}
	}
}
