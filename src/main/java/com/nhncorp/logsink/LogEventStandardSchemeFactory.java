/*
 * Supplies a new LogEventStandardScheme on each getScheme call.
 */
package com.nhncorp.logsink;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

final class LogEventStandardSchemeFactory implements SchemeFactory {
	
  @Override
  public IScheme getScheme() {
    return new LogEventStandardScheme();
  }

}
