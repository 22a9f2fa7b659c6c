// Stand-in back end (not the product's server): operations of services, treasure records, delivery address, sign-in reward and the other screens.
package standin;

public final class ServiceOps {
	private ServiceOps() {
	}

	public static void install(BackEnd b) {
	}
}
