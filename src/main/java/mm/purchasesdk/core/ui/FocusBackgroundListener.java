/*
 * Focus listener that highlights one of up to three input fields of the dialog. The field tied to
 * the reporting view's id gets the focused background and the other two get the normal one. A null
 * field is skipped, so dialogs built without a password or extra field still work.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

final class FocusBackgroundListener implements View.OnFocusChangeListener {

    FocusBackgroundListener(final CheckCodeDialog checkCodeDialog) {
        owner = checkCodeDialog;
    }

    final CheckCodeDialog owner;

    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Only the view id is used, not hasFocus. Id 0 marks the check-code field, 1 the password
        // field and 2 the extra field; any other id leaves every background unchanged.
        switch (view.getId()) {
        case 0:
            if (owner.passwordEdit != null) owner.passwordEdit.setBackgroundDrawable(owner.normalBackground);
            if (owner.checkCodeEdit != null) owner.checkCodeEdit.setBackgroundDrawable(owner.focusedBackground);
            if (owner.extraEdit != null) owner.extraEdit.setBackgroundDrawable(owner.normalBackground);
            break;
        case 1:
            if (owner.passwordEdit != null) owner.passwordEdit.setBackgroundDrawable(owner.focusedBackground);
            if (owner.checkCodeEdit != null) owner.checkCodeEdit.setBackgroundDrawable(owner.normalBackground);
            if (owner.extraEdit != null) owner.extraEdit.setBackgroundDrawable(owner.normalBackground);
            break;
        case 2:
            if (owner.extraEdit != null) owner.extraEdit.setBackgroundDrawable(owner.focusedBackground);
            if (owner.checkCodeEdit != null) owner.checkCodeEdit.setBackgroundDrawable(owner.normalBackground);
            if (owner.passwordEdit != null) owner.passwordEdit.setBackgroundDrawable(owner.normalBackground);
            break;
        }
    }

}
