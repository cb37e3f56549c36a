package com.vallaria.protocol;

/**
 * Checked exception raised by the protocol classes' readBytes and writeBytes.
 */
public class _Exception extends Exception {

	/**
	 * Constructs the exception with an explanatory message.
	 * @param s The detail message for this exception.
	 */
	public _Exception(String s) {
		super(s);
	}

}
