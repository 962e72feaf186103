package app.alphaindex;

import app.calc.api.Key;

import java.util.Comparator;

public class Point2D implements Comparator<Key> {
	@Override
	public int compare(Key ProductResult, Key ProductResult1) {
		// Orders by sort key when both keys are non-null; items without a key come first.
		if (ProductResult.getLabel() != null && ProductResult1.getLabel() != null) {
			return ProductResult.getLabel().compareTo(ProductResult1.getLabel());
		}
		return ProductResult.getLabel() == ProductResult1.getLabel() ? 0 : ProductResult.getLabel() == null ? -1 : 1;
	}
}
