package com.cyleto.common.https.scheduler;

import com.cyleto.common.base.BaseResponse;
import com.cyleto.common.base.mvp.IBaseView;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an HttpApi request on the io scheduler and delivers its reply on the main thread. The Act
 * and Fragment forms also end the stream when the screen is destroyed, so no callback reaches a
 * dead screen.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> observableIO2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An MVP view that is an activity binds the stream to that activity.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> observableIO2Main(IBaseView view) {
        if (view instanceof RxAppCompatActivity) {
            return observableIO2MainAct((RxAppCompatActivity) view);
        }
        return observableIO2Main();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> observableIO2MainAct(RxAppCompatActivity activity) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseResponse<T>>bindUntilEvent(ActivityEvent.DESTROY));
    }

    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> observableIO2MainFragment(RxFragment fragment) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<BaseResponse<T>>bindUntilEvent(FragmentEvent.DESTROY));
    }
}
