// Stand-in for Essentials: a player's state.
package com.earth2me.essentials;

public class User {
	public boolean vanished;

	public boolean isVanished() { return vanished; }
}
