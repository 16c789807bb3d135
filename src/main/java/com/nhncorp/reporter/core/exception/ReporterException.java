/*
 * Checked exception the reporter raises for bad configuration or input. The two-argument form also
 * keeps a detail string.
 */
package com.nhncorp.reporter.core.exception;

@SuppressWarnings("serial")
public final class ReporterException extends Exception {
	String detail;
	
	public ReporterException(String detail, String message) {
		super(message);
		this.detail = detail;
	}
	
	public ReporterException(String message) {
		super(message);
	}

}
