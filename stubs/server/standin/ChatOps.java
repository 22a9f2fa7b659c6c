// Stand-in back end (not the product's server): operations of timed chats: chat list and remaining time, buying time, chat ratings, friends and blacklist, complaints.
package standin;

public final class ChatOps {
	private ChatOps() {
	}

	public static void install(BackEnd b) {
	}
}
