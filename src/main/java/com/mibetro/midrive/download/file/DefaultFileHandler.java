package com.mibetro.midrive.download.file;

/**
 * The default file naming under the name some callers use for it.
 */
public class DefaultFileHandler extends DefaultFileStrategy {
}
