package backend;

/** One path of the server replacement: reads the request, changes the state, gives the reply. */
interface Route {
	Reply handle(Request request) throws Exception;
}
