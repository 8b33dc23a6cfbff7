// Stand-in for xUtils 2's ResponseInfo: carries the decoded reply body in result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
