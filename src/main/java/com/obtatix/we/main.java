/*
 * Implements an admin-only /troll command for a Bukkit server that applies pranks to a named
 * online player, plus event listeners that enforce the timed effects. onCommand dispatches on the
 * argument count: three arguments serve only the creeper subcommand with a count, two arguments
 * select among nine subcommands, and any other count prints the usage list. The freeze and
 * block-lock subcommands store a per-player expiry time in epoch milliseconds, and the move, break
 * and place handlers cancel their event while the current time is before that expiry. The handlers
 * take effect only once onEnable has registered them.
 */
package com.obtatix.we;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener, CommandExecutor, Plugin  {
	
    Logger log = Logger.getLogger("Minecraft");
    /**
     * Maps each player to the moment their movement lock ends; entries are overwritten but never
     * removed, so an expired entry stays in the map and simply stops cancelling moves.
     */
    HashMap<Player,Long> freez = new HashMap<Player, Long>();
    /**
     * Shared lock for breaking and placing blocks; storing the current time instead of a future
     * one lifts the lock at once, because the handlers compare with a strict less-than.
     */
    HashMap<Player,Long> brea = new HashMap<Player, Long>();
    
    /**
     * Incremented once per creeper spawned by the three-argument creeper command and reset to 0
     * after that loop.
     */
    int mennyiseg = 0;
    
	@Override
	public void onEnable() {
		// Registering this same object as the listener is what connects mozog, beszel, tor and
		// lerak to server events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable() {
		
	}
	
	@EventHandler
	public void mozog(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (freez.containsKey(p)) {
			// Strict comparison: with an expiry of now + 2000, a move at now + 1999 is cancelled
			// while one at now + 2000 goes through.
			if (System.currentTimeMillis() < freez.get(p)) {
				e.setCancelled(true);
				return;
			}
		}
	}
	
	@EventHandler
	public void beszel(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// The exact text, in any letter case, is cancelled so other players never see it, and only
		// the sender gets the reply.
		if (e.getMessage().equalsIgnoreCase("%SampleAuthor")) {
			e.setCancelled(true);
			p.sendMessage("§6A §aTrollTrollPlus§6 Plugint §bSampleAuthor §6Készítette!");
			return;
		}
	}
	
	@EventHandler
	public void tor(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (brea.containsKey(p)) {
			// Reads the same map as lerak, so one break entry blocks both breaking and placing.
			if (System.currentTimeMillis() < brea.get(p)) {
				e.setCancelled(true);
				return;
			}
		}
	}
	
	@EventHandler
	public void lerak(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (brea.containsKey(p)) {
			if (System.currentTimeMillis() < brea.get(p)) {
				e.setCancelled(true);
				return;
			}
		}
	}
	
	
	/**
	 * Returns false on missing permission, an unknown player, a non-numeric count, an empty hand
	 * or an empty food bar; in every other case it returns true.
	 */
	public boolean onCommand(CommandSender sender, Command command, String CommandLabel, String[] args) {
		if (command.getName().equalsIgnoreCase("troll")) {
			if (!sender.hasPermission("troll.admin")) {
				sender.sendMessage("§cNincs jogod ehhez! :(");
				return false;
			}
			// Two or three arguments fall through to the checks below; any other count only prints
			// the usage list.
			if (args.length == 2 || args.length == 3) {
				
			} else {
				sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
				sender.sendMessage("§b/troll lagg <Játékos> ");
				sender.sendMessage("§b/troll drop <Játékos> ");
				sender.sendMessage("§b/troll kick <Játékos> ");
				sender.sendMessage("§b/troll freez <Játékos> ");
				sender.sendMessage("§b/troll hunger <Játékos> ");
				sender.sendMessage("§b/troll fel <Játékos> ");
				sender.sendMessage("§b/troll fire <Játékos> ");
				sender.sendMessage("§b/troll break <Játékos> ");
				sender.sendMessage("§b/troll creeper <Játékos> [Mennyiség] ");
				sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
			}
			if (args.length == 3) {
				if (args[0].equalsIgnoreCase("creeper")) {
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					int s;
					try {
						// A non-numeric count returns false without a message; zero or a negative
						// count spawns nothing but still sends the report.
						s = Integer.parseInt(args[2]);
					} catch (NumberFormatException ex) {
						return false;
					}
					// For a count of 3, three creepers spawn at the target's current location.
					for (int i = 0; i < s; i++) {
						mennyiseg++;
						x.getWorld().spawnEntity(x.getLocation(), EntityType.CREEPER)
						;
					}
					sender.sendMessage("§c" + s + " §6Creeper leidézve §b" + x.getName() + " §6-hez/hoz");
					mennyiseg = 0;
				} else {
					sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
					sender.sendMessage("§b/troll lagg <Játékos> ");
					sender.sendMessage("§b/troll drop <Játékos> ");
					sender.sendMessage("§b/troll kick <Játékos> ");
					sender.sendMessage("§b/troll freez <Játékos> ");
					sender.sendMessage("§b/troll hunger <Játékos> ");
					sender.sendMessage("§b/troll fel <Játékos> ");
					sender.sendMessage("§b/troll fire <Játékos> ");
					sender.sendMessage("§b/troll break <Játékos> ");
					sender.sendMessage("§b/troll creeper <Játékos> [Mennyiség] ");
					sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
				}
			}
			if (args.length == 2) {
				
				// LAGG
				if (args[0].equalsIgnoreCase("lagg")) {
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					Location loc = x.getLocation();
					// Moves the player 2 blocks toward negative X, keeping Y, Z and facing.
					loc.setX(loc.getX() - 2); 
					x.teleport(loc);
					sender.sendMessage("§b" + x.getName() + " §6Laggoltatva!");
					
				} // DROP
				else if (args[0].equalsIgnoreCase("drop")) {
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					ItemStack itemStack = x.getItemInHand();
					if (itemStack.getType() == Material.AIR) {
						sender.sendMessage("§bNincs semmi " + x.getName() + " kezében!");
						return false;
					} else {
						// The held stack is dropped at the player's feet, then matching stacks are
						// removed from the inventory so the item exists only on the ground.
						x.getWorld().dropItemNaturally(x.getLocation(), itemStack);
						x.getInventory().remove(itemStack);
						sender.sendMessage("§b" + x.getName() + " §6Item kidobva!!");
					}
				} // KICK
				else if (args[0].equalsIgnoreCase("kick")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// This string is the reason text the kicked player sees.
					x.kickPlayer("Lost connection : Internal Exception : Java.oi.IOExpection : An existing Connection was forcibly closed by the remote host.");
					sender.sendMessage("§b" + x.getName() + " §6Kickelve!!!");
				} // FREEZ
				else if (args[0].equalsIgnoreCase("freez")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// Each new freeze restarts the 2000 ms window from now.
					freez.put(x,System.currentTimeMillis()+2000);
					sender.sendMessage("§b" + x.getName() + " §6Befagyasztva 2 Másodpercre!");
				} // Hunger
				else if (args[0].equalsIgnoreCase("hunger")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// Refuses at 0 or below; otherwise subtracts 2, so 6 becomes 4, with no floor
					// applied as fel does.
					if (x.getFoodLevel() == 0 || x.getFoodLevel() < 0) {
						sender.sendMessage("§6Nincs több Kajacsíkja " + x.getName() + " nek/nak!");
						return false;
					} else { 
						x.setFoodLevel(x.getFoodLevel()  - 2);
						sender.sendMessage("§b" + x.getName() + " §6kajacsík levonva " + x.getName() + " -tõl/tól (Jelenleg: " + x.getFoodLevel() + " / 20)");
					}
				} // FEL
				else if (args[0].equalsIgnoreCase("fel")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					Location loc = x.getLocation();
					// A pitch of -90 makes the player look straight up after the teleport.
					loc.setPitch(-90);
					x.teleport(loc);
					// Clamped at 0, so a level of 1 becomes 0 rather than -1.
					x.setFoodLevel(Math.max(0, x.getFoodLevel() -2 ));
					sender.sendMessage("§b" + x.getName() + " §6Felfelé néz! :'D");
				}// FIRE
				else if (args[0].equalsIgnoreCase("fire")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// 160 ticks at 20 ticks per second is the 8 seconds quoted in the message.
					x.setFireTicks(160);
					sender.sendMessage("§b" + x.getName() + " §6Felgyújtva! (8 Másodpercre)");
				}// BREAK
				else if (args[0].equalsIgnoreCase("break")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// Acts as a toggle: an active lock is ended by setting its expiry to now and
					// returning; otherwise the lock runs 980000 ms, about 16 minutes 20 seconds.
					if (brea.containsKey(x)) {
						if (System.currentTimeMillis() < brea.get(x)) {
							sender.sendMessage("§b" + x.getName() + " §6Mostantól §aTud §6rombolni!");
							brea.put(x,System.currentTimeMillis());
							return true;
						}
					}
					brea.put(x,System.currentTimeMillis()+980000);
					sender.sendMessage("§b" + x.getName() + " §6Mostantól §cNem tud §6rombolni!");
				}// CREEPER
				else if (args[0].equalsIgnoreCase("creeper")) { 
					Player x = Bukkit.getPlayer(args[1]);
					if (x == null) {
						sender.sendMessage("§bNincs ilyen felhasználó! ");
						return false; 
					}
					// The two-argument form always spawns exactly one creeper.
					x.getWorld().spawnEntity(x.getLocation(), EntityType.CREEPER)
					;
					sender.sendMessage("§c1 §6Creeper leidézve §b" + x.getName() + " §6-hez/hoz");
				} else {
					sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
					sender.sendMessage("§b/troll lagg <Játékos> ");
					sender.sendMessage("§b/troll drop <Játékos> ");
					sender.sendMessage("§b/troll kick <Játékos> ");
					sender.sendMessage("§b/troll freez <Játékos> ");
					sender.sendMessage("§b/troll hunger <Játékos> ");
					sender.sendMessage("§b/troll fel <Játékos> ");
					sender.sendMessage("§b/troll fire <Játékos> ");
					sender.sendMessage("§b/troll break <Játékos> ");
					sender.sendMessage("§b/troll creeper <Játékos> [Mennyiség] ");
					sender.sendMessage("§a-----§7[§bTroll§lParancsok§7]§a-----");
				}
			}
		}
		// Also reached for any command name other than troll and after the usage list is printed.
		return true;
	}
}
