// Stand-in for mcMMO's chat API.
package com.gmail.nossr50.api;

import java.util.*;
import org.bukkit.entity.Player;

public final class ChatAPI {
	public static final Set<Player> adminChat = new HashSet<>(), partyChat = new HashSet<>();

	public static boolean isUsingAdminChat(Player player) { return adminChat.contains(player); }
	public static boolean isUsingPartyChat(Player player) { return partyChat.contains(player); }
}
