/*
 * Exercises the public and developer connection services on file adapter connections through
 * service command lines. Helpers create a connection with raw pool settings and read its state.
 * Tests cover the life of a connection, including refusals while enabled. They also cover the
 * heartbeat's view of a directory that vanishes and returns, and the states a restart restores.
 * PasswordFactory is a connection type that opens only with the password secret, used to show a
 * password is kept out of the node file and survives a restart.
 */
package com.wm.pkg.art.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.security.auth.Subject;

import org.junit.jupiter.api.Test;

import com.wm.adapter.file.FileConnectionFactory;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The public and developer connection services: a connection created with its pool settings, enabled (its pool
 * filled to the minimum), refused changes while enabled, updated, listed and deleted; which state a restart
 * brings a connection back in; and a connection's password, kept out of its node and across a restart.
 */
public class ConnectionServicesTest extends ServerFixture {

	/**
	 * managerSettings is raw JSON members put into connectionManagerSettings, e.g. a
	 * minimumPoolSize pair, or an empty string for default pool settings.
	 */
	private static void create(String alias, File dir, String managerSettings) throws Exception {
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\","
				+ "\"connectionAlias\":\"" + alias + "\",\"connectionSettings\":{\"directory\":\"" + dir + "\"},"
				+ "\"connectionManagerSettings\":{" + managerSettings + "}}");
	}

	private static String state(String alias) throws Exception {
		return IDataUtil.getString(call("pub.art.connection:queryConnectionState {\"connectionAlias\":\"" + alias + "\"}").getCursor(),
				"connectionState");
	}

	@Test
	public void createEnableUpdateDelete() throws Exception {
		File dir = folder("svc"), other = folder("svc2");
		String alias = "{\"connectionAlias\":\"t.cs:a\"";
		create("t.cs:a", dir, "\"minimumPoolSize\":\"2\",\"maximumPoolSize\":\"3\"");
		// A newly created connection starts disabled.
		assertEquals("disabled", state("t.cs:a"));
		call("pub.art.connection:enableConnection " + alias + "}");
		assertEquals("enabled", state("t.cs:a"));
		IData stats = IDataUtil.getIData(call("pub.art.connection:getConnectionStatistics {\"aliasName\":\"t.cs:a\"}").getCursor(),
				"connectionStatistics");
		// Enabling filled the pool to its minimum of 2.
		assertEquals(2, IDataUtil.get(stats.getCursor(), "TotalConnections"));
		assertEquals("com.wm.adapter.file.WriteFile", ((String[]) IDataUtil.get(call("wm.art.ns:getAdapterServiceTemplateList "
				+ alias + "}").getCursor(), "adapterServiceTemplateList"))[0]);
		assertTrue(call("pub.art.connection:listAdapterConnections {\"adapterTypeName\":\"WmFileAdapter\"}").toString()
				.contains("connectionAlias=t.cs:a, packageName=WmFileAdapter, connectionState=enabled"));

		String update = "wm.art.dev.connection:updateConnectionNode " + alias + ",\"connectionSettings\":{\"directory\":\"" + other + "\"}}";
		// While enabled, update must fail with 118.5064 and delete with 118.5065.
		assertTrue(error(update).contains("118.5064"));
		assertTrue(error("wm.art.dev.connection:deleteConnectionNode " + alias + "}").contains("118.5065"));
		call("pub.art.connection:disableConnection " + alias + "}");
		// The update names only the directory; the maximumPoolSize check below shows the pool
		// settings are kept.
		call(update);
		IData data = call("wm.art.ns:getConnectionData {\"nodeName\":\"t.cs:a\"}");
		assertEquals(other.toString(), IDataUtil.getString(IDataUtil.getIData(data.getCursor(), "connectionProperties").getCursor(), "directory"));
		assertEquals("3", IDataUtil.getString(IDataUtil.getIData(data.getCursor(), "connectionManagerProperties").getCursor(), "maximumPoolSize"));

		// The node folder follows the alias: t.cs:a lives at ns/t/cs/a in the package.
		File node = tempDir.resolve("server/packages/WmFileAdapter/ns/t/cs/a").toFile();
		assertTrue(node.exists());
		call("wm.art.dev.connection:deleteConnectionNode " + alias + "}");
		assertFalse(node.exists());
		assertFalse(call("wm.art.ns:listAllConnectionResources {\"adapterType\":\"WmFileAdapter\"}").toString().contains("t.cs:a"));
	}

	/** The runtime state once it shows the text, polled for up to 5 s. */
	private static String runtimeStateShows(String text) throws Exception {
		// out starts empty so at least one query is made; at most 50 × 100 ms, and the last output
		// is returned even without the text, for the caller to assert on.
		String out = "";
		for (int i = 0; i < 50 && !out.contains(text); i++) {
			Thread.sleep(100);
			out = call("wm.art.admin.connection:getConnectionRuntimeState {\"aliasName\":\"t.hb:a\"}").toString();
		}
		return out;
	}

	@Test
	public void theHeartbeatFindsTheDirectoryGoneAndBack() throws Exception {
		File dir = folder("hb");
		// Heartbeat every 1, so the state changes are expected within the 5 s poll.
		create("t.hb:a", dir, "\"heartBeatInterval\":\"1\"");
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"t.hb:a\"}");
		// delete succeeds only on an empty folder, which this new folder is.
		assertTrue(dir.delete());
		assertTrue(runtimeStateShows("current=Disconnected").contains("current=Disconnected"));
		assertTrue(dir.mkdir());
		assertTrue(runtimeStateShows("current=Connected").contains("current=Connected"));
		// Losing and regaining the directory changes only the runtime state; the connection stays
		// enabled.
		assertEquals("enabled", state("t.hb:a"));
	}

	@Test
	public void aRestartBringsBackTheSavedState() throws Exception {
		connection("t.st:system");
		connection("t.st:user");
		create("t.st:saved", folder("saved"), "");
		// Disabled with userAction false, unlike t.st:user just below, which uses the default.
		call("pub.art.connection:disableConnection {\"connectionAlias\":\"t.st:system\",\"userAction\":false}");
		call("pub.art.connection:disableConnection {\"connectionAlias\":\"t.st:user\"}");
		// Saving enable does not change the current state, still disabled here, but the restart
		// below applies it.
		call("wm.art.ns:saveConnectionState {\"connectionAlias\":\"t.st:saved\",\"connectionState\":\"enable\"}");
		assertEquals("disabled", state("t.st:saved"));
		Server.stop();
		// Restarts on the same server directory so saved nodes and states are read again.
		Server.start(tempDir.resolve("server").toFile());
		// After the restart, the connection disabled with userAction false and the saved one come
		// back enabled; the user-disabled one stays disabled.
		assertEquals("enabled", state("t.st:system"));
		assertEquals("disabled", state("t.st:user"));
		assertEquals("enabled", state("t.st:saved"));
	}

	/** A connection type of the file adapter with a password field: its connections open with the password "secret" only. */
	public static class PasswordFactory extends FileConnectionFactory {
		private static final long serialVersionUID = 1L;
		/**
		 * Null until setPassword is called; null then fails the check below.
		 */
		private String _password = null;

		public void setPassword(String password) {
			_password = password;
		}

		public WmManagedConnection createManagedConnectionObject(Subject subject, ConnectionRequestInfo info) throws ResourceException {
			// Any value other than exactly secret, including null, makes opening the connection
			// fail.
			if (!"secret".equals(_password)) {
				throw new ResourceException("wrong password: " + _password);
			}
			return super.createManagedConnectionObject(subject, info);
		}

		public void fillWmDescriptor(WmDescriptor descriptor, Locale locale) throws AdapterException {
			super.fillWmDescriptor(descriptor, locale);
			// Marks the password property as a password field; the test below expects its value
			// kept out of node.ndf.
			descriptor.setPassword("password");
		}
	}

	@Test
	public void aPasswordIsKeptOutOfTheNodeAndAcrossARestart() throws Exception {
		File yaml = tempDir.resolve("pw.yaml").toFile();
		// Registers PwAdapter with major code 9101, reusing the file adapter's resource bundle and
		// listing PasswordFactory as its only connection factory.
		Files.writeString(yaml.toPath(), "adapterName: PwAdapter\nadapterMajorCode: 9101\nadapterResourceBundleName: "
				+ "com.wm.adapter.file.FileAdapterResourceBundle\nconnectionFactories:\n  - " + PasswordFactory.class.getName() + "\n");
		String register = "wm.art.adapter.deployment:registerAdapterFromYaml {\"adapterRegistrationFile\":\"" + yaml + "\"}";
		call(register);
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"PwAdapter\",\"connectionFactoryType\":\""
				+ PasswordFactory.class.getName() + "\",\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t.pw:c\","
				+ "\"connectionSettings\":{\"directory\":\"" + folder("pw") + "\",\"password\":\"secret\"}}");
		// The node file must not contain the plain password.
		assertFalse(Files.readString(tempDir.resolve("server/packages/WmFileAdapter/ns/t/pw/c/node.ndf")).contains("secret"));
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"t.pw:c\"}");
		Server.stop();
		Server.start(tempDir.resolve("server").toFile());
		// The adapter is registered again after the restart, before the connection's state is
		// checked.
		call(register);
		assertEquals("enabled", state("t.pw:c"));
		// One open connection shows the factory received secret after the restart, since it
		// refuses any other password.
		assertTrue(call("pub.art.connection:getConnectionStatistics {\"aliasName\":\"t.pw:c\"}").toString().contains("TotalConnections=1"));
	}
}
