// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound { ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, ORB_PICKUP, LEVEL_UP }
