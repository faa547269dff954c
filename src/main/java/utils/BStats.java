/*
 * Sends metrics as JSON: plugin name, version and each registered pie chart value, posted to
 * pm.bstatsUrl (bStats by default). A daemon timer posts first after five minutes and then every
 * thirty.
 */
package utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public class BStats 
{
	Plugin PM;
	List<SimplePie> charts = new ArrayList<SimplePie>();

	public BStats(Plugin plugin) {
		PM = plugin;
		// The daemon flag keeps this timer thread from holding the JVM open.
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				submitData();
			}
		}, 5 * 60 * 1000, 30 * 60 * 1000);
	}

	public void addCustomChart(SimplePie chart) {
		charts.add(chart);
	}

	public void submitData() {
		String data = "";
		// Each chart entry starts with a comma, and replaceFirst removes the first one, so two
		// charts give [{...},{...}] and no charts give [].
		for (SimplePie chart : charts) {
			data += ",{\"chartId\":\"" + chart.chartId + "\",\"data\":{\"value\":\"" + chart.getValue() + "\"}}";
		}
		data = "{\"pluginName\":\"" + PM.getDescription().getName() + "\",\"pluginVersion\":\"" + PM.getDescription().getVersion() + "\",\"customCharts\":[" + data.replaceFirst(",", "") + "]}";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pm.bstatsUrl", "https://bStats.org/submitData/bukkit")).openConnection();
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			connection.getOutputStream().write(data.getBytes("UTF-8"));
			// Reading the response code makes the request go out; errors are ignored and the timer
			// simply tries again next period.
			connection.getResponseCode();
		} catch (Exception e) {
		}
	}

	/**
	 * A chart id plus a value that is computed anew at each submission.
	 */
	public static abstract class SimplePie 
	{
		String chartId;

		public SimplePie(String chartId) {
			this.chartId = chartId;
		}

		public abstract String getValue();
	}
}
