/*
 * Runs LAN play over loopback, with the game's connector as the server and a second
 * ConnectorManager on the same activity as the searcher. Both sides report events into
 * Game.output, so each check looks for an exact line there. The first test covers search, connect,
 * message exchange both ways and disconnect. The second covers search rules and error codes.
 */
package com.alritra.framework.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.main.GameActivity;
import com.alritra.standin.Console;
import com.alritra.testing.Game;

import com.alritra.framework.connect.wifi.WifiService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN play on 127.0.0.1: the game's connector (console) as server, a second ConnectorManager as searcher. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
	/**
	 * The searcher is created per test by startWithServer and closed in closeAll.
	 */
	private ConnectorManager searcher;

	@After
	public void closeAll() throws Exception {
		// The searcher and the game's connector are both closed after every test, so the next test
		// can bind the same ports.
		if (searcher != null)
			searcher.close();
		Game.call("connectorClose");
	}

	/**
	 * find returns the first capture group when the pattern has one and the whole match otherwise,
	 * and it fails with the full output so a missing line is easy to see.
	 */
	private static String find(String regex) {
		Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(Game.output());
		assertTrue("no line " + regex + " in\n" + Game.output(), m.find());
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	/**
	 * The server must report nativeConnectorDeviceOpened 1 before the searcher exists, so any
	 * search can find it.
	 */
	private GameActivity startWithServer() throws Exception {
		GameActivity activity = Game.start();
		Game.call("connectorInit {\"host\":\"127.0.0.1\",\"name\":\"Tom\"}");
		Game.call("connectorStartServer 1");
		find("^nativeConnectorDeviceOpened 1$");
		searcher = new ConnectorManager(activity);
		return activity;
	}

	@Test
	public void lanPlayEndToEnd() throws Exception {
		startWithServer();
		searcher.init("{\"host\":\"127.0.0.1\",\"name\":\"Ann\"}", null);
		searcher.startSearch();
		Console.settle();
		// The searcher reports its own opening with 0, where the server reported 1.
		find("^nativeConnectorDeviceOpened 0$");
		String server = find("^nativeConnectorServerFound (127\\.0\\.0\\.1:476\\d\\d) Tom$");
		// Every found server must be reported before the search ends.
		assertTrue(Game.output().indexOf("nativeConnectorServerFound") < Game.output().indexOf("nativeConnectorDeviceSearchEnd"));

		searcher.connectServer(server);
		Console.settle();
		find("^nativeConnectorDeviceConnect " + server + " Tom false 1$");
		// The server sees the searcher on an ephemeral port, and that captured id is the address
		// the game uses to reply.
		String client = find("^nativeConnectorDeviceConnect (127\\.0\\.0\\.1:\\d+) Ann false 1$");

		// A message from the game reaches the searcher tagged with the server's id and trailing 0;
		// one from the searcher reaches the game with the client's id and trailing 1.
		Game.call("connectorSendMsg hello " + client);
		find("^nativeConnectorMessageReceived Tom hello " + server + " 0$");
		searcher.send("{\"card\":7}", server);
		Console.settle();
		find("^nativeConnectorMessageReceived Ann \\{\"card\":7\\} " + client + " 1$");

		Game.call("connectorCloseConnection");
		find("^nativeConnectorDeviceDisconnect " + client + " Ann$");
		find("^nativeConnectorDeviceDisconnect " + server + " Tom$");

		// Port 1 on loopback has no listener, so connecting fails with code 4 and the address at
		// the end of the line.
		Game.call("connectorConnectServer 127.0.0.1:1");
		find("^nativeConnectorError 4 .*127\\.0\\.0\\.1:1$");
	}

	@Test
	public void searchRulesAndErrors() throws Exception {
		// A search skips its own server; bad param falls back to 127.0.0.1.
		startWithServer();
		// The game's own search must end without reporting its own server.
		Game.call("connectorStartSearch");
		find("^nativeConnectorDeviceSearchEnd$");
		assertFalse(Game.output().contains("nativeConnectorServerFound"));
		// Text that is not JSON still lets the searcher find the server at 127.0.0.1.
		searcher.init("not json", null);
		searcher.startSearch();
		Console.settle();
		String server = find("^nativeConnectorServerFound (127\\.0\\.0\\.1:476\\d\\d) Tom$");

		// Sending to a peer not connected; connecting after the server went away.
		searcher.send("x", server);
		Console.settle();
		find("^nativeConnectorError 4 not connected to " + server + "$");
		// After the game closes, the address found earlier is expected to give code 2.
		Game.call("connectorClose");
		searcher.connectServer(server);
		Console.settle();
		find("^nativeConnectorError 2 cannot connect to " + server + ".*");

		// init forgets what the last search found.
		searcher.init("{}", null);
		// Clearing the output keeps the earlier errors from matching the next find.
		Game.clear();
		searcher.connectServer(server);
		Console.settle();
		find("^nativeConnectorError 4 unknown peer id: " + server + "$");

		// No free port in the range.
		List<ServerSocket> taken = new ArrayList<ServerSocket>();
		for (int i = 0; i < WifiService.PORT_COUNT; i++)
			taken.add(new ServerSocket(WifiService.PORT_FIRST + i, 8, InetAddress.getByName("127.0.0.1")));
		Game.call("connectorStartServer 1");
		// The sockets are closed after the failed start, so closeAll and later tests can bind
		// these ports again.
		for (ServerSocket s : taken)
			s.close();
		find("^nativeConnectorError 1 no free port on 127.0.0.1$");
	}
}
