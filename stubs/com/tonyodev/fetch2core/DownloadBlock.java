/*
 * Stand-in (see com.tonyodev.fetch2.Fetch): a part of a download. The stand-in downloads each
 * file in one piece and so reports no blocks.
 */
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
