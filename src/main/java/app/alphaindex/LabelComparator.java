package app.alphaindex;

import app.calc.api.Key;

import java.util.Comparator;

public class LabelComparator implements Comparator<Key> {
	@Override
	public int compare(Key a, Key b) {
		// Orders by sort key when both keys are non-null; items without a key come first.
		if (a.getLabel() != null && b.getLabel() != null) {
			return a.getLabel().compareTo(b.getLabel());
		}
		return a.getLabel() == b.getLabel() ? 0 : a.getLabel() == null ? -1 : 1;
	}
}
