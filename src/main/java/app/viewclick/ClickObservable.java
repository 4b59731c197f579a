/*
 * Turns clicks on one view into an RxJava stream: each subscription installs a click listener that
 * emits a placeholder notification per click, and disposing clears that listener. Subscribing off
 * the main thread fails the precondition check and nothing is installed. A view holds one click
 * listener, so a newer subscription replaces an older one's.
 */
package app.viewclick;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class ClickObservable extends Observable<Object> {
    public final View view;

    public ClickObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ClickDisposable listener = new ClickDisposable(view, observer);
        // The observer receives the disposable before the listener is set, so it can cancel before
        // any click arrives.
        observer.onSubscribe(listener);
        view.setOnClickListener(listener);
    }

    public static final class ClickDisposable extends MainThreadDisposable implements View.OnClickListener {
        public final View view;
        public final Observer<? super Object> observer;

        public ClickDisposable(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            if (!isDisposed()) {
                observer.onNext(Notification.INSTANCE);
            }
        }

        @Override
        public void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
