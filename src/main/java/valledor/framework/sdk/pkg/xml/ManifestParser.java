/*
 * Reads a binary AndroidManifest through a pull-style cursor. The first next() drains the opened
 * stream, decodes it with apk-parser, and keeps the start and end tags in order together with the
 * namespace URI to prefix pairs. Later calls only move an index over that list, and the name and
 * attribute getters read the tag under the cursor. open and close reset stream, list, cursor and
 * prefixes, so one instance can read several manifests in turn.
 */
package valledor.framework.sdk.pkg.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dongliu.apk.parser.parser.BinaryXmlParser;
import net.dongliu.apk.parser.parser.XmlStreamer;
import net.dongliu.apk.parser.struct.resource.ResourceTable;
import net.dongliu.apk.parser.struct.xml.Attribute;
import net.dongliu.apk.parser.struct.xml.XmlCData;
import net.dongliu.apk.parser.struct.xml.XmlNamespaceEndTag;
import net.dongliu.apk.parser.struct.xml.XmlNamespaceStartTag;
import net.dongliu.apk.parser.struct.xml.XmlNodeEndTag;
import net.dongliu.apk.parser.struct.xml.XmlNodeStartTag;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 二进制AndroidManifest.xml的读取器，按XmlPullParser的方式逐个返回标签事件。
 * 解码由apk-parser的BinaryXmlParser完成。
 */
public class ManifestParser {
	private InputStream in;
	/**
	 * 解码后的标签序列：XmlNodeStartTag或XmlNodeEndTag
	 */
	private List<Object> events;
	/**
	 * 0 before the first event, 1..size for events.get(index - 1), size + 1 once the end is
	 * reached.
	 */
	private int index;
	/**
	 * 命名空间URI到前缀的映射
	 */
	private final Map<String, String> prefixes = new HashMap<String, String>();

	public void open(InputStream stream) {
		// Closes any previous stream and drops its decoded events, so the next call to next()
		// decodes the new one.
		close();
		in = stream;
	}

	public void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
			in = null;
		}
		events = null;
		index = 0;
		prefixes.clear();
	}

	/**
	 * 前进到下一个事件，返回XmlPullParser.START_TAG、END_TAG或END_DOCUMENT
	 */
	public int next() throws XmlPullParserException, IOException {
		if (events == null) {
			decode();
		}
		// Stops at size + 1, so later calls keep returning END_DOCUMENT; with two tags the calls
		// give START_TAG, END_TAG, END_DOCUMENT, END_DOCUMENT.
		if (index <= events.size()) {
			index++;
		}
		return getEventType();
	}

	private int getEventType() {
		if (events == null || index == 0) {
			return XmlPullParser.START_DOCUMENT;
		}
		if (index > events.size()) {
			return XmlPullParser.END_DOCUMENT;
		}
		return current() instanceof XmlNodeStartTag ? XmlPullParser.START_TAG : XmlPullParser.END_TAG;
	}

	private void decode() throws XmlPullParserException, IOException {
		// Calling next() before open() or after close() fails here.
		if (in == null) {
			throw new XmlPullParserException("parser not opened");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		final List<Object> list = new ArrayList<Object>();
		BinaryXmlParser parser = new BinaryXmlParser(ByteBuffer.wrap(out.toByteArray()), new ResourceTable());
		parser.setXmlStreamer(new XmlStreamer() {
			public void onStartTag(XmlNodeStartTag tag) {
				list.add(tag);
			}
			public void onEndTag(XmlNodeEndTag tag) {
				list.add(tag);
			}
			// Text and namespace-end events are dropped, so callers never see TEXT events.
			public void onCData(XmlCData cdata) {
			}
			public void onNamespaceStart(XmlNamespaceStartTag tag) {
				prefixes.put(tag.getUri(), tag.getPrefix());
			}
			public void onNamespaceEnd(XmlNamespaceEndTag tag) {
			}
		});
		try {
			parser.parse();
		} catch (RuntimeException e) {
			// Decoding failures surface as XmlPullParserException with the cause kept.
			throw new XmlPullParserException("bad binary xml: " + e.getMessage(), null, e);
		}
		events = list;
		index = 0;
	}

	private Object current() {
		return events.get(index - 1);
	}

	public String getName() {
		if (getEventType() == XmlPullParser.START_TAG) {
			return ((XmlNodeStartTag) current()).getName();
		}
		if (getEventType() == XmlPullParser.END_TAG) {
			return ((XmlNodeEndTag) current()).getName();
		}
		return null;
	}

	private Attribute attribute(int i) {
		// Valid only on a start tag; anywhere else the cast throws.
		return ((XmlNodeStartTag) current()).getAttributes().values()[i];
	}

	/**
	 * 当前开始标签的属性个数，不在开始标签上时返回-1
	 */
	public int getAttributeCount() {
		if (getEventType() != XmlPullParser.START_TAG) {
			return -1;
		}
		return ((XmlNodeStartTag) current()).getAttributes().size();
	}

	public String getAttributePrefix(int i) {
		String uri = attribute(i).getNamespace();
		// Null for an attribute without a namespace, or whose URI had no namespace start.
		return uri == null ? null : prefixes.get(uri);
	}

	public String getAttributeName(int i) {
		return attribute(i).getName();
	}

	public String getAttributeValue(int i) {
		return attribute(i).getValue();
	}

	/**
	 * 属性的整数值（十进制或0x十六进制），不是整数时返回defaultValue
	 */
	public int getAttributeIntValue(int i, int defaultValue) {
		String value = attribute(i).getValue();
		if (value == null) {
			return defaultValue;
		}
		try {
			// Integer.decode accepts decimal, 0x, # and leading-0 octal: " 0x10 " gives 16, "010"
			// gives 8, and "true" falls back to defaultValue.
			return Integer.decode(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
