package com.solviza.coreserv.repository;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Starts the program's context once for all tests, on a new repository and a free port.
 */
public abstract class CoreservTestCase {

	private static ClassPathXmlApplicationContext _context;
	private static int _port;

	/**
	 * @return the bean of that type from the started context
	 */
	protected static synchronized <T> T bean(Class<T> type) throws Exception {
		if (_context == null) {
			File home = Files.createTempDirectory("coreserv").toFile();
			ServerSocket socket = new ServerSocket(0);
			_port = socket.getLocalPort();
			socket.close();
			System.setProperty("coreserv.repository.home", new File(home, "repository").getPath());
			System.setProperty("coreserv.export.folder", new File(home, "export").getPath());
			System.setProperty("coreserv.http.port", String.valueOf(_port));
			_context = new ClassPathXmlApplicationContext("coreserv-context.xml");
			_context.registerShutdownHook();
		}
		return _context.getBean(type);
	}

	/**
	 * @return a client of the remote service of that interface, as a caller makes it
	 */
	protected static <T> T remote(Class<T> type) throws Exception {
		bean(type);
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceUrl("http://127.0.0.1:" + _port + "/" + type.getSimpleName());
		proxy.setServiceInterface(type);
		proxy.afterPropertiesSet();
		return type.cast(proxy.getObject());
	}
}
