// Stand-in back end (not the product's server): operations of the service square.
package standin;

public final class HomeOps {
	private HomeOps() {
	}

	public static void install(BackEnd b) {
	}
}
