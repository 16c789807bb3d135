/*
 * Maps three result codes to the Thrift integer values 0 to 2.
 */
package com.nhncorp.logsink;

import org.apache.thrift.TEnum;

public enum ResultCode implements TEnum
{
  OK(0),

  ERR(1),

  DENY(2);

  private final int code;

  private ResultCode(int code)
  {
    this.code = code;
  }

  @Override
  public final int getValue()
  {
    return this.code;
  }

  /**
   * Returns null for any value outside 0 to 2.
   */
  public static ResultCode findByValue(int code)
  {
    switch (code)
    {
      case 0:
        return OK;
      case 1:
        return ERR;
      case 2:
        return DENY;
    }
    return null;
  }
}
