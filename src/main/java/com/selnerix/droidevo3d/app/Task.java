/*
 * Single-method interface for a unit of work run through execute.
 */
package com.selnerix.droidevo3d.app;

public interface Task {
	public void execute();
}
