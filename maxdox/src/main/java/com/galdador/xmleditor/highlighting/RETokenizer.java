package com.galdador.xmleditor.highlighting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Breaks a text into the tokens of a set of RETypes, left to right. Text that no
 * type matches is skipped.
 */
public class RETokenizer {

	private RETypes types;

	private Matcher matcher;

	/** The group of the combined expression that belongs to each type. */
	private int[] groups;

	public RETokenizer(RETypes types, String text) {
		this.types = types;
		groups = new int[types.getTypeCount()];
		StringBuffer re = new StringBuffer();
		int group = 1;
		for (int i = 0; i < groups.length; i++) {
			String regex = types.getRegex(i);
			if (i > 0)
				re.append('|');
			re.append('(').append(regex).append(')');
			groups[i] = group;
			// groups inside a type's expression shift the groups of the types after it
			group += 1 + Pattern.compile(regex).matcher("").groupCount();
		}
		matcher = Pattern.compile(re.toString()).matcher(text);
	}

	/** Returns the next token, or null at the end of the text. */
	public Token nextToken() {
		if (!matcher.find())
			return null;
		for (int i = 0; i < groups.length; i++) {
			if (matcher.start(groups[i]) != -1)
				return new Token(matcher.start(), types.getName(i), matcher
						.group());
		}
		return null;
	}

	public static class Token {

		private int pos;

		private String type;

		private String text;

		public Token(int pos, String type, String text) {
			this.pos = pos;
			this.type = type;
			this.text = text;
		}

		public int getPos() {
			return pos;
		}

		public String getType() {
			return type;
		}

		public String getText() {
			return text;
		}
	}
}
