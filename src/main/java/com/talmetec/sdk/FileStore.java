package com.talmetec.sdk;

/**
 * The SDK's local file store; PrefixFileFilter picks its files ("um..." names) for the one who scans them.
 */
final class FileStore
{
    /** Whoever scans the store's files. */
    interface FileScanOwner
    {
    }
}
