package mm.purchasesdk.core.ui;

/**
 * Told by ResultDialog when it is dismissed and when its close button ends it.
 */
public interface ResultDialogCallback {
    void onDismiss();

    void onClose();
}
