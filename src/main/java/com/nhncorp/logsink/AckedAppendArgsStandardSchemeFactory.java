/*
 * Supplies a new AckedAppendArgsStandardScheme on each getScheme call; AckedAppendArgs registers
 * this factory under StandardScheme.
 */
package com.nhncorp.logsink;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

final class AckedAppendArgsStandardSchemeFactory implements SchemeFactory {

    @Override
    public IScheme getScheme() {
      return new AckedAppendArgsStandardScheme();
    }

}
