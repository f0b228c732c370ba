/**
 * Plain record pairing a name and a text with an integer code.
 */
public class Message {
	public int code;
	public String name;
	public String text;

	public Message(String name, String text, int code) {
		this.name = name;
		this.text = text;
		this.code = code;
	}
}
