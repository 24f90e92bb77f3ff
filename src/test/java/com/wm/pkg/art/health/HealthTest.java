/*
 * Reads the health command before and after adding a connection. While the new connection is not
 * enabled, the Adatpers indicator is DOWN; once the connection is enabled it is UP again. The
 * Adapters indicator stays UP throughout and lists the connection's state, statistics and pool
 * size.
 */
package com.wm.pkg.art.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The server's health command: ART's "Adapters" indicator lists each adapter's connections with their pool, and the
 * adapters' composite gateway ("Adatpers") is down while a connection of an adapter is not enabled.
 */
public class HealthTest extends ServerFixture {

	/**
	 * Walks nested documents one key per step. For example, at(h, "Adapters", "details") yields
	 * h.Adapters.details; with no keys it returns d unchanged.
	 */
	private static IData at(IData d, String... keys) {
		for (String k : keys) {
			d = IDataUtil.getIData(d.getCursor(), k);
		}
		return d;
	}

	private static String status(IData health, String indicator) {
		return IDataUtil.getString(at(health, indicator).getCursor(), "status");
	}

	@Test
	public void connectionsOfEachAdapter() throws Exception {
		// Checked before the test's own connection exists.
		assertEquals("UP", status(call("health"), "Adatpers"));
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\",\"connectionFactoryType\":"
				+ "\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t.health:conn\","
				+ "\"connectionSettings\":{\"directory\":\"" + folder("health") + "\"}}");
		IData health = call("health");
		assertEquals("UP", status(health, "Adapters"));
		assertEquals("DOWN", status(health, "Adatpers"));
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"t.health:conn\"}");
		health = call("health");
		assertEquals("UP", status(health, "Adatpers"));
		// The connection is found under Adapters.details.Adapters.WmFileAdapter.Connections; index
		// 0 takes the first entry.
		IData conn = IDataUtil.getIDataArray(at(health, "Adapters", "details", "Adapters", "WmFileAdapter").getCursor(), "Connections")[0];
		assertEquals("enabled", IDataUtil.getString(conn.getCursor(), "state"));
		assertEquals("1", IDataUtil.getString(at(conn, "statistics").getCursor(), "totalConnections"));
		assertEquals("1", IDataUtil.getString(at(conn, "runtimeState", "pooling").getCursor(), "minimumPoolSize"));
	}
}
