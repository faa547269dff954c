package v1_8_R3;

// A server whose version package names Minecraft 1.8.
public class CraftServer extends org.bukkit.Server {}
