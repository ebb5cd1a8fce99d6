/*
 * Drives the plug-in's /troll command and chat trigger through ConsoleServer, checking what typed
 * console lines print into buf. start makes a fresh server per test, so each test begins with op
 * Steve and plain Alex online at full food. Lines of the form show NAME read back a player's
 * position, food, fire, hand, inventory and the world's spawned things.
 */
package com.obtatix.we;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import standin.ConsoleServer;

/** Starts the stand-in server from plugin.yml, as its console does, and types lines at it. */
public class TrollTest {
	/**
	 * Part of the help sent to an op for a bare /troll, an unknown subcommand or an extra
	 * argument.
	 */
	static final String HELP = "[Steve] §b/troll creeper <Játékos> [Mennyiség] ";
	/**
	 * Printed after a sender's bracketed name when onCommand returns false, as the start of the
	 * usage text.
	 */
	static final String USAGE = "] /troll <lagg|";
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	ConsoleServer server;

	@Before
	public void start() throws Exception {
		server = new ConsoleServer(new PrintStream(buf, true, "UTF-8"));
		// Steve gets the op flag, which OnlinePlayer.hasPermission returns for any permission, so
		// Alex has none.
		type("join Steve op", "join Alex");
	}

	String type(String... lines) throws Exception {
		// Clearing first keeps the output of start and of earlier calls out of the result.
		buf.reset();
		for (String line : lines) {
			server.line(line);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void helpForOpsAndRefusalForOthers() throws Exception {
		assertTrue(type("Steve /troll").contains(HELP));
		String s = type("Alex /troll fire Steve", "show Steve");
		// Alex lacks op, so he is refused and the usage follows.
		assertTrue(s.contains("[Alex] §cNincs jogod ehhez! :(\n[Alex] /troll <lagg|"));
		assertTrue(s.contains("Steve at 0.0 64.0 0.0 pitch 0.0, food 20, fire 0,"));
		assertTrue(type("Steve /troll foo Alex").contains(HELP));
		assertTrue(type("Steve /troll fire Alex 3").contains(HELP));
	}

	@Test
	public void lagg() throws Exception {
		String s = type("Steve /troll lagg Alex", "show Alex");
		assertTrue(s.contains("[Steve] §bAlex §6Laggoltatva!"));
		// Lagg moved Alex from x 0.0 to -2.0.
		assertTrue(s.contains("Alex at -2.0 64.0 0.0"));
		// A line with no player name runs as the console sender.
		assertTrue(type("/troll lagg Alex").contains("[CONSOLE] §bAlex §6Laggoltatva!"));
	}

	@Test
	public void dropThenEmptyHand() throws Exception {
		String s = type("give Alex STONE 5", "Steve /troll drop Alex", "show Alex");
		assertTrue(s.contains("[Steve] §bAlex §6Item kidobva!!"));
		// Drop took the stack out of the inventory, so the hand reads 0 AIR, and put it into the
		// world.
		assertTrue(s.contains("hand 0 AIR, inventory []; world [5 STONE at 0.0 64.0 0.0 pitch 0.0]"));
		s = type("Steve /troll drop Alex");
		assertTrue(s.contains("[Steve] §bNincs semmi Alex kezében!\n[Steve" + USAGE));
		assertFalse(s.contains("world"));
	}

	@Test
	public void kickThenNotOnline() throws Exception {
		String s = type("Steve /troll kick Alex", "Steve /troll fire Alex");
		// The kick took Alex off the server, so the fire command finds no such user.
		assertTrue(s.contains("Alex lost connection: Lost connection : Internal Exception"));
		assertTrue(s.contains("[Steve] §bAlex §6Kickelve!!!"));
		assertTrue(s.contains("[Steve] §bNincs ilyen felhasználó! \n[Steve" + USAGE));
	}

	@Test
	public void freezForTwoSeconds() throws Exception {
		assertTrue(type("Steve /troll freez Alex", "Alex move").contains("Alex move cancelled"));
		// Waits just past two seconds so the freeze has run out.
		Thread.sleep(2100);
		assertEquals("Alex move went through\n", type("Alex move"));
	}

	@Test
	public void hungerDownToZero() throws Exception {
		// Each call takes 2 food: 20 to 18.
		assertTrue(type("Steve /troll hunger Alex").contains("(Jelenleg: 18 / 20)"));
		for (int i = 0; i < 9; i++) {
			type("Steve /troll hunger Alex");
		}
		// Nine more calls reach 0 (18 - 9 × 2), so this eleventh call only reports that none is
		// left.
		String s = type("Steve /troll hunger Alex", "show Alex");
		assertTrue(s.contains("[Steve] §6Nincs több Kajacsíkja Alex nek/nak!"));
		assertTrue(s.contains("food 0,"));
	}

	@Test
	public void fel() throws Exception {
		// fel turns Alex to pitch -90.0 and also takes 2 food.
		assertTrue(type("Steve /troll fel Alex", "show Alex").contains("pitch -90.0, food 18,"));
	}

	@Test
	public void fire() throws Exception {
		String s = type("Steve /troll fire Alex", "show Alex");
		assertTrue(s.contains("(8 Másodpercre)"));
		// 8 seconds at 20 ticks a second gives 160 fire ticks.
		assertTrue(s.contains("fire 160,"));
	}

	@Test
	public void breakAndLiftAgain() throws Exception {
		String s = type("Steve /troll break Alex", "Alex break", "Alex place");
		assertTrue(s.contains("Alex break cancelled\nAlex place cancelled"));
		// The second call switches the ban off again.
		s = type("Steve /troll break Alex", "Alex break", "Alex place");
		assertTrue(s.contains("Mostantól §aTud §6rombolni!"));
		assertTrue(s.contains("Alex break went through\nAlex place went through"));
	}

	@Test
	public void creeperOneOrMany() throws Exception {
		assertTrue(type("Steve /troll creeper Alex").contains("world: CREEPER at 0.0 64.0 0.0"));
		String s = type("Steve /troll creeper Alex 3");
		// Split gives one piece more than there are matches, so 4 pieces means 3 creepers.
		assertEquals(4, s.split("CREEPER").length);
		assertTrue(s.contains("[Steve] §c3 §6Creeper leidézve §bAlex"));
	}

	@Test
	public void chatTrigger() throws Exception {
		// Only Alex gets the reply and no broadcast follows, so the chat event was cancelled.
		assertEquals("[Alex] §6A §aTrollTrollPlus§6 Plugint §bSampleAuthor §6Készítette!\n",
				type("Alex %SampleAuthor"));
		// Plain chat goes to each player in join order.
		assertEquals("[Steve] <Alex> hi\n[Alex] <Alex> hi\n", type("Alex hi"));
	}
}
