/*
 * Wraps a string array as the payload that message callbacks receive.
 */
package com.pribevan.mars.core.view;

public class MessageData{
	private String[] values = null;
	
	public MessageData(String[] values){
		this.values = values;
	}
}
