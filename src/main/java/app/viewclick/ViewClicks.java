package app.viewclick;

import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;

/**
 * Create an observable which emits on {@code view} click events. The emitted
 * value is unspecified and should only be used as notification. clicks
 * (with OnClickListener)
 */
public final class ViewClicks {
    @CheckResult
    @NonNull
    public static Observable<Object> clicks(@NonNull View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new ClickObservable(view);
    }
}
