/*
 * Queries an update service over HTTP. needUpdate compares the latest version name with the
 * running one, and download saves the resource file. The base URL comes from the pm.updateApi
 * property, so it can be redirected.
 */
package updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import me.dradetro.pm.PlayerMention;

public class UpdateChecker 
{
	static String api(String resourceId) {
		return System.getProperty("pm.updateApi", "https://api.spiget.org/v2/resources/") + resourceId;
	}

	public static boolean needUpdate(String resourceId, String currentVersion) {
		try (Scanner latest = new Scanner(new URL(api(resourceId) + "/versions/latest").openStream(), "UTF-8")) {
			// Finds the first "name" string in the JSON reply. A missing name means no update, and
			// any name unequal to the current one counts as an update; for example, "2.0" against
			// "1.0" gives true.
			return latest.findWithinHorizon("\"name\"\\s*:\\s*\"([^\"]*)\"", 0) != null && !latest.match().group(1).equals(currentVersion);
		} catch (Exception e) {
			System.err.println(PlayerMention.prefix + "§cUpdate check failed: " + e);
			return false;
		}
	}

	public static boolean download(String resourceId, File file) {
		file.getParentFile().mkdirs();
		URLConnection connection;
		try (InputStream in = (connection = new URL(api(resourceId) + "/download").openConnection()).getInputStream()) {
			// A copy shorter than the declared Content-Length counts as truncated; an unknown
			// length (-1) never triggers this.
			if (Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING) < connection.getContentLengthLong()) throw new IOException("Premature EOF");
			return true;
		} catch (IOException e) {
			// The partial file is removed so that a truncated jar is not left behind.
			file.delete();
			System.err.println(PlayerMention.prefix + "§cDownload failed: " + e);
			return false;
		}
	}
}
