package com.solviza.coreserv.repository.browser.impl;

/**
 * Repository browser service; filled by issue 6 (browse the repository).
 */
public class BrowserServiceImpl {
}
