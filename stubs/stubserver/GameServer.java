/*
 * A stand-in for the game's server, for runs and tests on this machine.
 * It answers each page by the last segment of its path, from state kept in memory only.
 * Replies are ISO-8859-1 text, so the separator '¬' is the single byte 0xAC.
 * Words come from /usr/share/dict/words (Debian's wamerican), definitions from Debian's wordnet (wn).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {
	static final String SEP = "\u00ac";
	static final String AD_IMAGE = "house_ad.png";
	static final String AD_LINK = "https://www.appmaker.example/";
	// Letters are drawn from this bag, weighted like English text, so each grid spells many words
	static final String BAG = "EEEEEEEEEEEEAAAAAAAAAIIIIIIIIIOOOOOOOONNNNNNRRRRRRTTTTTTLLLLSSSSUUUUDDDDGGGBBCCMMPPFFHHVVWWYYKJXQZ";
	// A grid is offered until it has been played this often ("Times Played: N/10")
	static final int MAX_PLAYS = 10;
	// The preview cycles through this many of the lowest grids still open
	static final int OPEN_GRIDS = 3;
	static final Pattern SENSE = Pattern.compile("^\\d+\\.\\s+(?:\\(\\d+\\)\\s+)?.*? -- \\((.*)\\)$");

	static List<String> dictionary;
	static int[][] dictionaryCounts;

	HttpServer http;
	ExecutorService pool;

	// Kept state
	final List<Result> results = new ArrayList<Result>();
	final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	final Map<Long, String> grids = new HashMap<Long, String>();
	final Random codes = new Random();
	int previews = 0;
	long wordDay = -1;
	String word = "";
	byte[] adImage;

	static class Player {
		long pid;
		String code, alias, email = "";
	}

	static class Result {
		long grid, pid, score, time;
		String longestWord, bestWord;
		int longestWordPoints, bestWordPoints, wordCount;
		float pointAverage;
	}

	public static GameServer start(int port) throws IOException {
		GameServer s = new GameServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0])).getAddress());
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int status = 200;
		String type = "text/plain; charset=ISO-8859-1";
		byte[] body;
		try {
			String reply;
			switch (page) {
			case "gngp.asp": reply = gridPreview(); break;
			case "gng.asp": reply = grid(id(q.get("g"))); break;
			case "sgs.asp": reply = saveScore(q); break;
			case "player_stat_update.asp": reply = "stats updated"; break;
			case "gps.asp": reply = stats(id(q.get("PID"))); break;
			case "d.asp": reply = definition(q.get("w")); break;
			case "nu.asp": reply = newPlayer(); break;
			case "gu.asp": reply = account(q.get("c"), null, null); break;
			case "ua.asp": reply = account(q.get("c"), q.get("a"), null); break;
			case "ue.asp": reply = account(q.get("c"), null, q.get("e")); break;
			case "rc.asp": reply = recover(q.get("e")); break;
			case "wod.asp": reply = wordOfTheDay(); break;
			case "code.asp": reply = AD_IMAGE + "," + AD_LINK; break;
			case AD_IMAGE: reply = null; break;
			default: reply = "404 - page not found"; status = 404;
			}
			if (reply == null) {
				body = adImage();
				type = "image/png";
			} else {
				body = reply.getBytes(StandardCharsets.ISO_8859_1);
			}
		} catch (Exception e) {
			// Shown on the server's console; the caller sees a server error
			e.printStackTrace();
			status = 500;
			body = ("500 - " + e).getBytes(StandardCharsets.ISO_8859_1);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	// The game sends some ids as doubles ("g=12.0")
	static long id(String value) {
		return (long) Double.parseDouble(value);
	}

	/*
	 * Grids
	 */

	// A grid id's letters: 16 letters, then two shuffles of "row and 4 letters" (played at 2:00 and 1:00)
	static String[] gridStates(long id) {
		Random r = new Random(id * 7919L + 17);
		String[] states = new String[3];
		String[] rows = new String[2];
		states[0] = letters(r, 16);
		int row = 0;
		for (int i = 0; i < 2; i++) {
			int next;
			do {
				next = 1 + r.nextInt(4);
			} while (next == row);
			row = next;
			rows[i] = row + letters(r, 4);
			states[i + 1] = states[i].substring(0, (row - 1) * 4) + rows[i].substring(1) + states[i].substring(row * 4);
		}
		return new String[] {states[0], rows[0], rows[1], states[1], states[2]};
	}

	static String letters(Random r, int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) s.append(BAG.charAt(r.nextInt(BAG.length())));
		return s.toString();
	}

	synchronized String grid(long id) throws IOException {
		String g = grids.get(id);
		if (g == null) {
			String[] states = gridStates(id);
			List<String> words = words(states[0], states[3], states[4]);
			g = states[0] + SEP + states[1] + SEP + states[2] + "#" + String.join(SEP, words);
			grids.put(id, g);
		}
		return g;
	}

	static synchronized void loadDictionary() throws IOException {
		if (dictionary != null) return;
		List<String> list = new ArrayList<String>();
		for (String w : Files.readAllLines(Paths.get("/usr/share/dict/words"), StandardCharsets.UTF_8)) {
			// No apostrophes, capitals (proper nouns) or letters outside a-z
			if (w.length() >= 3 && w.length() <= 16 && w.matches("[a-z]+")) list.add(w.toUpperCase());
		}
		int[][] counts = new int[list.size()][];
		for (int i = 0; i < counts.length; i++) counts[i] = count(list.get(i));
		dictionaryCounts = counts;
		dictionary = list;
	}

	static int[] count(String letters) {
		int[] c = new int[26];
		for (int i = 0; i < letters.length(); i++) c[letters.charAt(i) - 'A']++;
		return c;
	}

	// Every dictionary word spelt from the letters of any of the states, each letter used once, sorted
	static List<String> words(String... states) throws IOException {
		loadDictionary();
		int[][] have = new int[states.length][];
		for (int i = 0; i < states.length; i++) have[i] = count(states[i]);
		List<String> found = new ArrayList<String>();
		for (int w = 0; w < dictionary.size(); w++) {
			for (int[] h : have) {
				boolean fits = true;
				for (int l = 0; l < 26 && fits; l++) fits = dictionaryCounts[w][l] <= h[l];
				if (fits) {
					found.add(dictionary.get(w));
					break;
				}
			}
		}
		found.sort(null);
		return found;
	}

	// 10 for the fewest words, 1 for the most
	int difficulty(long id) throws IOException {
		int words = grid(id).split("#")[1].split(SEP).length;
		return Math.max(1, Math.min(10, 11 - words / 300));
	}

	/*
	 * Preview and results
	 */

	synchronized String gridPreview() throws IOException {
		List<Long> open = new ArrayList<Long>();
		for (long id = 1; open.size() < OPEN_GRIDS; id++) {
			if (resultsFor(id).size() < MAX_PLAYS) open.add(id);
		}
		long id = open.get(previews++ % OPEN_GRIDS);
		List<Result> rs = resultsFor(id);
		String p = "id" + SEP + id + SEP + "pc" + SEP + rs.size() + SEP + "d" + SEP + difficulty(id) + SEP;
		Result[] best = records(rs);
		if (rs.isEmpty()) {
			// An unplayed grid has no records: the values GameGridInfo starts with
			return p + "ts¬0¬tsn¬N/A¬tsi¬0¬lw¬N/A¬lwn¬N/A¬lwi¬0¬bsw¬N/A¬bswp¬0¬bswn¬N/A¬bswi¬0¬mw¬0¬mwn¬N/A¬mwi¬0¬pa¬-1¬pan¬N/A¬pai¬0";
		}
		p += "ts" + SEP + best[0].score + SEP + "tsn" + SEP + alias(best[0].pid) + SEP + "tsi" + SEP + best[0].pid + SEP;
		p += "lw" + SEP + best[1].longestWord + SEP + "lwn" + SEP + alias(best[1].pid) + SEP + "lwi" + SEP + best[1].pid + SEP;
		p += "bsw" + SEP + best[2].bestWord + SEP + "bswp" + SEP + best[2].bestWordPoints + SEP + "bswn" + SEP + alias(best[2].pid) + SEP + "bswi" + SEP + best[2].pid + SEP;
		p += "mw" + SEP + best[3].wordCount + SEP + "mwn" + SEP + alias(best[3].pid) + SEP + "mwi" + SEP + best[3].pid + SEP;
		// A best point average of 0 (under 20 words each time) is held by no one
		if (best[4] == null) return p + "pa" + SEP + "0" + SEP + "pan" + SEP + "N/A" + SEP + "pai" + SEP + "0";
		return p + "pa" + SEP + best[4].pointAverage + SEP + "pan" + SEP + alias(best[4].pid) + SEP + "pai" + SEP + best[4].pid;
	}

	List<Result> resultsFor(long grid) {
		List<Result> rs = new ArrayList<Result>();
		for (Result r : results) if (r.grid == grid) rs.add(r);
		return rs;
	}

	// The record results of one grid: top score, longest word, best scoring word, most words, best point average.
	// The earliest result keeps a record that is only equalled.
	static Result[] records(List<Result> rs) {
		Result[] best = new Result[5];
		for (Result r : rs) {
			if (best[0] == null || r.score > best[0].score) best[0] = r;
			if (best[1] == null || r.longestWord.length() > best[1].longestWord.length()) best[1] = r;
			if (best[2] == null || r.bestWordPoints > best[2].bestWordPoints) best[2] = r;
			if (best[3] == null || r.wordCount > best[3].wordCount) best[3] = r;
			if (r.pointAverage > 0 && (best[4] == null || r.pointAverage > best[4].pointAverage)) best[4] = r;
		}
		return best;
	}

	synchronized String saveScore(Map<String, String> q) {
		Result r = new Result();
		r.grid = id(q.get("g"));
		r.pid = id(q.get("PID"));
		r.score = Long.parseLong(q.get("s"));
		r.longestWord = q.get("wl");
		r.longestWordPoints = Integer.parseInt(q.get("wls"));
		r.bestWordPoints = Integer.parseInt(q.get("wbs"));
		r.bestWord = q.get("wbss");
		r.wordCount = Integer.parseInt(q.get("wc"));
		r.pointAverage = Float.parseFloat(q.get("wpa"));
		r.time = System.currentTimeMillis();
		results.add(r);
		return "record added";
	}

	/*
	 * Players
	 */

	String alias(long pid) {
		Player p = players.get(pid);
		return p == null ? "Player" + pid : p.alias;
	}

	long points(long pid) {
		long sum = 0;
		for (Result r : results) if (r.pid == pid) sum += r.score;
		return sum;
	}

	// 1 + the number of players (registered or with results) with more points
	long rank(long pid) {
		Map<Long, Long> all = new HashMap<Long, Long>();
		for (Long p : players.keySet()) all.put(p, 0L);
		for (Result r : results) all.merge(r.pid, r.score, Long::sum);
		long mine = points(pid), rank = 1;
		for (long p : all.values()) if (p > mine) rank++;
		return rank;
	}

	String record(Player p) {
		return "pid" + SEP + p.pid + SEP + "code" + SEP + p.code + SEP + "alias" + SEP + p.alias + SEP + "email" + SEP + p.email
				+ SEP + "rank" + SEP + rank(p.pid) + SEP + "points" + SEP + points(p.pid);
	}

	synchronized String newPlayer() {
		Player p = new Player();
		p.pid = players.size() + 1;
		p.alias = "Player" + p.pid;
		do {
			StringBuilder c = new StringBuilder();
			for (int i = 0; i < 8; i++) c.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(codes.nextInt(36)));
			p.code = c.toString();
		} while (player(p.code) != null);
		players.put(p.pid, p);
		return record(p);
	}

	Player player(String code) {
		for (Player p : players.values()) if (p.code.equals(code)) return p;
		return null;
	}

	// gu.asp, and ua.asp / ue.asp when an alias or email is given
	synchronized String account(String code, String alias, String email) {
		Player p = player(code);
		if (p == null) return "No account has that code";
		if (alias != null) p.alias = alias;
		if (email != null) p.email = email;
		return record(p);
	}

	synchronized String recover(String email) {
		for (Player p : players.values()) {
			if (p.email.length() > 0 && p.email.equalsIgnoreCase(email)) return "Your account code has been sent to " + email;
		}
		return "No account uses that email";
	}

	/*
	 * Player stats (gps.asp), from the kept results
	 */

	synchronized String stats(long pid) {
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		Result ts = null, lw = null, bsw = null, wc = null, wpa = null;
		int gp = 0;
		for (Result r : results) {
			if (r.pid != pid) continue;
			ZonedDateTime t = java.time.Instant.ofEpochMilli(r.time).atZone(ZoneOffset.UTC);
			if (t.getYear() == now.getYear() && t.getMonth() == now.getMonth()) gp++;
			if (ts == null || r.score > ts.score) ts = r;
			if (lw == null || r.longestWord.length() > lw.longestWord.length()) lw = r;
			if (bsw == null || r.bestWordPoints > bsw.bestWordPoints) bsw = r;
			if (wc == null || r.wordCount > wc.wordCount) wc = r;
			if (wpa == null || r.pointAverage > wpa.pointAverage) wpa = r;
		}
		if (ts == null) return "Could not find any stats for this player";
		// Grids on which the player holds each record
		int[] held = new int[5];
		List<Long> seen = new ArrayList<Long>();
		for (Result r : results) {
			if (seen.contains(r.grid)) continue;
			seen.add(r.grid);
			Result[] best = records(resultsFor(r.grid));
			for (int i = 0; i < 5; i++) if (best[i] != null && best[i].pid == pid) held[i]++;
		}
		String[] s = {
			"month", now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
			"gp", "" + gp,
			"rank", "" + rank(pid),
			"ts", "" + ts.score,
			"lw", lw.longestWord,
			"wc", "" + wc.wordCount,
			"bsw", bsw.bestWord,
			"bswp", "" + bsw.bestWordPoints,
			"bwpa", "" + wpa.pointAverage,
			"tts", "" + held[0],
			"twp", "" + held[2],
			"twc", "" + held[3],
			"twl", "" + held[1],
			"twpa", "" + held[4],
			// Last, and never empty, so the reply always ends in a value
			"last_update", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))};
		return String.join(SEP, s);
	}

	/*
	 * Definitions (d.asp) from wordnet
	 */

	// "(noun) gloss¬(verb) gloss¬...¬N": Dictionary pages through all pieces but the last, so the count of definitions closes the reply
	static String definition(String word) throws IOException {
		List<String> defs = wordnet(word);
		if (defs.isEmpty()) return "No definition was found for this word.";
		return String.join(SEP, defs) + SEP + defs.size();
	}

	static List<String> wordnet(String word) throws IOException {
		List<String> defs = new ArrayList<String>();
		if (word == null || !word.toLowerCase().matches("[a-z]+")) return defs;
		Process p = new ProcessBuilder("wn", word.toLowerCase(), "-over").redirectErrorStream(true).start();
		String out;
		try (InputStream in = p.getInputStream()) {
			out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String pos = "";
		for (String line : out.split("\n")) {
			if (line.startsWith("Overview of ")) {
				pos = line.split(" ")[2];
				if (pos.equals("adj")) pos = "adjective";
				if (pos.equals("adv")) pos = "adverb";
			}
			Matcher m = SENSE.matcher(line.trim());
			if (m.matches()) defs.add("(" + pos + ") " + m.group(1));
		}
		return defs;
	}

	// The same word all day (UTC): a dictionary word of five letters or more that wordnet defines
	synchronized String wordOfTheDay() throws IOException {
		long day = LocalDate.now(ZoneOffset.UTC).toEpochDay();
		if (day != wordDay) {
			loadDictionary();
			Random r = new Random(day);
			do {
				word = dictionary.get(r.nextInt(dictionary.size()));
			} while (word.length() < 5 || wordnet(word).isEmpty());
			wordDay = day;
		}
		return word;
	}

	/*
	 * House advert image: a plain square in the app's colours
	 */

	synchronized byte[] adImage() throws IOException {
		if (adImage == null) {
			BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xb4c8dd));
			g.fillRect(0, 0, 256, 256);
			g.setColor(new Color(0x305c8b));
			g.fillRect(16, 16, 224, 224);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			adImage = out.toByteArray();
		}
		return adImage;
	}
}
