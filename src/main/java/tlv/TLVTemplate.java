/*
 * Parses a byte buffer into a flat list of TLV templates and builds templates back into bytes.
 * When parsing, each template in turn decodes the tags inside its own value. parseAll drives the
 * parse calls through a shared ref offset. serialize rebuilds the value from the tag list before
 * the superclass writes the whole element. The lookup methods scan tags in list order by exact
 * byte-array match of the tag name, differing in whether they take the first match, the last
 * match, every match or only test for presence.
 */
package tlv;

import Statics.StaticValues;

import java.util.ArrayList;
import java.util.Arrays;

public class TLVTemplate extends TLVData
{
	public ArrayList<TLVTemplate> childTemplates = new ArrayList<TLVTemplate>();
	public ArrayList<TLVTag> tags = new ArrayList<TLVTag>();

	/**
	 * Any -2 from a template or tag parse makes the whole call return null rather than a partial
	 * list, while an empty array gives an empty list.
	 */
	public static ArrayList<TLVTemplate> parseAll(byte[] data)
	{
			// OK at this point we have an array of top templates, and that comprises our valid information
		ArrayList<TLVTemplate> templates = new ArrayList<TLVTemplate>();

		// ref is a mutable holder, so the offset that parse leaves in it is what the loop
		// condition tests next, and -1 there ends the scan.
		ref templateOffset = new ref();
		templateOffset.offset = 0;

			// Parse the templates first level
		while (templateOffset.offset < data.length && templateOffset.offset != -1)
		{
			TLVTemplate tlvTemplate = new TLVTemplate();
			int offs = 0;
			if ((offs = tlvTemplate.parse(data, templateOffset)) != -2)
			{
				// Tags are read from the template's own value starting at a fresh offset of zero,
				// and this inner loop ends only once tag.parse leaves the offset negative.
				ref tagOffset = new ref();
				tagOffset.offset = 0;

				while (tagOffset.offset >= 0)
				{
					TLVTag tag = new TLVTag();
					offs = tag.parse(tlvTemplate.tagValue, tagOffset);
						// If we don't succeed early just return null
					if (offs == -2)
					{
						if (StaticValues.onDebug)
							System.out.println("NO DATA RETURN!!!");

						return null;
					}

					tlvTemplate.tags.add(tag);
				}

				templates.add(tlvTemplate);
			}
			else
			{
				if (StaticValues.onDebug)
					System.out.println("NO DATA RETUrN");

				templates = null;
				break;
			}
		}

		return templates;
	}
	
	public static TLVTemplate create(byte templateName, ArrayList<TLVTag> tags)
	{
		TLVTemplate template = new TLVTemplate();
		// A single byte becomes a one-byte tag name, and the given tag list is stored itself, so
		// later changes to it show in the template.
		template.tagName = new byte[] {templateName};
		template.tags = tags;
		return template;
	}
	
	public static TLVTemplate create(byte[] templateName, ArrayList<TLVTag> tags)
	{
		TLVTemplate template = new TLVTemplate();
		template.tagName = templateName;
		template.tags = tags;
		return template;
	}

	@Override
	public byte[] serialize()
	{
			// Create an ArrayList
		ArrayList<Byte> childData = new ArrayList<Byte>();

		ArrayList<Byte> tagData = new ArrayList<Byte>();
		for (TLVTag tag : tags)
		{
			addRange(tagData, tag.serialize());
		}

		// The value is rebuilt from the current tags on every call, so the superclass serialize
		// writes fresh bytes; only tags, not childTemplates, go into it.
		this.tagValue = serialize(tagData);

		return super.serialize();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Template:  " + TLVTag.toString(tagName) + "\n");
		sb.append("Length:    " + Integer.toString(tagLength) + "\n");
		sb.append("Value(raw):\n");
		sb.append(TLVTag.toString(tagValue) + "\n");
		sb.append(" ** Tags ** \n");

		for (TLVTag tag : tags)
		{
			sb.append("---------------------------\n");
			sb.append(tag.toString());
		}

		return sb.toString();
	}
	
	/**
	 * Concatenates the values of every tag with this name in list order; no match gives an empty
	 * list.
	 */
	public ArrayList<Byte> searchTag(byte[] tag)
	{
		ArrayList<Byte> tagValue = new ArrayList<Byte>();
		for(TLVTag tag2 : tags)
		{
			if(Arrays.equals(tag2.tagName, tag))
			{
				addRange(tagValue, tag2.tagValue);
			}
		}
		return tagValue;
	}
	
	/**
	 * Returns a copy of the first tagLength bytes of the last matching tag's value, or null if no
	 * tag matches.
	 */
	public byte[] searchByTagName(byte[] tag)
	{
		byte[] tagValue = null;
		for(TLVTag tag2 : tags)
		{
			if(Arrays.equals(tag2.tagName, tag))
			{
				tagValue = new byte[tag2.tagLength];
				System.arraycopy(tag2.tagValue, 0, tagValue, 0, tag2.tagLength);
			}
		}
		return tagValue;
	}
	
	/**
	 * Returns the first tag with this name or null, and every tag checked up to the match is
	 * hex-dumped first.
	 */
	public TLVTag getTlvFromTemplate(byte[] tagName)
	{
		TLVTag tlvTag = null;
		for(TLVTag tag : tags)
		{
			debug.HexDump.dumpHexString(tag.serialize());
			if(Arrays.equals(tag.tagName, tagName))
			{
				tlvTag = tag;
				break;
			}
		}
		return tlvTag;
	}
	
	/**
	 * Keeps, in order, the tags whose isPrivateClass is false.
	 */
	public ArrayList<TLVTag> getEmvTags()
	{
		ArrayList<TLVTag> tlvEmvTags = new ArrayList<TLVTag>();
		for(TLVTag tag : tags)
		{
			debug.HexDump.dumpHexString(tag.serialize());
			if(!tag.isPrivateClass())
			{
				tlvEmvTags.add(tag);
			}
		}
		return tlvEmvTags;
	}

	public ArrayList<TLVTag> getTags()
	{
		return tags;
	}

	public boolean hasTag(byte[] tag)
	{
		boolean hasTag = false;
		for(TLVTag tag2 : tags)
		{
			if(Arrays.equals(tag2.tagName, tag))
			{
				hasTag = true;
			}
		}
		return hasTag;
	}

	/**
	 * Returns only the leading byte of the tag name, so a multi-byte name is reduced to its first
	 * byte.
	 */
	public byte getTemplate()
	{
		return tagName[0];
	}

	/**
	 * The three PIN checks read the first byte of the PIN_ENTRY_STATUS value and compare it with a
	 * fixed code. The tag must be present with at least one byte, because the lookup result is
	 * indexed directly.
	 */
	public boolean isPinOK()
	{
		byte pinOK = 0x02;
		byte[] code = searchByTagName(TagName.PIN_ENTRY_STATUS);
		return (code[0] == pinOK);
	}

	public boolean isIncorrectPin()
	{
		byte incorrectPin = 0x03;
		byte[] code = searchByTagName(TagName.PIN_ENTRY_STATUS);
		return (code[0] == incorrectPin);
	}

	public boolean isLastPinAttempt()
	{
		byte incorrectPin = 0x01;
		byte[] code = searchByTagName(TagName.PIN_ENTRY_STATUS);
		return (code[0] == incorrectPin);
	}


}
