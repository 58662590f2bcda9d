/*
 * Checks how DataHandler fetches a page and parses it by type, against a local ReplyServer whose
 * body the test sets and whose last path it reads back. State 2 marks a parsed reply and 3 a
 * failure, with info holding the message to show. The failures cover malformed numbers, server
 * error pages, empty bodies, an unreachable server and one that accepts the connection and never
 * answers.
 */
package com.zaldedex.lib.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class DataHandlerTest {
	final DataHandler d = new DataHandler();
	{
		// The network name given here reappears in the connection error message.
		d.initialiseInternet("https://www.games.example/word_brain", "Test network");
	}

	DataResponse get(ReplyServer s, String body, int type) {
		s.body = body;
		// Every typed request asks for the same page; only the reply body changes.
		return d.getResponse("gng.asp?g=12", type, false);
	}

	@Test
	public void parsesTheReplyByType() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			DataResponse r = get(s, "42", d.TYPE_INTEGER);
			assertEquals(2, r.state);
			assertEquals(42, r.dataInteger);
			// the setting replaces the host only
			assertEquals("/word_brain/gng.asp?g=12", s.last);
			assertArrayEquals(new int[] {1, 2, 3}, get(s, "1,2,3", d.TYPE_INTEGER_ARRAY).dataIntegerArray);
			assertEquals(2.5, get(s, "2.5", d.TYPE_DOUBLE).dataDouble, 0);
			// A space after the comma is accepted for doubles.
			assertArrayEquals(new double[] {1.5, 2}, get(s, "1.5, 2", d.TYPE_DOUBLE_ARRAY).dataDoubleArray, 0);
			// the byte 0xAC reads as the separator the callers split on
			assertArrayEquals(new String[] {"a", "b\u00acc"}, get(s, "a,b\u00acc", d.TYPE_STRING_ARRAY).dataStringArray);
			assertEquals("pid\u00ac1", get(s, "pid\u00ac1", d.TYPE_STRING).dataString);
			assertTrue(get(s, "TRUE", d.TYPE_BOOLEAN).dataBoolean);
			// A word other than TRUE is not an error but reads as false.
			assertFalse(get(s, "yes", d.TYPE_BOOLEAN).dataBoolean);
			// A trailing non-digit, a bad array item or a second decimal point fails with state 3
			// rather than giving a partial value.
			assertEquals(3, get(s, "4x", d.TYPE_INTEGER).state);
			assertEquals(3, get(s, "1,x", d.TYPE_INTEGER_ARRAY).state);
			assertEquals(3, get(s, "2.5.1", d.TYPE_DOUBLE).state);
			assertEquals(3, get(s, "1.5,x", d.TYPE_DOUBLE_ARRAY).state);
		}
	}

	@Test
	public void serverErrorPagesAndEmptyRepliesFail() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			// Bodies that look like a missing page, a database error or an internal error all fail
			// with the generic server message.
			for (String body : new String[] {"<h1>404 - File not found</h1>", "MySQL server has gone away", "500 - Internal"}) {
				DataResponse r = get(s, body, d.TYPE_STRING);
				assertEquals(body, 3, r.state);
				assertEquals("Game server error. Please try again.", r.info);
			}
			s.body = "MySQL error";
			// The form with a base address also reaches the local server, keeping the path after
			// the host.
			DataResponse r = d.getResponse("https://www.games.example/word_brain/", "d.asp?w=cat", d.TYPE_STRING, false);
			assertEquals(3, r.state);
			assertEquals("Game server error. Please try again.", r.info);
			assertEquals("/word_brain/d.asp?w=cat", s.last);
			assertEquals(3, get(s, "", d.TYPE_STRING).state);
		}
	}

	@Test
	public void serverDownGivesTheConnectionError() {
		// down() returns the previous setting, which finally restores so that later tests reach
		// the server again.
		String before = ReplyServer.down();
		try {
			String info = "There was a problem connecting to the Test network. Please try again later.";
			DataResponse r = d.getResponse("nu.asp", d.TYPE_STRING, false);
			assertEquals(3, r.state);
			assertEquals(info, r.info);
			r = d.getResponse("https://www.games.example/word_brain/", "nu.asp", d.TYPE_STRING, false);
			assertEquals(3, r.state);
			assertEquals(info, r.info);
			// no page: no connection at all
			r = d.getResponse("", d.TYPE_STRING, false);
			assertEquals(3, r.state);
			// An empty page fails with empty info, unlike the connection error.
			assertEquals("", r.info);
		} finally {
			ReplyServer.restore(before);
		}
	}

	@Test(timeout = 5000)
	public void aServerThatGoesSilentTimesOut() throws Exception {
		// the port takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			String before = System.getProperty("wordbrain.server");
			System.setProperty("wordbrain.server", "http://127.0.0.1:" + silent.getLocalPort());
			try {
				// This form takes two further numbers; with them both requests must fail with
				// state 3 inside the test's 5000 ms limit.
				d.initialiseInternet("https://www.games.example/word_brain", "Test network", 1000, 300);
				assertEquals(3, d.getResponse("gng.asp", d.TYPE_STRING, false).state);
				assertEquals(3, d.getResponse("https://www.games.example/", "gng.asp", d.TYPE_STRING, false).state);
			} finally {
				ReplyServer.restore(before);
			}
		}
	}
}
