// Stand-in back end (not the product's server): operations of user details: profiles, photos, follow, apply to chat, favourites, search.
package standin;

public final class SocialOps {
	private SocialOps() {
	}

	public static void install(BackEnd b) {
	}
}
