/*
 * Runs a peer-to-peer TCP link for the game over a local network. It can listen as a server, probe
 * ports for servers, connect to one and exchange text messages, and it reports every event to
 * native code through FrameworkHelper callbacks. Each accepted socket, each search and each
 * outgoing connection runs on its own thread, and every completed handshake ends in talk, which
 * reads until the socket fails. The state these threads share is the server socket, the
 * found-device list (locked on itself) and the map of open sockets that send looks up. init sets
 * the host, name and handler, and it first closes anything already open.
 */
package com.alritra.framework.connect.wifi;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.connect.Device;
import com.alritra.framework.connect.DeviceList;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds an Android context for this service; it starts out null.
 * The LAN transport: a server listens on the first free TCP port of PORT_FIRST..PORT_FIRST+PORT_COUNT-1
 * on the host, a search probes each of those ports. Every frame is an int length and UTF-8 bytes.
 * A probe sends "search" and gets the server's name; a client sends "connect" and its name and gets
 * its play id; then both sides send messages until one closes. Callbacks run on the GL thread of the
 * game activity (mContext) unless init gave a Handler.
 */
public class WifiService {
	private Context mContext = null;

	/**
	 * Servers bind to, and searches probe, the ports 47600 through 47607.
	 */
	public static final int PORT_FIRST = 47600;
	public static final int PORT_COUNT = 8;
	public static final int ERROR_LISTEN = 1;
	public static final int ERROR_CONNECT = 2;
	public static final int ERROR_SEND = 3;
	public static final int ERROR_UNKNOWN_PEER = 4;
	/**
	 * Milliseconds allowed for an outgoing connect and for each handshake read; the timeout is
	 * cleared once a connection is open, so it can stay idle.
	 */
	private static final int TIMEOUT = 3000;
	private static final String TAG = "wifi";

	private Handler mHandler;
	private String mHost = "127.0.0.1";
	private String mName = "";
	private ServerSocket mServer;
	/**
	 * Counts accepted clients under the object's lock, so the first client gets play id 1 and the
	 * second gets 2; init does not reset it.
	 */
	private int mPlayCount = 0;
	private final DeviceList mFound = new DeviceList();
	// Open connections by peer id.
	private final ConcurrentHashMap<String, Socket> mConnected = new ConcurrentHashMap<String, Socket>();

	public WifiService(Context context) {
		mContext = context;
	}

	public void init(String host, String name, Handler handler) {
		close();
		mHost = host;
		mName = name;
		mHandler = handler;
	}

