// Stand-in for the Bukkit API.
package org.bukkit.event;

import org.bukkit.entity.Player;

/** Base of the events here: each is a player's, and each can be cancelled. */
public abstract class Event {
	private final Player player;
	private boolean cancelled;

	protected Event(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
