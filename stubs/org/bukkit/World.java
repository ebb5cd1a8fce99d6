// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only spawning and dropping.
 */
public interface World {
	Entity spawnEntity(Location location, EntityType type);
	Item dropItemNaturally(Location location, ItemStack item);
}
