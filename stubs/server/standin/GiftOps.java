// Stand-in back end (not the product's server): operations of the one-to-one chat of the other version: gifts and the chat dialogs' requests.
package standin;

public final class GiftOps {
	private GiftOps() {
	}

	public static void install(BackEnd b) {
	}
}
