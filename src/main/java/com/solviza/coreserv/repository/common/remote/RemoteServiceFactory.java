package com.solviza.coreserv.repository.common.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the remote services that the context sets on it, each under its name.
 */
public class RemoteServiceFactory {

	private Map<String, Object> _services = new HashMap<String, Object>();

	/**
	 * Returns the service set under the given name.
	 * @param name - service name
	 * @return the service, or null when none is set under that name
	 */
	public Object retrieveRemoteService(String name) {
		return _services.get(name);
	}

	/**
	 * Setter injection method
	 * @param services - the services by name
	 */
	public void setServices(Map<String, Object> services) {
		// Replaces the whole map and keeps the given map itself, so later changes to it show in
		// retrieveRemoteService.
		_services = services;
	}
}
