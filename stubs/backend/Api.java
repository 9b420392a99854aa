// Stand-in for the app's backend: one area's handlers; Backend registers each backend.XxxApi by name.
package backend;

public interface Api {
	void register(Backend b);
}
