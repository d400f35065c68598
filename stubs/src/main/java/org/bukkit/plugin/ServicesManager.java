// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the provider that a plug-in registered for a service, such as Vault's chat.
 */
public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider) {
		providers.put(service, provider);
	}

	/**
	 * The provider of the service, or null.
	 */
	public <T> T load(Class<T> service) {
		return service.cast(providers.get(service));
	}
}
