package logistic.driver.apk.Classes;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * App-wide event bus. Events reach only the subscribers present when they are sent, on the
 * sender's thread.
 */
public class RxBus {
    private final PublishSubject<Object> bus = PublishSubject.create();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Disposable subscribe(Consumer<Object> consumer) {
        return bus.subscribe(consumer);
    }

    // Handles exactly one event, whatever its type, then the subscription ends by itself.
    public Disposable subscribeForSingleEvent(Consumer<Object> consumer) {
        return bus.take(1).subscribe(consumer);
    }

    public void unsubscribe(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
