// Source lines "INDEX TEXT" (uppercase, "#" lines skipped); "|" centred break (-5), "[" left (-7), "]" right (-6), "~" or "'" apostrophe.
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeMap;

/**
 * Compiles an indexed text source (args[0]) into a binary table (args[1]). Lines are sorted by
 * index in a TreeMap, then written as a short entry count followed, for every index up to the
 * highest, by a short length and that many glyph bytes ending in -1.
 */
public class MakeText
{
	// Glyph codes 0-52 in order, as Engine.charToCode maps them.
	static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$:?,!~;{%@*()&/-.";

	/**
	 * Space gives 100, the break markers their negative codes, and the apostrophe shares 41 with
	 * "~". Other characters give their GLYPHS position, e.g. "C" gives 2, and unknown ones throw.
	 */
	static byte code(char c)
	{
		switch (c)
		{
			case ' ': return 100;
			case '[': return -7;
			case ']': return -6;
			case '|': return -5;
			case '\'': return 41;
		}
		int i = GLYPHS.indexOf(c);
		if (i < 0)
		{
			throw new IllegalArgumentException("no glyph for '" + c + "'");
		}
		return (byte)i;
	}

	public static void main(String[] args) throws Exception
	{
		TreeMap<Integer, String> texts = new TreeMap<>();
		List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
		for (String line : lines)
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			// A line without a space makes substring throw. A repeated index keeps the later line.
			int space = line.indexOf(' ');
			texts.put(Integer.valueOf(line.substring(0, space)), line.substring(space + 1));
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
		// Indices 0 and 3 give four entries, with 1 and 2 written empty.
		int count = texts.isEmpty() ? 0 : texts.lastKey() + 1;
		out.writeShort(count);
		for (int i = 0; i < count; i++)
		{
			String text = texts.containsKey(i) ? texts.get(i) : "";
			// The length counts the -1 terminator, so "HI" is stored as 3.
			out.writeShort(text.length() + 1);
			for (int k = 0; k < text.length(); k++)
			{
				out.writeByte(code(text.charAt(k)));
			}
			out.writeByte(-1);
		}
		out.close();
		System.out.println(count + " entries, " + texts.size() + " with text");
	}
}
