/*
 * Stand-in for the game's servers (not rebuilt here): one plain program that serves the game
 * socket protocol and the hall's HTTP frames on this machine, so the client's own code can run
 * against it. It reads and writes the bytes itself and computes each answer from what it
 * receives: logins checked against its settings, a verify code drawn as plain shapes, quick
 * matches at a table with one computer player, the rounds of the find-same game with scores kept
 * per player, chat, kicks, speed tests, the hall's start config, UUIDs, pushed messages, session
 * keys and an update file served by ranges.
 *
 *   java -cp target/test-classes standin.StandInServer SOCKET_PORT HTTP_PORT SETTINGS_FILE
 *
 * The settings file (stubs/server/standin.properties) lists the accounts, the version range it
 * announces, the pushed messages, the update file and the computer player's pace.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
	static final int GAME_ID = 182;
	static final String[] ZONES = { "Zone 1", "Zone 2", "Zone 3" };

	final Properties settings;
	final ServerSocket listener;
	final HttpServer http;
	final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	final Map<Long, Integer> scores = new HashMap<Long, Integer>();
	/** Per player: the rounds won and the rounds played. */
	final Map<Long, int[]> rounds = new HashMap<Long, int[]>();
	final Random random = new Random();
	/** What the clients sent over HTTP, in order: "cmd uuid uin", or "GET range" for the update file. */
	public final List<String> hallLog = new CopyOnWriteArrayList<String>();
	/** The code of the last verify image sent. */
	public volatile String verifyCode;
	/** The 416 answers the clients sent: sec, usec, elapsed ms. */
	public final List<int[]> speedAnswers = new CopyOnWriteArrayList<int[]>();
	/** The opcodes of the game data the players sent (cmd 123), in order. */
	public final List<Integer> gameOps = new CopyOnWriteArrayList<Integer>();
	int nextSession = 0x100, nextTable = 1;

	public StandInServer(int socketPort, int httpPort, Properties settings) throws IOException {
		this.settings = settings;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		listener = new ServerSocket(socketPort, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::serveHttp);
		http.start();
		Thread accept = new Thread(this::accept, "standin-accept");
		accept.setDaemon(true);
		accept.start();
		long ping = Long.parseLong(settings.getProperty("ping", "30000"));
		timer.scheduleAtFixedRate(this::pingAll, ping, ping, TimeUnit.MILLISECONDS);
	}

	public int socketPort() {
		return listener.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(args.length > 2 ? args[2] : "stubs/server/standin.properties")) {
			p.load(in);
		}
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 16666,
				args.length > 1 ? Integer.parseInt(args[1]) : 18080, p);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("stand-in: game socket on 127.0.0.1:" + s.socketPort() + ", hall on http://127.0.0.1:"
				+ s.httpPort() + "/");
	}

	/** Tells every connection the server goes (cmd 101), then closes. */
	public void stop() {
		for (Conn c : conns) {
			c.send(101, 11, new byte[0]);
			c.close();
		}
		timer.shutdownNow();
		http.stop(0);
		try {
			listener.close();
		} catch (IOException e) {
		}
	}

	void accept() {
		while (!listener.isClosed()) {
			try {
				Conn c = new Conn(listener.accept());
				conns.add(c);
				Thread t = new Thread(c::read, "standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void pingAll() {
		for (Conn c : conns) {
			if (c.uin != 0) {
				Buf b = new Buf();
				long now = System.currentTimeMillis();
				b.i32((int) (now / 1000)).i32((int) (now % 1000 * 1000)).i16(1).i32((int) c.uin).i32(1);
				c.send(416, 12, b.bytes());
			}
		}
	}

	// ---- the socket protocol ----

	/** One player connection. */
	class Conn {
		final Socket socket;
		final DataOutputStream out;
		long uin;
		String nick = "";
		byte[] pwd;
		int session;
		String code;
		Table table;
		int seat;
		boolean ready;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readUnsignedShort();
					byte[] frame = new byte[len - 2];
					in.readFully(frame);
					DataInputStream f = new DataInputStream(new java.io.ByteArrayInputStream(frame));
					f.skipBytes(8);
					frameUin = f.readInt() & 0xFFFFFFFFL;
					f.skipBytes(f.readUnsignedByte());
					int cmd = f.readShort();
					f.readShort(); // msgType
					f.readInt(); // seq
					f.readShort(); // length
					f.readInt(); // uin
					f.readInt(); // timeout
					handle(cmd, f);
				}
			} catch (IOException e) {
				leave();
				conns.remove(this);
			}
		}

		synchronized void send(int cmd, int msgType, byte[] body) {
			try {
				Buf b = new Buf();
				b.i16(25 + body.length).i16(0x0648).i16(session).i16(0).u8(0).u8(0).i32(0).u8(0).i16(cmd).i16(msgType)
						.i32(0).i16(0).raw(body);
				out.write(b.bytes());
				out.flush();
			} catch (IOException e) {
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		void handle(int cmd, DataInputStream in) throws IOException {
			switch (cmd) {
			case 100:
				login(in);
				break;
			case 415:
				verify(in);
				break;
			case 407:
				in.readShort();
				int area = in.readShort();
				in.readByte();
				quickMatch(area, in.readShort());
				break;
			case 113:
				ready = true;
				if (table != null) {
					table.maybeStart();
				}
				break;
			case 105:
				leave();
				break;
			case 114:
				kick(in.readInt() & 0xFFFFFFFFL);
				break;
			case 124:
				chat(in);
				break;
			case 123:
				if (table != null) {
					table.gameData(this, in);
				}
				break;
			case 416:
				speedAnswers.add(new int[] { in.readInt(), in.readInt(), in.readInt() });
				break;
			default:
				break;
			}
		}

		void login(DataInputStream in) throws IOException {
			byte[] got = new byte[in.readShort()];
			in.readFully(got);
			long uin = frameUin;
			String account = settings.getProperty("account." + uin);
			if (account != null && !Arrays.equals(md5(account.replace("*", "")), got)) {
				send(100, 11, new Buf().i16(4).i16(0).i16(0).i16(0).i16(0).i16(0).i16(0).i16(0).bytes());
				return;
			}
			for (Conn other : conns) {
				if (other != this && other.uin == uin) {
					other.send(411, 12, new Buf().u8(2).u8(0).u8(0).bytes());
				}
			}
			this.pwd = got;
			if (account != null && account.endsWith("*")) {
				this.uin = -uin;
				sendImage();
			} else {
				welcome(uin);
			}
		}

		void welcome(long uin) {
			this.uin = uin;
			this.nick = "P" + uin;
			this.session = nextSession++;
			Buf b = new Buf().i16(0).i16(session).i16(ZONES.length);
			for (int i = 0; i < ZONES.length; i++) {
				b.utf16(ZONES[i]).i16(i + 1).i32(100 * (i + 1) + conns.size());
			}
			b.i16(0).i16(0).i16(0).i16(0).i16(0).i16(0).i16(0);
			send(100, 11, b.bytes());
		}

		void sendImage() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				sb.append((char) ('0' + random.nextInt(10)));
			}
			code = sb.toString();
			verifyCode = code;
			byte[] png = codeImage(code);
			send(415, 12, new Buf().i16(session).i16(0).i16(code.length()).i16(0).i16(0).i16(png.length).raw(png).bytes());
		}

		void verify(DataInputStream in) throws IOException {
			int type = in.readShort();
			byte[] typed = new byte[in.readShort()];
			in.readFully(typed);
			if (uin >= 0 || code == null) {
				return;
			}
			if (type == 0 && new String(typed, "ISO-8859-1").equalsIgnoreCase(code)) {
				code = null;
				welcome(-uin);
			} else {
				if (type == 0) {
					send(415, 11, new Buf().i16(1).utf16("Wrong code, try the new one").bytes());
				}
				sendImage();
			}
		}

		void quickMatch(int area, int zone) {
			String refused = settings.getProperty("zone.refuse." + zone);
			if (refused != null) {
				send(407, 11, new Buf().i16(Integer.parseInt(refused)).bytes());
				return;
			}
			leave();
			Table t = new Table(zone, this);
			Buf b = new Buf().i16(0).i16(zone).i16(1).i16(zone).i16(t.id).i16(seat).i16(2);
			playerRecord(b, uin, nick, 0, 1);
			playerRecord(b, t.computer, "Computer", 1, 3);
			b.utf16("Zone " + zone).utf16("");
			send(407, 11, b.bytes());
			Buf e = new Buf().i16(1);
			event(e, 3, t.computer, 1);
			playerRecord(e.u8(1), t.computer, "Computer", 1, 3);
			e.i16(0).u8(0);
			send(410, 12, e.bytes());
		}

		void playerRecord(Buf b, long uin, String name, int seat, int status) {
			b.i32((int) uin).utf16(name).u8(0).i16(0).i16(3 * (int) (uin % 10)).i32(seat)
					.i32(scores.getOrDefault(uin, 0)).i32(0).i16(Integer.parseInt(settings.getProperty("flags." + uin, "128")))
					.u8(status).u8(0).u8(winRate(uin));
		}

		/** The win rate in percent, 0 before any round. */
		int winRate(long uin) {
			int[] r = rounds.getOrDefault(uin, new int[2]);
			return r[1] == 0 ? 0 : r[0] * 100 / r[1];
		}

		void event(Buf b, int id, long uin, int seat) {
			b.u8(id).i32(0).i32((int) uin).i16(seat).u8(seat);
		}

		void kick(long who) {
			if (table != null && who == table.computer && table.present) {
				table.present = false;
				Buf e = new Buf().i16(1);
				event(e, 4, who, 1);
				e.u8(0).i16(0).u8(0);
				send(410, 12, e.bytes());
				send(114, 11, new Buf().u8(0).u8(0).text("Computer left the table").bytes());
			} else {
				send(114, 11, new Buf().u8(1).u8(0).text("").bytes());
			}
		}

		void chat(DataInputStream in) throws IOException {
			byte[] text = new byte[in.readShort()];
			in.readFully(text);
			String line = new String(text, "UTF-16");
			for (Conn c : conns) {
				if (c == this || (table != null && c.table == table)) {
					c.send(129, 12, new Buf().utf16(nick + ":" + line).i32((int) uin).bytes());
				}
			}
		}

		void leave() {
			if (table != null) {
				table.end();
				table = null;
			}
			ready = false;
		}

		long frameUin;
	}

	/** A table of one player and one computer player; seat 0 is the player. */
	class Table {
		final int id = nextTable++;
		final int zone;
		final Conn player;
		final long computer;
		boolean present = true;
		boolean running;
		int computerLeft, mapVersion = 1, itemsUsed;
		long roomType = 7;

		Table(int zone, Conn player) {
			this.zone = zone;
			this.player = player;
			this.computer = 90000 + id;
			player.table = this;
			player.seat = 0;
		}

		void maybeStart() {
			if (running || !present || !player.ready) {
				return;
			}
			running = true;
			player.ready = false;
			computerLeft = 64;
			game(20, 0, new Buf().le32(100).le32(0).u8(1).u8(1));
			byte[] board = new byte[64];
			for (int i = 0; i < 32; i++) {
				board[2 * i] = board[2 * i + 1] = (byte) (random.nextInt(24));
			}
			for (int i = 63; i > 0; i--) {
				int j = random.nextInt(i + 1);
				byte t = board[i];
				board[i] = board[j];
				board[j] = t;
			}
			Buf b = new Buf().le32(72).le32(mapVersion++);
			for (byte cell : board) {
				b.u8(cell + 2);
			}
			game(2, 0, b);
			long pace = Long.parseLong(settings.getProperty("computer.pace", "4000"));
			long items = Long.parseLong(settings.getProperty("computer.item", "20000"));
			timer.schedule(() -> computerMove(pace), pace, TimeUnit.MILLISECONDS);
			timer.schedule(() -> computerItem(items), items, TimeUnit.MILLISECONDS);
		}

		synchronized void computerMove(long pace) {
			if (!running) {
				return;
			}
			computerLeft -= 2;
			game(4, 1, new Buf().u8(0).u8(0).u8(computerLeft));
			if (computerLeft <= 0) {
				over(1, 1);
			} else {
				timer.schedule(() -> computerMove(pace), pace, TimeUnit.MILLISECONDS);
			}
		}

		synchronized void computerItem(long every) {
			if (running) {
				int[] attacks = { 22, 19, 23 };
				game(18, 1, new Buf().le32(0).le32(attacks[itemsUsed++ % 3]));
				timer.schedule(() -> computerItem(every), every, TimeUnit.MILLISECONDS);
			}
		}

		/** cmd 127 to the player: the header value, the sender's seat and the opcode, then the body. */
		void game(int op, int seat, Buf body) {
			Buf b = new Buf().i16(0).le32(op == 20 ? (int) roomType : 0).le16(seat).le16(op).raw(body.bytes());
			player.send(127, 12, b.bytes());
		}

		synchronized void gameData(Conn from, DataInputStream in) throws IOException {
			in.readShort();
			in.readInt();
			int seat = Short.reverseBytes(in.readShort());
			int op = Short.reverseBytes(in.readShort());
			gameOps.add(op);
			if (!running) {
				return;
			}
			if (op == 3) {
				in.skipBytes(32 + 4);
				int left = in.readUnsignedByte();
				if (left == 0) {
					over(0, 1);
				}
			} else if (op == 7) {
				over(1, 2);
			} else if (op == 17) {
				int target = Integer.reverseBytes(in.readInt());
				int item = Integer.reverseBytes(in.readInt());
				if (target == 0) {
					game(18, seat, new Buf().le32(target).le32(item));
				}
			}
		}

		/**
		 * Game over: the winner's seat gains what the loser's seat loses. The reason is 1 for a
		 * cleared board, 2 for the time up.
		 */
		void over(int winner, int reason) {
			running = false;
			int loser = 1 - winner;
			long[] uins = { player.uin, computer };
			int delta = 10;
			int totalWin = scores.merge(uins[winner], delta, Integer::sum);
			int totalLose = scores.merge(uins[loser], -delta, Integer::sum);
			for (int i = 0; i < 2; i++) {
				int[] r = rounds.computeIfAbsent(uins[i], k -> new int[2]);
				r[0] += i == winner ? 1 : 0;
				r[1]++;
			}
			game(8, 0, new Buf().le32(winner).le32(delta).le32(totalWin).le32(loser).le32(-delta).le32(totalLose)
					.u8(winner).u8(reason));
		}

		void end() {
			running = false;
		}
	}

	// ---- the hall over HTTP ----

	void serveHttp(HttpExchange ex) throws IOException {
		String update = settings.getProperty("update.file", "");
		if ("GET".equals(ex.getRequestMethod()) && !update.isEmpty()
				&& ex.getRequestURI().getPath().endsWith(new File(update).getName())) {
			serveFile(ex, new File(update));
			return;
		}
		byte[] request = ex.getRequestBody().readAllBytes();
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(request));
		in.readByte();
		in.readInt();
		in.readShort();
		in.readInt();
		in.readByte();
		in.readUTF();
		String uuid = in.readUTF();
		in.readUTF();
		long uin = in.readInt() & 0xFFFFFFFFL;
		in.readInt();
		in.readByte();
		in.readUTF();
		in.readUTF();
		int cmd = in.readShort();
		hallLog.add(cmd + " " + uuid + " " + uin);
		Buf body = new Buf();
		switch (cmd) {
		case 0x1e:
			startConfig(body, ex);
			break;
		case 0x0e:
			body.utf(UUID.randomUUID().toString().substring(0, 16));
			break;
		case 3:
			body.i16(1).i16(1).i16(0).utf("Welcome").utf("http://127.0.0.1:" + httpPort() + "/").utf("");
			break;
		case 8:
			messages(body);
			break;
		case 0x01:
			body.utf("K" + Long.toHexString(random.nextLong() & 0xFFFFFFFFL)).utf("").utf("");
			break;
		default:
			break;
		}
		byte[] b = body.bytes();
		Buf reply = new Buf().u8(2).i32(0).i16(3).i32(10300).i32(0).i16(0x1000 | cmd).i16(0).i16(0).raw(b).u8(3);
		byte[] out = reply.bytes();
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	void startConfig(Buf b, HttpExchange ex) {
		String own = "http://127.0.0.1:" + httpPort() + "/";
		String update = settings.getProperty("update.file", "update.apk");
		b.i32(Integer.parseInt(settings.getProperty("version.min", "0")))
				.i32(Integer.parseInt(settings.getProperty("version.max", "0")));
		b.utf(own).utf(own + new File(update).getName()).utf(own).utf(own);
		int[] stampCmds = { 5, 3, 8, 13 };
		b.i16(stampCmds.length);
		for (int c : stampCmds) {
			b.i16(c).i32(Integer.parseInt(settings.getProperty("stamp", "1")));
		}
		b.i16(1).i16(1).u8str("127.0.0.1").i16(socketPort()).u8str("127.0.0.1").u8str("127.0.0.1").i32(conns.size())
				.u8(0).utf("stand-in").i32(1023);
		b.u8(0).i32(30);
	}

	void messages(Buf b) {
		List<String[]> entries = new ArrayList<String[]>();
		for (int i = 1; settings.getProperty("message." + i) != null; i++) {
			entries.add(settings.getProperty("message." + i).split("\\|", -1));
		}
		b.i16(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			String[] e = entries.get(i);
			b.i32(i + 1).u8(e[0].charAt(0)).utf(e[1]).utf(e[2]).utf(e[3]).i32(0);
		}
	}

	/** The file, whole or the one Range asked for. */
	void serveFile(HttpExchange ex, File file) throws IOException {
		long size = file.length();
		long from = 0, to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		hallLog.add("GET " + range);
		if (range != null && range.startsWith("bytes=")) {
			String[] p = range.substring(6).split("-");
			from = Long.parseLong(p[0]);
			if (p.length > 1 && !p[1].isEmpty()) {
				to = Math.min(Long.parseLong(p[1]), size - 1);
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(from);
			raf.readFully(part);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(range != null ? 206 : 200, part.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(part);
		}
	}

	// ---- bytes ----

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The code's digits drawn as seven-segment shapes on a light PNG. */
	static byte[] codeImage(String code) {
		int w = 24 * code.length() + 8, h = 40;
		int[] segs = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		byte[][] px = new byte[h][w];
		for (int i = 0; i < code.length(); i++) {
			int s = segs[code.charAt(i) - '0'], x = 8 + 24 * i;
			int[][] r = { { x + 2, 4, 12, 3 }, { x + 14, 6, 3, 13 }, { x + 14, 21, 3, 13 }, { x + 2, 33, 12, 3 },
					{ x, 21, 3, 13 }, { x, 6, 3, 13 }, { x + 2, 18, 12, 3 } };
			for (int k = 0; k < 7; k++) {
				if ((s >> k & 1) != 0) {
					for (int yy = r[k][1]; yy < r[k][1] + r[k][3]; yy++) {
						for (int xx = r[k][0]; xx < r[k][0] + r[k][2]; xx++) {
							px[yy][xx] = 1;
						}
					}
				}
			}
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (byte[] row : px) {
			raw.write(0);
			for (byte p : row) {
				raw.write(p == 1 ? 0x20 : 0xf0);
				raw.write(p == 1 ? 0x20 : 0xf0);
				raw.write(p == 1 ? 0x60 : 0xe0);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[65536];
		byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
		Buf png = new Buf().raw(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new Buf().i32(w).i32(h).u8(8).u8(2).u8(0).u8(0).u8(0).bytes());
		chunk(png, "IDAT", idat);
		chunk(png, "IEND", new byte[0]);
		return png.bytes();
	}

	static void chunk(Buf png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		png.i32(data.length).raw(type.getBytes()).raw(data).i32((int) crc.getValue());
	}

	/** Big-endian by default, with the little-endian fields of the game's own bodies. */
	static class Buf {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Buf u8(int v) {
			bytes.write(v);
			return this;
		}

		Buf i16(int v) {
			return u8(v >> 8).u8(v);
		}

		Buf i32(int v) {
			return i16(v >> 16).i16(v);
		}

		Buf le16(int v) {
			return u8(v).u8(v >> 8);
		}

		Buf le32(int v) {
			return le16(v).le16(v >> 16);
		}

		Buf raw(byte[] b) {
			bytes.write(b, 0, b.length);
			return this;
		}

		/** A UTF-16 string as the client reads it: byte length, FF FE, little-endian chars. */
		Buf utf16(String s) {
			i16(2 * s.length() + 2).u8(0xFF).u8(0xFE);
			for (char c : s.toCharArray()) {
				le16(c);
			}
			return this;
		}

		/** A UTF-16 string after a u8 byte length, as the result messages (411, 114) carry it. */
		Buf text(String s) {
			byte[] b = new Buf().utf16(s).bytes();
			return u8(b.length - 2).raw(Arrays.copyOfRange(b, 2, b.length));
		}

		/** A u16-length UTF-8 string. */
		Buf utf(String s) {
			try {
				byte[] b = s.getBytes("UTF-8");
				return i16(b.length).raw(b);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** A u8-length string. */
		Buf u8str(String s) {
			return u8(s.length()).raw(s.getBytes());
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}
	}
}
