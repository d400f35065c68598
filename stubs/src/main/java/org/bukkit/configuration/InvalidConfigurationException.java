// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
