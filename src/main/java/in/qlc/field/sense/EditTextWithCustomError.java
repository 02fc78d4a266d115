package in.qlc.field.sense;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Login and password field whose error shows only the message popup: the framework's error icon
 * is left out, so the field's own end drawable stays in place. getError() still holds the message.
 */
public class EditTextWithCustomError extends AppCompatEditText {

    public EditTextWithCustomError(Context context) {
        super(context);
    }

    public EditTextWithCustomError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithCustomError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error, null);
    }
}
