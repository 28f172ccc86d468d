/*
 * Hands the hall's start-info reply (message 4126) straight to HallMessageHandler, then checks
 * what is saved in SharedPreferences under ConfigKeys.serverListKey. Two loopback listeners on
 * free ports stand for two servers whose entries differ only in port and in the number after ';'.
 * After the saved list is reloaded and the session opens its socket, only the listener of the
 * ";128" entry may receive the connection. A second reply with no servers must leave the saved
 * count at 2.
 */
package com.tencent.qqgame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.scene.GameSession;
import com.tencent.qqgame.client.scene.HallMessageHandler;
import com.tencent.qqgame.protocol.message.StartInfoReply;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ConfigKeys;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The hall's server list is saved (an empty one keeps it), and the next connect takes the server of this network type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerChoiceTest {
	@Test
	public void theHallsListIsSavedAndTheConnectMatchesTheNetworkType() throws Exception {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		Launcher.idle(1000);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 picks a free port; the connect completes into the backlog of 5 even before accept
		// is called, so accepting after openSocketCenter still sees it.
		try (ServerSocket otherType = new ServerSocket(0, 5, loopback);
				ServerSocket thisType = new ServerSocket(0, 5, loopback)) {
			StartInfoReply reply = new StartInfoReply();
			reply.svrAddrs = new String[] { "127.0.0.1:" + otherType.getLocalPort() + ";4",
					"127.0.0.1:" + thisType.getLocalPort() + ";128" };
			// The CDMA list gets the same entries, so whichever list the client takes, the choice
			// is the same.
			reply.cdmaAddrs = reply.svrAddrs;
			HallMessageHandler.dispatchMessage(4126, reply);
			// The ";128" entry, the second one, is saved under serverList_1.
			assertEquals(reply.svrAddrs[1], ScreenManager.getInstance().getContext()
					.getSharedPreferences(ConfigKeys.serverListKey, 0).getString("serverList_1", ""));
			// a reply without servers keeps the saved list
			StartInfoReply empty = new StartInfoReply();
			empty.svrAddrs = new String[0];
			HallMessageHandler.dispatchMessage(4126, empty);
			// After the empty reply the saved Count is still 2.
			assertEquals(2, ScreenManager.getInstance().getContext()
					.getSharedPreferences(ConfigKeys.serverListKey, 0).getInt("Count", 0));
			// Reloads the saved list before connecting, so the connect uses what was stored rather
			// than the reply in memory.
			ServerConnection.loadServerList();
			GameSession.getSession().openSocketCenter();
			// Five seconds for the expected listener; the other gets half a second, and its accept
			// must time out for the test to pass.
			thisType.setSoTimeout(5000);
			otherType.setSoTimeout(500);
			try (Socket accepted = thisType.accept()) {
				assertNotNull(accepted);
			}
			try (Socket wrong = otherType.accept()) {
				// Reaching this line means the other listener received a connection, so the test
				// fails.
				throw new AssertionError("connected to a server of another network type");
			} catch (SocketTimeoutException expected) {
			}
		}
	}
}
