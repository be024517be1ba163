package app.annotation;

/**
 * A plain marker on a field (LimitRecord.count); nothing reads it.
 */
public @interface Marked {
}
