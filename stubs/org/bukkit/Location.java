// Stand-in for the Bukkit API.
package org.bukkit;

public class Location {
	private double x, y, z;
	private float pitch;

	public Location(double x, double y, double z, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.pitch = pitch;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	@Override
	public Location clone() {
		return new Location(x, y, z, pitch);
	}

	/**
	 * Bukkit's Location.toString gives a labelled field list instead.
	 */
	@Override
	public String toString() {
		return x + " " + y + " " + z + " pitch " + pitch;
	}
}
