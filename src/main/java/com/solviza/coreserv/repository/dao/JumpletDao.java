package com.solviza.coreserv.repository.dao;

import com.solviza.coreserv.repository.exception.InternalException;

/**
 * Jumplet storage and revisions.
 */
public class JumpletDao {

	/**
	 * Returns the latest revision name of a jumplet.
	 * @param jumpletId - repository id of the jumplet
	 * @return the latest revision name
	 * @throws InternalException
	 */
	public String getLatestRevisionName(String jumpletId) throws InternalException {
		throw new UnsupportedOperationException("issue 3: serve issues and jumplets");
	}
}
