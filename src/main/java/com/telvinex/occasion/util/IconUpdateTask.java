/*
 * Runnable that onResult posts to the handler after a download; when run, it calls applyBitmap
 * with the saved target and path and ignores the result.
 */
package com.telvinex.occasion.util;

final class IconUpdateTask implements Runnable {
    private final IconManager.IconTarget target;
    private final String path;
    final IconManager owner;

    IconUpdateTask(IconManager owner, IconManager.IconTarget target, String path) {
        this.owner = owner;
        this.target = target;
        this.path = path;
    }

    @Override
    public final void run() {
        this.owner.applyBitmap(target, path);
    }
}
