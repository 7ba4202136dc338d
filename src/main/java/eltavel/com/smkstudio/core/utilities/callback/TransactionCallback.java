package eltavel.com.smkstudio.core.utilities.callback;

/**
 * Told when a database transaction has been committed.
 */
public interface TransactionCallback {
    void onSuccess();
}
