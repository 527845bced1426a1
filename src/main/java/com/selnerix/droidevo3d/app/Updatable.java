/*
 * Base class whose update hook does nothing until a subclass overrides it.
 */
package com.selnerix.droidevo3d.app;

public class Updatable {
public void update(){
	
}
}
