/*
 * Supplies a new AckedAppendResultStandardScheme on each call; AckedAppendResult registers this
 * factory under StandardScheme.
 */
package com.nhncorp.logsink;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

final class AckedAppendResultStandardSchemeFactory implements SchemeFactory {

    @Override
    public IScheme getScheme() {
      return new AckedAppendResultStandardScheme();
    }

 }
