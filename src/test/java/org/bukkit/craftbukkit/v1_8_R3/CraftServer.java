/*
 * An empty server subclass that a test loads to check the ORB_PICKUP sound setting.
 */
package org.bukkit.craftbukkit.v1_8_R3;

public class CraftServer extends org.bukkit.Server {}
