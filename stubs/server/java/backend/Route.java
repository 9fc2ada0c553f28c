/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

/** One path of the server replacement: reads the request, changes the state, gives the reply. */
interface Route {
	Reply handle(Request request) throws Exception;
}
