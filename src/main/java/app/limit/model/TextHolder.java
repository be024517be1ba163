/*
 * Mutable wrapper around a single text value.
 */
package app.limit.model;

public class TextHolder {

    public String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
