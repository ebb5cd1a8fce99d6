// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares a small subset of Player's methods.
 */
public interface Player extends Entity, CommandSender {
	Location getLocation();
	boolean teleport(Location location);
	World getWorld();
	ItemStack getItemInHand();
	PlayerInventory getInventory();
	void kickPlayer(String message);
	int getFoodLevel();
	void setFoodLevel(int value);
	void setFireTicks(int ticks);
}
