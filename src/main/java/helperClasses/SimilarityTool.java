package helperClasses;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Text similarity from 0 (nothing in common) to 1 (equal): the share of adjacent letter pairs the
 * two strings have in common (Dice coefficient over the letter pairs of each word, case ignored).
 */
public class SimilarityTool {

	public static double compareStrings(String str1, String str2) {
		if (str1 == null || str2 == null)
			return 0;
		String s1 = str1.trim().toLowerCase(Locale.ROOT);
		String s2 = str2.trim().toLowerCase(Locale.ROOT);
		if (s1.length() == 0 || s2.length() == 0)
			return 0;
		if (s1.equals(s2))
			return 1;

		ArrayList<String> pairs1 = wordLetterPairs(s1);
		ArrayList<String> pairs2 = wordLetterPairs(s2);
		int union = pairs1.size() + pairs2.size();
		if (union == 0)
			return 0;

		// Each pair of the second string can be matched only once.
		int intersection = 0;
		for (String pair : pairs1) {
			if (pairs2.remove(pair))
				intersection++;
		}
		return (2.0 * intersection) / union;
	}

	private static ArrayList<String> wordLetterPairs(String str) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (String word : str.split("\\s+")) {
			for (int i = 0; i < word.length() - 1; i++) {
				pairs.add(word.substring(i, i + 2));
			}
		}
		return pairs;
	}
}
