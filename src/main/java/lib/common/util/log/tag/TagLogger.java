/*
 * Sends every message at debug level through Logger, under the one tag fixed at construction.
 */
package lib.common.util.log.tag;

import com.nhn.android.ncamera.common.log.Logger;

/**
 * A Logger bound to one tag.
 */
public class TagLogger
{
	private final String tag;

	public TagLogger(String tag) { this.tag = tag; }

	public void print(String msg) { Logger.debug(tag, msg); }
}
