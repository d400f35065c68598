// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods the plugin manager registers.
 */
public interface Listener {
}
