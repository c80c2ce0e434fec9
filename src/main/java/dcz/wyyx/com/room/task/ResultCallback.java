/*
 * Callback for an asynchronous room request: onSuccess carries the result, onFail an integer error
 * code.
 */
package dcz.wyyx.com.room.task;

public interface ResultCallback<Result> {

    void onSuccess(Result result);

    void onFail(int errorCode);
}
