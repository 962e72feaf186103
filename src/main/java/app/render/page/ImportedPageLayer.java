package app.render.page;

/**
 * Adds no members, so it has only behaviour inherited from Dictionary.
 */
public class ImportedPageLayer extends Dictionary {
}
