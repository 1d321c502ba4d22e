// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a shared message carries (music, a web page...). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
