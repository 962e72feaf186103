package app.render.page;

public class Resources2 {
	public interface ResourceHolder {
		BaseObject getResource(NameKey name);
	}
}
