// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

/**
 * Reads the NBT text form: {key:value,...}, [value,...] (elements may carry an "index:" prefix), "quoted"
 * strings, numbers with the suffixes b s L f d (plain whole numbers are ints, with a '.' doubles),
 * true/false as bytes, [1,2,3] as an int array, anything else as a bare string. Trailing commas are allowed.
 */
public class JsonToNBT
{
	private final String text;
	private int pos;

	private JsonToNBT(String text)
	{
		this.text = text;
	}

	/** func_150315_a: parses one tag from the whole text */
	public static NBTBase func_150315_a(String text) throws NBTException
	{
		JsonToNBT parser = new JsonToNBT(text.trim());
		NBTBase tag = parser.value();
		parser.skipSpace();
		if(parser.pos != parser.text.length()) throw new NBTException("Unexpected text after the tag at " + parser.pos + ": " + text);
		return tag;
	}

	private NBTBase value() throws NBTException
	{
		skipSpace();
		if(pos >= text.length()) throw new NBTException("Missing value at " + pos);
		char c = text.charAt(pos);
		if(c == '{') return compound();
		if(c == '[') return list();
		if(c == '"') return new NBTTagString(quoted());
		return primitive(bare(",}]").trim());
	}

	private NBTTagCompound compound() throws NBTException
	{
		NBTTagCompound tag = new NBTTagCompound();
		pos++;
		while(!closes('}'))
		{
			skipSpace();
			String key = pos < text.length() && text.charAt(pos) == '"' ? quoted() : bare(":").trim();
			expect(':');
			tag.func_74782_a(key, value());
			separator('}');
		}
		return tag;
	}

	private NBTBase list() throws NBTException
	{
		int start = pos;
		NBTTagList list = new NBTTagList();
		pos++;
		while(!closes(']'))
		{
			skipSpace();
			int mark = pos;
			while(pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
			if(pos == mark || !startsWith(":")) pos = mark;
			else pos++;
			list.func_74742_a(value());
			separator(']');
		}
		if(text.substring(start, pos).matches("\\[[-\\d,\\s]*\\d[-\\d,\\s]*\\]"))
		{
			int[] ints = new int[list.func_74745_c()];
			for(int i = 0; i < ints.length; i++) ints[i] = Integer.parseInt(list.func_150307_f(i));
			return new NBTTagIntArray(ints);
		}
		return list;
	}

	/**
	 * An out-of-range number such as 300b or 3000000000 makes the parse throw
	 * NumberFormatException in this stub, while Minecraft's parser catches that and keeps the text
	 * as a string tag.
	 */
	private NBTBase primitive(String s)
	{
		String number = "[-+]?\\d*\\.?\\d+";
		if(s.matches(number + "[dD]")) return new NBTTagDouble(Double.parseDouble(cut(s)));
		if(s.matches(number + "[fF]")) return new NBTTagFloat(Float.parseFloat(cut(s)));
		if(s.matches("[-+]?\\d+[bB]")) return new NBTTagByte(Byte.parseByte(cut(s)));
		if(s.matches("[-+]?\\d+[lL]")) return new NBTTagLong(Long.parseLong(cut(s)));
		if(s.matches("[-+]?\\d+[sS]")) return new NBTTagShort(Short.parseShort(cut(s)));
		if(s.matches("[-+]?\\d+")) return new NBTTagInt(Integer.parseInt(s));
		if(s.matches(number)) return new NBTTagDouble(Double.parseDouble(s));
		if(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return new NBTTagByte((byte)(s.equalsIgnoreCase("true") ? 1 : 0));
		return new NBTTagString(s);
	}

	private static String cut(String s)
	{
		return s.substring(0, s.length() - 1);
	}

	private String quoted() throws NBTException
	{
		StringBuilder s = new StringBuilder();
		pos++;
		while(true)
		{
			if(pos >= text.length()) throw new NBTException("Unbalanced quotation: " + text);
			char c = text.charAt(pos++);
			if(c == '"') return s.toString();
			if(c == '\\' && pos < text.length()) c = text.charAt(pos++);
			s.append(c);
		}
	}

	private String bare(String stops) throws NBTException
	{
		int start = pos;
		while(pos < text.length() && stops.indexOf(text.charAt(pos)) < 0 && "{}[]".indexOf(text.charAt(pos)) < 0) pos++;
		if(pos == start) throw new NBTException("Missing name or value at " + pos + ": " + text);
		return text.substring(start, pos);
	}

	/** True (and consumed) when the closing bracket comes next. */
	private boolean closes(char close) throws NBTException
	{
		skipSpace();
		if(pos >= text.length()) throw new NBTException("Unbalanced brackets: " + text);
		if(text.charAt(pos) != close) return false;
		pos++;
		return true;
	}

	private void separator(char close) throws NBTException
	{
		skipSpace();
		if(startsWith(",")) pos++;
		else if(!startsWith(String.valueOf(close))) throw new NBTException("Expected ',' or '" + close + "' at " + pos + ": " + text);
	}

	private void expect(char c) throws NBTException
	{
		skipSpace();
		if(!startsWith(String.valueOf(c))) throw new NBTException("Expected '" + c + "' at " + pos + ": " + text);
		pos++;
	}

	private boolean startsWith(String s)
	{
		return text.startsWith(s, pos);
	}

	private void skipSpace()
	{
		while(pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}
}
