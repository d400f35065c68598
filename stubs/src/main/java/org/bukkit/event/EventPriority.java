// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.event;

/**
 * Handlers are called in this order, lowest first.
 */
public enum EventPriority {
	NORMAL, HIGH, HIGHEST
}
