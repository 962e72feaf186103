/*
 * Holds shared name constants for the Normal and Compatible blend modes; class loading also
 * constructs the other standard mode names, which are kept in no field.
 */
package app.render.page;

public class BlendModes extends Dictionary {
	public static final NameKey NORMAL = new NameKey("Normal");
	public static final NameKey COMPATIBLE = new NameKey("Compatible");

	static {
		new NameKey("Multiply");
		new NameKey("Screen");
		new NameKey("Overlay");
		new NameKey("Darken");
		new NameKey("Lighten");
		new NameKey("ColorDodge");
		new NameKey("ColorBurn");
		new NameKey("HardLight");
		new NameKey("SoftLight");
		new NameKey("Difference");
		new NameKey("Exclusion");
	}
}
