package app.startup;

// Library code the shrinker merged into ClickHandler: the click listeners of Material's date picker
// (kind 4, through MaterialDatePicker's private date selector) and of the text-field end icons
// (clear text, kind 5; dropdown, kind 6; password toggle, other kinds), which read the private
// editText and call refreshIconState/showHideDropdown of the package-private EndIconDelegate
// classes. Served Material 1.4.0 has none of these accessible, so this file stays out of the
// build; the served Material library has its own listeners.

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

abstract class ClickHandlerMerged {
    public int kind;
    public Object target;

    public final void onClick(View view) {
        switch (this.kind) {
            case 4: {
                com.google.android.material.datepicker.k_2 picker = (com.google.android.material.datepicker.k_2) this.target;
                picker.P();
                // Execution never continues past this statement.
                throw null;
            }

            case 5: {
                l3.d_2 delegate = (l3.d_2) this.target;
                EditText editText = delegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // q() runs only when the field exists, after the text is cleared.
                    delegate.q();
                }
                break;
            }

            case 6:
                ((l3.j) this.target).u();
                break;

            default: {
                l3.u_2 delegate = (l3.u_2) this.target;

                // Toggles password masking; without a field the click does nothing.
                if (delegate.f != null) {
                    // Captured before the toggle and restored after it; a negative value (no
                    // selection) is not restored.
                    int selectionEnd = delegate.f.getSelectionEnd();

                    if (delegate.f != null && delegate.f.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        delegate.f.setTransformationMethod(null);
                    } else {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0)
                        delegate.f.setSelection(selectionEnd);
                    delegate.q();
                }
                break;
            }
        }
    }
}
