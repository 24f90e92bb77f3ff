package com.wm.pkg.art.isproxy;

import java.io.File;

/**
 * Proxy for server file locations.
 */
public class ServerAPI {

	/** The config directory of the named package. */
	public static File getPackageConfigDir(String packageName) {
		return com.wm.app.b2b.server.Server.getResources().getPackageConfigDir(packageName);
	}
}
