// Stand-in for FactionChat's API.
package nz.co.lolnet.james137137.FactionChat.API;

import java.util.*;
import org.bukkit.entity.Player;

public class FactionChatAPI {
	public static final Map<Player, String> chatModes = new HashMap<>();

	public static String getChatMode(Player player) { return chatModes.getOrDefault(player, "PUBLIC"); }
}
