// Stand-in for the app's backend (which cannot be had here): a handler of one path.
package backend;

public interface Handler {
	Reply handle(Request req) throws Exception;
}
