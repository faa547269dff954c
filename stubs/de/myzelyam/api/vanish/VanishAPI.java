// Stand-in for SuperVanish's and PremiumVanish's API.
package de.myzelyam.api.vanish;

import java.util.*;
import org.bukkit.entity.Player;

public class VanishAPI {
	public static final Set<Player> invisible = new HashSet<>();

	public static boolean isInvisible(Player player) { return invisible.contains(player); }
}
