/*
 * Reads a help or service XML asset and turns each Help element into a HelpItem with its question
 * and answer text, returned in document order. The input stream lives in a static field that every
 * call shares.
 */
package com.torvetra.settings.bean;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpGetUtils {

	private static InputStream is;

	public static List<HelpItem> getHelpInfo(Context context, String fileName)
			throws IOException, XmlPullParserException {
		// Only the names "help_item" and "service_item" pick an asset; the parser then reads
		// whatever stream the static field holds.
		if ("help_item".equals(fileName)) {
			is = context.getAssets().open("help_item.xml");
		} else if("service_item".equals(fileName)){
			is = context.getAssets().open("service_item.xml");
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		List<HelpItem> helpItems = null;
		HelpItem helpItem = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			// The parser begins at START_DOCUMENT, so the list exists before any Help end tag adds
			// to it.
			case XmlPullParser.START_DOCUMENT:
				helpItems = new ArrayList<HelpItem>();
				break;

			case XmlPullParser.START_TAG:
				// question and answer are only stored on the item created by the enclosing Help
				// start tag.
				if (parser.getName().equals("Help")) {
					helpItem = new HelpItem();
				} else if (parser.getName().equals("question")) {
					// nextText leaves the parser on the question end tag, and the next() call at
					// the bottom of the loop steps past it.
					helpItem.setQuestion(parser.nextText());
				} else if (parser.getName().equals("answer")) {
					helpItem.setAnswer(parser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equals("Help")) {
					// An item is added only when its closing Help tag is reached, so each Help
					// element yields exactly one list entry.
					helpItems.add(helpItem);
					helpItem = null;
				}
				break;
			}
			type = parser.next();
		}
		return helpItems;
	}

}
