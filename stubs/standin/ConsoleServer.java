// Stand-in for a Minecraft server: it loads the plug-in named in plugin.yml and lets players typed
// at its console join, run commands, chat, walk and build. It is also the one world, plugin manager and console.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, World, CommandSender {
	static final String FORMS = "Lines: join NAME [op] | give NAME MATERIAL N | [NAME] /COMMAND ARGS... | NAME move|break|place | NAME TEXT... | show NAME | stop";
	final PrintStream out;
	final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
	final List<Listener> listeners = new ArrayList<>();
	final List<Item> things = new ArrayList<>();
	final Map<String, Map<String, Object>> commands;
	final Plugin plugin;

	public ConsoleServer(PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		plugin = (Plugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && server.line(line)) {
		}
		server.plugin.onDisable();
	}

	/** Carries out one console line; false at stop. */
	public boolean line(String line) {
		String[] w = line.trim().split(" +");
		OnlinePlayer p = players.get(w[0].toLowerCase());
		try {
			if (w[0].equals("stop")) {
				return false;
			} else if (w[0].equals("join") && w.length > 1) {
				players.put(w[1].toLowerCase(), new OnlinePlayer(w[1], w.length > 2 && w[2].equals("op")));
			} else if (w[0].equals("give") && w.length == 4) {
				OnlinePlayer q = players.get(w[1].toLowerCase());
				q.hand = new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3]));
				q.inventory.add(q.hand);
			} else if (w[0].equals("show") && w.length == 2) {
				OnlinePlayer q = players.get(w[1].toLowerCase());
				out.println(q.name + " at " + q.location + ", food " + q.food + ", fire " + q.fire + ", hand "
						+ q.getItemInHand() + ", inventory " + q.inventory + "; world " + things);
			} else if (w[0].startsWith("/")) {
				command(this, w[0].substring(1), Arrays.copyOfRange(w, 1, w.length));
			} else if (p != null && w.length > 1 && w[1].startsWith("/")) {
				command(p, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
			} else if (p != null && w.length == 2 && w[1].matches("move|break|place")) {
				Event e = w[1].equals("move") ? new PlayerMoveEvent(p)
						: w[1].equals("break") ? new BlockBreakEvent(p) : new BlockPlaceEvent(p);
				fire(e);
				out.println(p.name + " " + w[1] + (e.isCancelled() ? " cancelled" : " went through"));
			} else if (p != null && w.length > 1) {
				String text = line.trim().split(" +", 2)[1];
				AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
				// Fired on the console thread; Bukkit normally fires this event asynchronously.
				fire(e);
				for (OnlinePlayer q : players.values()) {
					if (!e.isCancelled()) {
						q.sendMessage("<" + p.name + "> " + text);
					}
				}
			} else {
				out.println(FORMS);
			}
		} catch (ReflectiveOperationException | RuntimeException ex) {
			out.println(FORMS);
		}
		return true;
	}

	void command(CommandSender p, String label, String[] args) {
		// Looks up the command by its own name only; Bukkit also matches the aliases declared in
		// plugin.yml.
		Map<String, Object> c = commands.get(label.toLowerCase());
		if (c == null) {
			p.sendMessage("Unknown command");
			return;
		}
		try {
			// No permission check runs first, unlike Bukkit, which tests the command's plugin.yml
			// permission before calling the executor.
			if (!plugin.onCommand(p, new Command(label.toLowerCase()), label, args)) {
				// Sent as one unchanged message; Bukkit replaces <command> with the label and
				// sends each line separately.
				p.sendMessage((String) c.get("usage"));
			}
		} catch (RuntimeException ex) {
			p.sendMessage("An internal error occurred while attempting to perform this command");
			out.println(ex);
		}
	}

	/** Calls every @EventHandler method of the listeners whose parameter takes the event. */
	void fire(Event e) throws ReflectiveOperationException {
		for (Listener l : listeners) {
			for (Method m : l.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isInstance(e)) {
					m.invoke(l, e);
				}
			}
		}
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println("[CONSOLE] " + message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Matches the whole name, ignoring case; Bukkit's getPlayer also falls back to the best name
	 * prefix match.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	/**
	 * The owner is ignored; Bukkit records it with the listener.
	 */
	public void registerEvents(Listener listener, Plugin owner) {
		listeners.add(listener);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		return put(type + " at " + location);
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		return put(item + " at " + location);
	}

	Item put(String what) {
		Item thing = new Item() {
			public String toString() {
				return what;
			}
		};
		things.add(thing);
		out.println("world: " + what);
		return thing;
	}

	/** A player typed in at the console; the player is its own inventory. */
	class OnlinePlayer implements Player, PlayerInventory {
		final String name;
		final boolean op;
		Location location = new Location(0, 64, 0, 0);
		int food = 20, fire;
		final List<ItemStack> inventory = new ArrayList<>();
		ItemStack hand;

		OnlinePlayer(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return op;
		}

		public Location getLocation() {
			return location.clone();
		}

		public boolean teleport(Location to) {
			location = to.clone();
			return true;
		}

		public World getWorld() {
			return ConsoleServer.this;
		}

		public ItemStack getItemInHand() {
			return inventory.contains(hand) ? hand : new ItemStack(Material.AIR, 0);
		}

		public PlayerInventory getInventory() {
			return this;
		}

		public void remove(ItemStack item) {
			inventory.remove(item);
		}

		public void kickPlayer(String message) {
			players.remove(name.toLowerCase());
			out.println(name + " lost connection: " + message);
		}

		public int getFoodLevel() {
			return food;
		}

		public void setFoodLevel(int value) {
			food = value;
		}

		public void setFireTicks(int ticks) {
			fire = ticks;
		}
	}
}
