package app.calc.api;

/**
 * Implementations supply the text shown for a key.
 */
public interface Key {
    String getLabel();
}
