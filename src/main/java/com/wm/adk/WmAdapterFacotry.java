package com.wm.adk;

import com.wm.adk.error.AdapterException;
import com.wm.adk.info.AdapterTypeInfo;
import com.wm.app.b2b.server.Service;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.util.ServerUtils;
import com.wm.util.Values;

import java.util.Locale;

/**
 * Builds the WmAdapter of an adapter type registered from YAML (WmAdapterMetadata). The adapter's name,
 * versions, resource bundle, major code and its connection factories, notification and listener types
 * come from the YAML; when an adapter object is given as well, it supplies the class loader, the cleanup
 * and whatever type information it fills itself, and its values stand where the YAML leaves one out.
 * Without an adapter object, the class loader is that of the package holding the connection factory classes.
 */
public class WmAdapterFacotry {

	/** The metadata of the adapter being constructed; WmAdapter's constructor calls back before fields are set. */
	private static final ThreadLocal<WmAdapterFacotry> CONSTRUCTING = new ThreadLocal<WmAdapterFacotry>();

	private final WmAdapterMetadata _metadata;
	private final WmAdapter _adapter;
	private ClassLoader _packageLoader;

	public WmAdapterFacotry(WmAdapterMetadata metadata) {
		this(metadata, null);
	}

	public WmAdapterFacotry(WmAdapterMetadata metadata, WmAdapter adapter) {
		_metadata = metadata;
		_adapter = adapter;
	}

	/**
	 * @return the adapter described by the metadata
	 */
	public WmAdapter createWmAdapter() throws AdapterException {
		if (_metadata == null) {
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.523", null, null, null);
		}
		CONSTRUCTING.set(this);
		try {
			return new YamlAdapter();
		} finally {
			CONSTRUCTING.remove();
		}
	}

	/**
	 * @return the class loader of the loaded package whose own code holds a connection factory class of the YAML,
	 *         or null when none does
	 */
	private synchronized ClassLoader packageLoader() {
		if (_packageLoader == null) {
			try {
				Values[] pkgs = (Values[]) ValuesEmulator.get(Service.doInvoke("wm.server.packages", "packageList", IDataFactory.create()), "packages");
				for (int i = 0; pkgs != null && i < pkgs.length && _packageLoader == null; i++) {
					ClassLoader loader = ServerUtils.getPackageClassLoader(pkgs[i].getString("name"));
					for (String factoryClass : _metadata.getConnectionFactories()) {
						try {
							if (loader != null && Class.forName(factoryClass, false, loader).getClassLoader() == loader) {
								_packageLoader = loader;
							}
						} catch (ClassNotFoundException e) {
							// not this package's
						}
					}
				}
			} catch (Exception e) {
				// no package list: no package loader
			}
		}
		return _packageLoader;
	}

	private static String either(String yaml, String fallback) {
		return yaml != null ? yaml : fallback;
	}

	/** The adapter built from the metadata. */
	private static class YamlAdapter extends WmAdapter {

		private WmAdapterFacotry _factory;

		YamlAdapter() throws AdapterException {
			super();
		}

		private WmAdapterFacotry factory() {
			if (_factory == null) {
				_factory = CONSTRUCTING.get();
			}
			return _factory;
		}

		private WmAdapterMetadata md() {
			return factory()._metadata;
		}

		private WmAdapter impl() {
			return factory()._adapter;
		}

		public void initialize() throws AdapterException {
			factory();
		}

		public String getAdapterName() {
			return either(md().getAdapterName(), impl() == null ? null : impl().getAdapterName());
		}

		public String getAdapterVersion() {
			return either(md().getAdapterVersion(), impl() == null ? null : impl().getAdapterVersion());
		}

		public String getAdapterJCASpecVersion() {
			return either(md().getAdapterJCASpecVersion(), impl() == null ? null : impl().getAdapterJCASpecVersion());
		}

		public String getAdapterResourceBundleName() {
			return either(md().getAdapterResourceBundleName(), impl() == null ? null : impl().getAdapterResourceBundleName());
		}

		public int getAdapterMajorCode() {
			return md().getAdapterMajorCode() != 0 || impl() == null ? md().getAdapterMajorCode() : impl().getAdapterMajorCode();
		}

		public void fillAdapterTypeInfo(AdapterTypeInfo info, Locale locale) {
			if (impl() != null) {
				impl().fillAdapterTypeInfo(info, locale);
			}
			for (String factoryClass : md().getConnectionFactories()) {
				info.addConnectionFactory(factoryClass);
			}
			for (String notificationType : md().getNotificationTypes()) {
				info.addNotificationType(notificationType);
			}
			for (String listenerType : md().getListenerTypes()) {
				info.addListenerType(listenerType);
			}
		}

		public ClassLoader getAdapterClassloader() {
			if (impl() != null) {
				return impl().getAdapterClassloader();
			}
			ClassLoader loader = factory().packageLoader();
			return loader != null ? loader : super.getAdapterClassloader();
		}

		public String getAdapterId() {
			return impl() != null ? impl().getAdapterId() : getAdapterName();
		}

		public boolean supportsParallelAssetInitialization() {
			return impl() != null && impl().supportsParallelAssetInitialization();
		}

		public void cleanup() {
			if (impl() != null) {
				impl().cleanup();
			}
		}
	}
}
