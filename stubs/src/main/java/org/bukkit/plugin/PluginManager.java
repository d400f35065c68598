// Stand-in for the Bukkit API, which no registry here serves: only what PerWorldChat calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * The plug-ins on the server by name, and the event handlers that they registered.
 */
public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	/**
	 * The plug-in of that name, or null.
	 */
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Registers the listener's @EventHandler methods, kept in priority order.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.getValue()
				.getAnnotation(EventHandler.class).priority()));
	}

	/**
	 * Calls each handler of the event's type in priority order, so each sees the cancel state
	 * that earlier ones left. A handler that throws is logged, and the others still run.
	 */
	public void callEvent(Object event) {
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event to "
							+ handler.getKey().getClass().getName(), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}
}
