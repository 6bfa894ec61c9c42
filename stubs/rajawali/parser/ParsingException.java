// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.parser;

public class ParsingException extends Exception {
	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
