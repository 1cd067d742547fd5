/*
 * Lets mapping code assign a reflected Field value onto an implementing object.
 */
package com.solviza.coreserv.repository;

import java.lang.reflect.Field;

public interface RepositoryObject {

	
	
	public void setClassField(Field field, Object value);
}
