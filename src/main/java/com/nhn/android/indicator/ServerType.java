/*
 * Selects which server host IndicatorTask queries; REAL uses the default host.
 */
package com.nhn.android.indicator;

public enum ServerType {
	DEV, QA, REAL
}
