// Stand-in back end (not the product's server): operations of the main screen: matching, chat partners, sellers' orders.
package standin;

public final class MainOps {
	private MainOps() {
	}

	public static void install(BackEnd b) {
	}
}
