/*
 * Unchecked exception carrying a numeric status code, taken from a Restlet Status or given
 * directly.
 */
package net.elnenix.fuboco.controllers;

import org.restlet.data.Status;

public class ServiceException extends RuntimeException
{
	private int statusCode;

	public ServiceException(Status value)
	{
		super(value.getReasonPhrase(), value.getThrowable());
		this.statusCode = value.getCode();
	}

	/**
	 * Message and cause stay null.
	 */
	public ServiceException(int value)
	{
		this.statusCode = value;
	}

	public int getStatus()
	{
		return statusCode;
	}
}
