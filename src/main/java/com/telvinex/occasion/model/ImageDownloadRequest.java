package com.telvinex.occasion.model;

import java.io.Serializable;

/**
 * A web image and the local file that holds it. DBManager.getImagePath/setImagePath keep the
 * url -> localPath record, and UserInfo.downloadImage fetches a file that is not there yet. It
 * travels as the Intent extra "item" of the USER_ICON_CHANGED broadcast sent after a download.
 */
public final class ImageDownloadRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Web address of the image. */
    public String url = "";

    /** Kind of file (1 = image). */
    public int type = 0;

    /** Local copy of url; empty while none is known. */
    public String localPath = "";

    /** File a download writes into; becomes localPath when the download succeeds. */
    public String downloadPath = "";

    /** Owner of the image (user id as text) and the owner's nickname. */
    public String userId = "";

    public String nickname = "";

    /** Access token of the user the record was made for. */
    public String token = "";

    /** The caller's own mark, handed back with the request (e.g. CompileAct's slot code). */
    public Serializable tag = null;

    public ImageDownloadRequest(int type) {
        this.type = type;
    }

    public ImageDownloadRequest(String url, int type) {
        this.url = (url == null) ? "" : url;
        this.type = type;
    }
}
