package logistic.driver.apk.Events;

/**
 * Holds no data, so receivers react to its type alone.
 */
public class RefreshAutopaymentsEvent {
    // Пустое событие для обновления данных автоплатежей
}
