package app.render.page;

/**
 * Declares one callback that renders a shading array with positions and burns over an index range.
 */
public interface PageRenderer {
    void renderShadings(RenderContext renderContext, float[][] positions, float[] burns, int startIndex, int endIndex, Shading[] shadings);
}
