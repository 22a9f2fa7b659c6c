// Stand-in back end (not the product's server): one API operation, registered under its opType with BackEnd.register.
package standin;

/** Handles one opType. Throw Reply.fail(status) to answer an error; a JSONException from reading the request answers 10001. */
public interface Op {
	Reply handle(Request r) throws Exception;
}
