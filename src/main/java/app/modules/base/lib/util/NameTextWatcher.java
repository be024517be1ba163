package app.modules.base.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a name field to the characters of a person's name: Chinese characters, letters and the
 * middle dot of transliterated names. Anything else typed or pasted is dropped.
 */
public class NameTextWatcher implements TextWatcher {
    private final EditText editText;

    public NameTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String kept = text.replaceAll("[^\\u4e00-\\u9fa5A-Za-z·•]", "");
        if (!kept.equals(text)) {
            int cursor = Math.max(0, Math.min(kept.length(), editText.getSelectionStart() - (text.length() - kept.length())));
            editText.setText(kept);
            editText.setSelection(cursor);
        }
    }
}