	public void startServer() {
		if (mServer != null)
			return;
		// Tries each port in order until one binds to mHost with a backlog of 8; if 47600 and
		// 47601 are taken, the server ends up on 47602.
		for (int i = 0; i < PORT_COUNT && mServer == null; i++) {
			try {
				mServer = new ServerSocket(PORT_FIRST + i, 8, InetAddress.getByName(mHost));
			} catch (IOException e) {
				Log.d(TAG, "port " + (PORT_FIRST + i) + " busy: " + e);
			}
		}
		if (mServer == null) {
			error(ERROR_LISTEN, "no free port on " + mHost);
			return;
		}
		// The accept thread keeps this local copy, so it still holds the socket after close sets
		// mServer to null; closing the socket makes accept throw, which ends the thread.
		final ServerSocket server = mServer;
		Log.d(TAG, "listening on " + mHost + ":" + server.getLocalPort());
		post(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceOpened(1);
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						// Each accepted socket gets its own thread, so a slow handshake or a
						// long-lived client does not hold up further accepts.
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "wifi-peer").start();
					}
				} catch (IOException e) {
					Log.d(TAG, "server closed");
				}
			}
		}, "wifi-server").start();
	}

	// Server side of one incoming socket: a search probe or a client.
	private void serve(Socket s) {
		Device device;
		int playId;
		try {
			s.setSoTimeout(TIMEOUT);
			// Any first frame other than search is taken as a connect request without checking its
			// text, and the frame after it carries the client's name.
			if ("search".equals(read(s))) {
				write(s, mName);
				s.close();
				return;
			}
			String name = read(s);
			synchronized (this) {
				playId = ++mPlayCount;
			}
			write(s, String.valueOf(playId));
			s.setSoTimeout(0);
			String address = s.getInetAddress().getHostAddress();
			// The connect id is the client's address plus the client's own port, and it is also
			// the key that send uses for this peer.
			device = new Device(address, Device.TYPE_WIFI, address + ":" + s.getPort(), name);
		} catch (IOException e) {
			Log.d(TAG, "peer left: " + e);
			closeQuietly(s);
			return;
		}
		talk(s, device, playId, 1);
	}

	public void startSearch() {
		post(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceOpened(0);
			}
		});
		new Thread(new Runnable() {
			public void run() {
				ServerSocket own = mServer;
				for (int i = 0; i < PORT_COUNT; i++) {
					int port = PORT_FIRST + i;
					if (own != null && own.getLocalPort() == port)
						continue;
					Socket s = new Socket();
					try {
						// Only mHost is probed, and the service's own port is skipped. A port with
						// no listener fails and is passed over, and each port can take up to
						// TIMEOUT to connect and again to read the reply.
						s.connect(new InetSocketAddress(mHost, port), TIMEOUT);
						s.setSoTimeout(TIMEOUT);
						write(s, "search");
						final Device device = new Device(mHost, Device.TYPE_WIFI, mHost + ":" + port, read(s));
						synchronized (mFound) {
							mFound.addDevice(device);
						}
						post(new Runnable() {
							public void run() {
								FrameworkHelper.nativeConnectorServerFound(device.connectID, device.name);
							}
						});
					} catch (IOException e) {
						// no server on this port
					} finally {
						closeQuietly(s);
					}
				}
				post(new Runnable() {
					public void run() {
						FrameworkHelper.nativeConnectorDeviceSearchEnd();
					}
				});
			}
		}, "wifi-search").start();
	}

	// Connects to a server that a search found.
	public void connectServer(final String peerId) {
		final Device device;
		synchronized (mFound) {
			device = mFound.findDeviceForConnect(peerId);
		}
		if (device == null) {
			error(ERROR_UNKNOWN_PEER, "unknown peer id: " + peerId);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Socket s = new Socket();
				int playId;
				try {
					// The port is the text after the last colon of the connect id, so host:47602
					// gives 47602.
					int port = Integer.parseInt(device.connectID.substring(device.connectID.lastIndexOf(':') + 1));
					s.connect(new InetSocketAddress(device.address, port), TIMEOUT);
					s.setSoTimeout(TIMEOUT);
					write(s, "connect");
					write(s, mName);
					playId = Integer.parseInt(read(s));
					s.setSoTimeout(0);
				} catch (SocketTimeoutException e) {
					closeQuietly(s);
					post(new Runnable() {
						public void run() {
							FrameworkHelper.nativeConnectorDeviceConnect(peerId, device.name, true, 0);
						}
					});
					return;
				} catch (IOException e) {
					closeQuietly(s);
					error(ERROR_CONNECT, "cannot connect to " + peerId + ": " + e);
					return;
				}
				talk(s, device, playId, 0);
			}
		}, "wifi-peer").start();
	}

	// Reports the connection, then hands each message on until the socket closes.
	private void talk(Socket s, final Device device, final int playId, final int isServer) {
		// The socket is registered before the connect callback is posted, so send can reach the
		// peer as soon as the game hears of it.
		mConnected.put(device.connectID, s);
		post(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceConnect(device.connectID, device.name, false, playId);
			}
		});
		try {
			// Blocks on each frame; a closed or reset socket, including one closed by
			// closeConnection, ends the loop with an IOException.
			while (true) {
				final String msg = read(s);
				post(new Runnable() {
					public void run() {
						FrameworkHelper.nativeConnectorMessageReceived(device.name, msg, device.connectID, isServer);
					}
				});
			}
		} catch (IOException e) {
			Log.d(TAG, "connection ended: " + device.connectID);
		}
		mConnected.remove(device.connectID);
		closeQuietly(s);
		post(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorDeviceDisconnect(device.connectID, device.name);
			}
		});
	}

	public void send(String msg, String peerId) {
		// A null peer id is treated like an unknown one, and the frame is written on the caller's
		// thread, where it may block.
		Socket s = peerId == null ? null : mConnected.get(peerId);
		if (s == null) {
			error(ERROR_UNKNOWN_PEER, "not connected to " + peerId);
			return;
		}
		try {
			write(s, msg);
		} catch (IOException e) {
			error(ERROR_SEND, "cannot send to " + peerId + ": " + e);
		}
	}

	// Ends every connection; each one reports its disconnect.
	public void closeConnection() {
		// The map's iterator allows talk threads to remove their entries while this loop runs.
		for (Socket s : mConnected.values())
			closeQuietly(s);
	}

	public void close() {
		closeConnection();
		if (mServer != null) {
			try {
				mServer.close();
			} catch (IOException e) {
				Log.d(TAG, "close server: " + e);
			}
			mServer = null;
		}
		synchronized (mFound) {
			mFound.clearList();
		}
	}

	private void error(final int code, final String msg) {
		Log.e(TAG, msg);
		post(new Runnable() {
			public void run() {
				FrameworkHelper.nativeConnectorError(code, msg);
			}
		});
	}

	/**
	 * Without a Handler, mContext must be a Cocos2dxActivity or the cast throws.
	 */
	private void post(Runnable r) {
		if (mHandler != null)
			mHandler.post(r);
		else
			((Cocos2dxActivity) mContext).runOnGLThread(r);
	}

	private static void write(Socket s, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// A frame is a big-endian 4-byte length followed by the bytes, which matches
		// DataInputStream.readInt in read; for example, search becomes 00 00 00 06 and then six
		// bytes. Locking on the socket keeps frames from concurrent senders whole.
		byte[] frame = ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
		synchronized (s) {
			s.getOutputStream().write(frame);
		}
	}

	private static String read(Socket s) throws IOException {
		// The stream is wrapped afresh on each call with no buffering, so nothing is read ahead
		// and lost between frames; readFully waits for the whole frame, and end of stream throws
		// EOFException.
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
