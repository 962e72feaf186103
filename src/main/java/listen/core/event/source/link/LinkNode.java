package listen.core.event.source.link;

/** An end of the chain that Linker.link joins. */
public interface LinkNode {
}
