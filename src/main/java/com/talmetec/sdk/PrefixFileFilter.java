/*
 * Accepts files whose name starts with "um"; the stored owner is kept, but accept never reads it.
 */
package com.talmetec.sdk;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFileFilter implements FilenameFilter
{
    PrefixFileFilter(FileStore.FileScanOwner fileScanOwner)
    {
        super();
        owner = fileScanOwner;
    }

    public final boolean accept(File file, String s)
    {
        return s.startsWith("um");
    }

    final FileStore.FileScanOwner owner;
}
