// Stand-in for xUtils 2's HttpException: handed to RequestCallBack.onFailure for I/O errors and
// non-2xx replies.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * No exception code here, unlike xUtils 2's HttpException with getExceptionCode.
     */
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
