package v1_8_R3;

// Its package names a 1.8 server.
public class CraftServer extends org.bukkit.Server {}
