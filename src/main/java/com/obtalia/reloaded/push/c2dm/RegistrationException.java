/*
 * Checked exception whose message describes a failed push-server call.
 */
package com.obtalia.reloaded.push.c2dm;

public class RegistrationException extends Exception{
	public RegistrationException(String msg) { 
		super(msg);
	}
}
