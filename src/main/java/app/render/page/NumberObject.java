/*
 * Holds one number; integers and reals are both stored as double.
 */
package app.render.page;

public class NumberObject extends BaseObject {
	public final double value;

	public NumberObject(double value) {
		this.value = value;
	}
}
