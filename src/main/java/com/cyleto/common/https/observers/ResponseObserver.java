package com.cyleto.common.https.observers;

import com.cyleto.common.base.BaseResponse;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of every HttpApi call. The reply's code picks the callback:
 * CODE_SUCCESS (200) gives onSuccess(data); CODE_NOT_PAY_SUCCESS (201) gives onNotPaySuccess(data),
 * an order that was placed and needs no payment step; any other code gives onFailure(msg).
 * A transport or parse error goes to onError, which by default reports it through onFailure.
 */
public abstract class ResponseObserver<T> implements Observer<BaseResponse<T>> {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_PAY_SUCCESS = 201;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == CODE_SUCCESS) {
            onSuccess(response.getData());
        } else if (response.getCode() == CODE_NOT_PAY_SUCCESS) {
            onNotPaySuccess(response.getData());
        } else {
            onFailure(response.getMsg() == null ? "" : response.getMsg());
        }
    }

    @Override
    public void onError(@Nullable Throwable e) {
        onFailure("网络请求失败，请稍后重试");
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T result);

    public void onNotPaySuccess(T result) {
    }

    public void onFailure(String errorMsg) {
    }
}
