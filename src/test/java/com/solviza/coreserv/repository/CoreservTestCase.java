/*
 * Gives all tests one shared server. The first bean request creates a temporary home folder, picks
 * a free port, publishes both through system properties and starts the Spring context, and later
 * requests reuse that context. Remote clients are HTTP invoker proxies aimed at that port, with
 * the interface's simple name as the path. assertFails calls a method reflectively and checks the
 * code of the repository exception it throws.
 */
package com.solviza.coreserv.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solviza.coreserv.repository.exception.JumpRepositoryException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Starts the program's context once for all tests, on a new repository and a free port.
 */
public abstract class CoreservTestCase {

	/**
	 * Static, so every test class in the same JVM shares one context, one repository and one port.
	 */
	private static ClassPathXmlApplicationContext _context;
	private static int _port;

	/**
	 * @return the bean of that type from the started context
	 */
	protected static synchronized <T> T bean(Class<T> type) throws Exception {
		// The synchronized method plus this null check makes the startup run only once, even when
		// tests call concurrently.
		if (_context == null) {
			File home = Files.createTempDirectory("coreserv").toFile();
			// Binding to port 0 lets the system pick a free port, which is released before the
			// context starts so the server can bind to it.
			ServerSocket socket = new ServerSocket(0);
			_port = socket.getLocalPort();
			socket.close();
			// The properties are set before the context is constructed, so anything the context
			// resolves from system properties at startup sees the temporary folders and the chosen
			// port.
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
		// Makes sure the context, and with it the server, is running and holds a bean of that type
		// before the proxy connects.
		bean(type);
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceUrl("http://127.0.0.1:" + _port + "/" + type.getSimpleName());
		proxy.setServiceInterface(type);
		// afterPropertiesSet builds the proxy from the URL and the interface; getObject returns
		// that proxy.
		proxy.afterPropertiesSet();
		return type.cast(proxy.getObject());
	}

	/**
	 * Calls the method of that name that takes the arguments and checks the code it fails with.
	 */
	protected static void assertFails(int code, Object target, String method, Object... args) throws Exception {
		// Only the first public method whose name matches and whose parameters accept the
		// arguments is called; it either returns after the expected code is found or fails the
		// test.
		for (Method candidate : target.getClass().getMethods()) {
			if (candidate.getName().equals(method) && accepts(candidate.getParameterTypes(), args)) {
				try {
					candidate.invoke(target, args);
				} catch (InvocationTargetException e) {
					// A cause that is not a JumpRepositoryException raises ClassCastException
					// instead of a plain assertion failure.
					assertEquals(code, ((JumpRepositoryException) e.getCause()).getCode());
					return;
				}
				fail(method + " did not fail");
			}
		}
		fail("no method " + method);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter, a primitive parameter accepts only an Integer or
			// a Boolean, and any other parameter needs an instance of its type. For example,
			// (String[], Boolean) matches deleteIssue(String[], boolean), but a lone String[] does
			// not match deleteIssue(String).
			if (args[i] != null && !(types[i].isPrimitive() ? args[i] instanceof Integer || args[i] instanceof Boolean : types[i].isInstance(args[i]))) {
				return false;
			}
		}
		return true;
	}

	protected static Issue issue(String title, String companyId, boolean privateListing) {
		Issue issue = new Issue();
		issue.setTitle(title);
		issue.setCompanyId(companyId);
		issue.setPrivateListing(privateListing);
		return issue;
	}

	protected static Jumplet jumplet(String title, String companyId) {
		Jumplet jumplet = new Jumplet();
		jumplet.setTitle(title);
		jumplet.setCompanyId(companyId);
		return jumplet;
	}
}
