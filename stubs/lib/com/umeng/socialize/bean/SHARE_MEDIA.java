// Stand-in for the share service's platform list: the platforms the share dialog offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * A subset; the share service also lists other platforms, such as SINA.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
