package com.solviza.coreserv.repository;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the repository core: loads the Spring context, which opens the repository and serves the
 * remote services, and runs until the process is stopped, which closes the context.
 */
public class CoreservMain {

	private static Log _logger = LogFactory.getLog(CoreservMain.class);

	/**
	 * @param args - not used; settings come from coreserv.properties and -D options
	 * @throws InterruptedException when the waiting main thread is interrupted
	 */
	public static void main(String[] args) throws InterruptedException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("coreserv-context.xml");
		// Closes the context, and with it the repository, when the JVM stops, as on Ctrl-C.
		context.registerShutdownHook();
		_logger.info("coreserv started, stop it with Ctrl-C");
		// Waits on its own thread, which never ends, so main blocks until the process stops or the
		// thread is interrupted.
		Thread.currentThread().join();
	}
}
