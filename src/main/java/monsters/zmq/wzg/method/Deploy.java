/*
 * Loads key/value settings once from the bundled deploy.properties resource into a public static
 * map, which the other classes read through get to find server hosts and request paths.
 */
package monsters.zmq.wzg.method;

import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Deploy {
	/**
	 * Filled during class initialization: deploy is still null when getDeploy runs, so the file is
	 * read at that point.
	 */
	public static Map<String, String> deploy = getDeploy();

	private static final Map<String, String> getDeploy() {
		if (deploy == null) {
			deploy = new HashMap<String, String>();
			// Any exception during loading is logged and leaves the map with no entries, so get
			// then returns null for every key.
			try {
				Properties pro = new Properties();
				InputStream in = Deploy.class
						.getResourceAsStream("/assets/deploy.properties");
				pro.load(in);
				in.close();
				Set<Object> keyValue = pro.keySet();
				for (String key : keyValue.toArray(new String[0])) {
					deploy.put(key, pro.getProperty(key));
				}
			} catch (Exception e) {
				Log.e("zmq", "获取配置文件", e);
			}
		}
		return deploy;
	}

	public static String get(String key) {
		return getDeploy().get(key);
	}
}
