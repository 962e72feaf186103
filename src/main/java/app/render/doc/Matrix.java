package app.render.doc;

/** A 2D transformation matrix [a b c d e f]. */
public class Matrix {
	public final float a, b, c, d, e, f;

	public Matrix(float a, float b, float c, float d, float e, float f) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
	}
}
