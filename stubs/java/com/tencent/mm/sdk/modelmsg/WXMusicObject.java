// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMusicObject), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicDataUrl;
}
