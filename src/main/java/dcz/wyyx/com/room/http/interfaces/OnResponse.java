package dcz.wyyx.com.room.http.interfaces;

import dcz.wyyx.com.room.http.result.BaseResult;

/**
 * 请求该接口的时候需要传入该Listener，请求成功后将回调实现该接口的方法以返回请求的结果
 * 1. onCancle 取消当前请求时会被调用
 * 2. onSuccess 当前请求成功后会被调用
 * 3. onError 当前请求失败后会被调用
 *
 * @param <T> 此泛型为请求成功后业务对象的类型
 */
public interface OnResponse<T extends BaseResult> {
    void onCancle();

    void onSuccess(T data);

    /**
     * Called when the request fails, with a numeric error code and a message describing the
     * failure.
     */
    void onError(int code, String message);
}
