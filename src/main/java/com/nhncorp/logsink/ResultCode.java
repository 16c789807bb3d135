package com.nhncorp.logsink;

public enum ResultCode
{
  OK(0),

  ERR(1),

  DENY(2);

  private final int code;

  private ResultCode(int code)
  {
    this.code = code;
  }

  public final int getCode()
  {
    return this.code;
  }

  /**
   * Returns null for any code other than 0, 1 or 2.
   */
  public static ResultCode fromCode(int code)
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
