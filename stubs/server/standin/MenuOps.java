// Stand-in back end (not the product's server): operations of the account menu: identity check, wallet (recharge, Alipay order, withdraw), order comments, feedback.
package standin;

public final class MenuOps {
	private MenuOps() {
	}

	public static void install(BackEnd b) {
	}
}
