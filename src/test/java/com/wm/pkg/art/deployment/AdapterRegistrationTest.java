/*
 * Unregisters the example adapter through its YAML file and checks that no adapter is listed. It
 * then registers the adapter again and checks its connection factory and package. Finally it shows
 * that unregistering the package's resources disables a connection that was enabled. A second test
 * checks the error code each deployment service returns for missing, unreadable or wrong input.
 */
package com.wm.pkg.art.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Registering and unregistering the example adapter from its YAML file, stopping a package's connection resources,
 * and the deployment services' input errors.
 */
public class AdapterRegistrationTest extends ServerFixture {

	/**
	 * The YAML path is resolved against the working directory, so the server receives an absolute
	 * path.
	 */
	private static final String YAML = " {\"adapterRegistrationFile\":\""
			+ new File("examples/WmFileAdapter/config/adapter.yaml").getAbsolutePath() + "\"}";
	private static final String DEPLOYMENT = "wm.art.adapter.deployment:";

	/**
	 * Returns the connectionState string of one alias, such as enabled or disabled.
	 */
	private static String connectionState(String alias) throws Exception {
		return IDataUtil.getString(call("pub.art.connection:queryConnectionState {\"connectionAlias\":\"" + alias + "\"}")
				.getCursor(), "connectionState");
	}

	@Test
	public void registersFromYamlAndStopsPackageResources() throws Exception {
		// Starts from an empty registry: after unregistering, the registered adapter list must
		// have length 0.
		call(DEPLOYMENT + "unregisterAdapterTypeFromYaml" + YAML);
		assertEquals(0, IDataUtil.getIDataArray(call("pub.art:listRegisteredAdapters").getCursor(), "registeredAdapterList").length);

		call(DEPLOYMENT + "registerAdapterFromYaml" + YAML);
		IData[] types = IDataUtil.getIDataArray(call("wm.art.admin.connection:retrieveConnectionTypes {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "mgdConnTypes");
		assertEquals("com.wm.adapter.file.FileConnectionFactory", IDataUtil.getString(types[0].getCursor(), "connectionFactoryType"));
		assertEquals("WmFileAdapter", IDataUtil.getString(call("wm.art.admin:retrieveAdapterTypeData {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "adapterPackageName"));

		// The alias is shown enabled first, so the disabled state after the next call comes from
		// unregisterAdapterResources.
		connection("t1.reg:conn");
		assertEquals("enabled", connectionState("t1.reg:conn"));
		call(DEPLOYMENT + "unregisterAdapterResources {\"packageName\":\"WmFileAdapter\"}");
		assertEquals("disabled", connectionState("t1.reg:conn"));
	}

	@Test
	public void rejectsMissingOrWrongInput() {
		// Each case checks only that the message contains the bracketed code, so the rest of the
		// message text is not pinned. An unreadable registration file falls back to the same
		// missing-adapter code, 114.11.
		assertTrue(error(DEPLOYMENT + "registerAdapterType {}").contains("[ART.114.11]"));
		assertTrue(error(DEPLOYMENT + "registerAdapterType {\"adapter\":\"WmFileAdapter\"}").contains("[ART.114.12]"));
		// a registration file that cannot be read: the adapter object is then required
		assertTrue(error(DEPLOYMENT + "registerAdapterType {\"adapterRegistrationFile\":\"none.yaml\"}").contains("[ART.114.11]"));
		assertTrue(error(DEPLOYMENT + "registerAdapterFromYaml {\"adapterRegistrationFile\":\"none.yaml\"}").contains("[ART.114.23]"));
		assertTrue(error(DEPLOYMENT + "unregisterAdapterType {}").contains("[ART.114.14]"));
		assertTrue(error(DEPLOYMENT + "unregisterAdapterTypeFromYaml {}").contains("[ART.114.11]"));
	}
}
