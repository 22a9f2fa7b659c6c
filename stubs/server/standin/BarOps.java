// Stand-in back end (not the product's server): operations of the posts feed: posts, comments, likes, shares, messages.
package standin;

public final class BarOps {
	private BarOps() {
	}

	public static void install(BackEnd b) {
	}
}
