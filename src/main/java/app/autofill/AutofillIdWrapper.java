/*
 * Holds an AutofillId for callers on API 26 and above.
 */
package app.autofill;

import android.view.autofill.AutofillId;

import androidx.annotation.RequiresApi;

public class AutofillIdWrapper {
    /**
     * Typed as Object so the field does not name AutofillId; getAutofillId casts it back, which
     * holds because only the constructor assigns it.
     */
    private final Object value;

    @RequiresApi(26)
    private AutofillIdWrapper(AutofillId value) {
        this.value = value;
    }

    @RequiresApi(26)
    public static AutofillIdWrapper of(AutofillId value) {
        return new AutofillIdWrapper(value);
    }

    @RequiresApi(26)
    public AutofillId getAutofillId() {
        return (AutofillId) value;
    }
}
