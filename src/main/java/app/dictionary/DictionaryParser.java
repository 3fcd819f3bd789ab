/*
 * Converts dictionary entry XML into HTML fragments and turns such HTML into styled Android text.
 * parseDefinitionHtml and search each parse the whole input string with a DOM parser. Each walks
 * the definition elements under every top-level node and appends line breaks, grey spans, font
 * tags and img tags to one result string. The two methods share no state and differ in which
 * element names they handle and how they lay them out. toRomanNumeral supplies section prefixes
 * for parseDefinitionHtml. buildSpannedDefinition renders such HTML through Html.fromHtml and
 * trims surrounding spaces and newlines; every member is static and no fields exist, so calls need
 * no order.
 */
package app.dictionary;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Turns dictionary entry XML into HTML and builds styled text from that HTML.
 */
public final class DictionaryParser {

    /**
     * Renders every definition child of each top-level node as one HTML block, in document order,
     * handling pinyin, yinyun, gg, section and note children and ignoring any other child. Blocks
     * after the first within one entry are preceded by a line break and a dashed rule. The parser
     * is created and the input parsed before anything is appended, so when creation or parsing
     * fails the method logs the message and returns an empty string.
     */
    public static String parseDefinitionHtml(String strEn) {
        String strCh = "";
        try {
            // The XML is supplied as a character stream through a StringReader, so the parser
            // reads Java characters directly and an encoding declaration in the prolog does not
            // change how the text is decoded.
            final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            final InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(strEn));
            final Document doc = builder.parse(is);
            // These are the document's top-level nodes: the root element plus any top-level
            // comments or processing instructions. Each is treated as an entry, but only element
            // nodes have children, so the others contribute nothing.
            final NodeList entries = doc.getChildNodes();
            strCh = "";
            for (int x = 0; x < entries.getLength(); x++) {

                final Node entry = entries.item(x);
                final NodeList childs = entry.getChildNodes();
                final ArrayList<String> imagePinyin = new ArrayList<>();
                // Counted per entry, so the dashed rule is written between definitions of the same
                // entry and never before the first one.
                int definitionCounter = 0;
                int yinyunCounter = 0;
                for (int y = 0; y < childs.getLength(); y++) {

                    // Reset for every child of the entry, so within one definition the yinyun
                    // label is written only before the first yinyun child, and later yinyun text
                    // follows it directly.
                    yinyunCounter = 0;
                    // Also reset per child. It becomes true only when this definition carries a
                    // non-blank homograph attribute, and then each pinyin starts with two spaces
                    // instead of a line break, keeping the pinyin on the headword line.
                    Boolean removeBzc = false;
                    final Node child = childs.item(y);
                    if (child.getNodeName().equals("definition")) {

                        definitionCounter++;
                        if (definitionCounter > 1) {

                            strCh += "<br/>-------------------------------------------------------";
                        }
                        final NamedNodeMap attributes = child.getAttributes();
                        // The heading is the trimmed text of the entry's first child node followed
                        // by the trimmed homograph value in small superscript. For example,
                        // first-child text "abc" and homograph "2" give
                        // "<br/>abc<sup><small>2</small></sup>".
                        if (attributes != null
                                && child.getAttributes().getNamedItem("homograph") != null
                                && child.getAttributes().getNamedItem("homograph").getNodeValue() != null
                                && !child.getAttributes().getNamedItem("homograph").getNodeValue().isEmpty()) {
                            strCh += "<br/>" + entry.getFirstChild().getTextContent().trim() +
                                    "<sup><small>" + child.getAttributes().getNamedItem("homograph").getNodeValue().trim() +
                                    "</small></sup>";
                            removeBzc = true;
                        }

                        final NodeList senses = child.getChildNodes();
                        imagePinyin.clear();
                        // Sections are counted before any is rendered so each one knows whether it
                        // is the only section. With two or more, every section starts on a new
                        // line with its numeral prefix; with one, the prefix only decides where
                        // posg values go.
                        int sectionCount = 0;
                        for (int z = 0; z < senses.getLength(); z++) {
                            if (senses.item(z).getNodeName().equals("section")) {
                                sectionCount++;
                            }
                        }
                        for (int z = 0, size = senses.getLength(); z < size; z++) {

                            Node sense = senses.item(z);
                            if (sense.getNodeName().equals("pinyin")) {

                                // Only the first child node of pinyin is used, trimmed; an empty
                                // pinyin element adds just the separator.
                                strCh += (removeBzc ? "  " : "<br/>");
                                NodeList scr = sense.getChildNodes();
                                if (scr.getLength() > 0) {
                                    strCh += scr.item(0).getTextContent().trim();
                                }
                            } else if (sense.getNodeName().equals("yinyun")) {
                                yinyunCounter++;
                                if (yinyunCounter == 1) {
                                    // The label is written once per definition, wrapped in a font
                                    // tag, and the yinyun children's trimmed texts follow it with
                                    // no separator.
                                    strCh += "<br/><font face=\"微软雅黑\">音韵：</font>";
                                }
                                NodeList senses2 = sense.getChildNodes();
                                for (int p = 0; p < senses2.getLength(); p++) {
                                    strCh += senses2.item(p).getTextContent().trim();
                                }

                            } else if (sense.getNodeName().equals("gg")) {
                                // A gg directly under the definition becomes one line holding the
                                // concatenated trimmed text of all its children, with no separator
                                // between them.
                                NodeList senses2 = sense.getChildNodes();
                                strCh += "<br/>";
                                for (int p = 0; p < senses2.getLength(); p++) {
                                    strCh += senses2.item(p).getTextContent().trim();
                                }
                            } else if (sense.getNodeName().equals("section")) {
                                NodeList senses2 = sense.getChildNodes();
                                String zindex = "";
                                // Every section must carry an id attribute, or getNamedItem
                                // returns null and a NullPointerException escapes, since no catch
                                // handles it. A non-blank id must parse as a decimal integer, or a
                                // NumberFormatException escapes. For id "2", zindex becomes
                                // toRomanNumeral(2) plus a space; for an id outside 1 to 9, zindex
                                // is a single space.
                                if (sense.getAttributes().getNamedItem("id").getNodeValue().trim().length() > 0) {
                                    imagePinyin.add(sense.getAttributes().getNamedItem("id").getNodeValue());
                                    zindex = toRomanNumeral(Integer.parseInt(sense.getAttributes().getNamedItem("id").getNodeValue().trim())) + " ";
                                }
                                // With a single section nothing is written here; zindex then only
                                // affects the posg layout below.
                                if (sectionCount > 1) {
                                    strCh += "<br/>" + zindex;
                                }
                                // Starts with the number of direct posg element children, found by
                                // the scan on the first child, and grows by one for each posg
                                // inside a sense. Circle markers therefore continue numbering
                                // after the direct ones: one direct posg followed by a sense
                                // holding a posg yields the marker name circle2.
                                int posgCount = 0;
                                // Stays true only when the section has no direct posg, lg, reg, gg
                                // or ge element child. Only then is infg text written at the point
                                // where it appears, rather than just collected.
                                boolean isLG = true;
                                // Collects the trimmed infg text of this section as it is met. It
                                // is appended after each posg group when non-blank and after each
                                // lg, so infg text placed before those elements is repeated after
                                // them.
                                String section = "";
                                for (int z2 = 0, len = senses2.getLength(); z2 < len; z2++) {

                                    Node sense2 = senses2.item(z2);

                                    // the element scan runs only once, on the first child
                                    for (int z3 = 0; z2 == 0 && z3 < senses2.getLength(); z3++) {

                                        Node element = senses2.item(z3);

                                        // Type 1 is ELEMENT_NODE, so whitespace text between tags
                                        // neither counts as posg nor clears isLG.
                                        if (element.getNodeType() == 1) {

                                            if (element.getNodeName().equals("posg")) {
                                                posgCount++;
                                            }
                                            if (element.getNodeName().equals("posg") || element.getNodeName().equals("lg")
                                                    || element.getNodeName().equals("reg") || element.getNodeName().equals("gg") || element.getNodeName().equals("ge")) {
                                                isLG = false;
                                            }
                                        }
                                    }

                                    final String tag = sense2.getNodeName();
                                    if (tag.equals("posg")) {
                                        NodeList scr2 = sense2.getChildNodes();
                                        for (int p = 0; p < scr2.getLength(); p++) {
                                            // Every child node of posg must carry a value
                                            // attribute. A text node has null attributes, so any
                                            // text child, including whitespace between tags,
                                            // throws a NullPointerException that escapes the
                                            // method.
                                            String posgString = scr2.item(p).getAttributes().getNamedItem("value").getNodeValue();
                                            // With one section and a blank id, each posg value
                                            // starts a new line. Otherwise it follows the numeral
                                            // prefix, or the previous value, on the same line.
                                            if (sectionCount == 1 && TextUtils.isEmpty(zindex)) {
                                                strCh += "<br/>" + posgString;
                                            } else {
                                                strCh += posgString;
                                            }
                                        }
                                        if (!TextUtils.isEmpty(section.trim())) {
                                            strCh += "<br/>" + section;
                                        }
                                    } else if (tag.equals("lg")) {
                                        NodeList scr2 = sense2.getChildNodes();
                                        strCh += "<br/>";
                                        for (int p = 0; p < scr2.getLength(); p++) {
                                            String reg2 = scr2.item(p).getTextContent().trim();
                                            if (reg2.length() > 0) {
                                                strCh += reg2;
                                            }
                                        }
                                        // The lg text forms one line, immediately followed by
                                        // whatever infg text has been collected so far, with no
                                        // separator.
                                        strCh += section;
                                    } else if (tag.equals("gg")) {
                                        NodeList scr2 = sense2.getChildNodes();
                                        strCh += "<br/>";
                                        for (int p = 0; p < scr2.getLength(); p++) {
                                            String reg2 = scr2.item(p).getTextContent().trim();
                                            if (reg2.length() > 0) {
                                                strCh += reg2;
                                            }
                                        }
                                    } else if (tag.equals("reg")) {
                                        NodeList scr2 = sense2.getChildNodes();
                                        strCh += "<br/>";
                                        for (int p = 0; p < scr2.getLength(); p++) {
                                            String reg2 = scr2.item(p).getTextContent().trim();
                                            if (reg2.length() > 0) {
                                                strCh += reg2;
                                            }
                                        }
                                    } else if (tag.equals("infg")) {
                                        NodeList infg = sense2.getChildNodes();
                                        strCh += "<br/>";
                                        for (int p = 0; p < infg.getLength(); p++) {
                                            Node item = infg.item(p);
                                            // Blank infg children are skipped. Each trimmed text
                                            // is always added to section and logged with the
                                            // running total, but it is written to the output here
                                            // only when isLG holds.
                                            if (infg.item(p).getTextContent().trim().length() > 0) {
                                                section += infg.item(p).getTextContent().trim();
                                                Log.d("infg1111111", section);
                                                if (isLG) {
                                                    strCh += infg.item(p).getTextContent().trim();
                                                }
                                            }
                                        }
                                    } else if (tag.equals("sense")) {
                                        // Only posg children of this sense are counted, to choose
                                        // between a numbered line and the circle markers.
                                        int sense3Count = 0;
                                        NodeList sense3 = sense2.getChildNodes();
                                        for (int p = 0; p < sense3.getLength(); p++) {
                                            if (sense3.item(p).getNodeName().equals("posg")) {
                                                sense3Count++;
                                            }
                                        }
                                        // A sense without posg starts its line with its id and a
                                        // period, for example "<br/>3." for id "3"; such senses
                                        // must carry an id attribute. When posg is present, only
                                        // the break is written and the markers below do the
                                        // numbering.
                                        strCh += sense3Count > 0 ? "<br/>" : "<br/>" + sense2.getAttributes().getNamedItem("id").getNodeValue().trim() + ".";

                                        // Numbers df lines across all subsense children of this
                                        // sense, starting at 1. It is not reset between subsenses,
                                        // so a second subsense continues at 3 after a first one
                                        // holding two df elements.
                                        int regs = 0;
                                        for (int p = 0; p < sense3.getLength(); p++) {
                                            Node item = sense3.item(p);
                                            String nodeName = item.getNodeName();
                                            if (nodeName.equals("posg")) {
                                                posgCount++;
                                                NodeList scr2 = item.getChildNodes();
                                                // The marker is built from the running posgCount,
                                                // and every child of this posg gets its own copy of
                                                // the marker before its value. For example, a posg
                                                // with two children yields marker, value, marker,
                                                // value.
                                                String circle = "<img src=\"circle" + posgCount + "\"/>";
                                                for (int s = 0; s < scr2.getLength(); s++) {
                                                    strCh += posgCount > 0 ? circle : "<br/>";
                                                    strCh += scr2.item(s).getAttributes().getNamedItem("value").getNodeValue();
                                                }
                                            } else if (nodeName.equals("sj")) {
                                                // Uses the untrimmed text of the first child, so an
                                                // sj element must not be empty or getFirstChild
                                                // returns null and a NullPointerException escapes.
                                                strCh += item.getFirstChild().getTextContent();

                                            } else if (nodeName.equals("lg")) {
                                                NodeList scr2 = item.getChildNodes();
                                                for (int p2 = 0, len1 = scr2.getLength(); p2 < len1; p2++) {
                                                    String reg2 = scr2.item(p2).getTextContent().trim();
                                                    if (reg2.length() > 0) {
                                                        strCh += reg2;
                                                    }
                                                }
                                            } else if (nodeName.equals("gg")) {
                                                NodeList scr2 = item.getChildNodes();
                                                for (int p2 = 0, len1 = scr2.getLength(); p2 < len1; p2++) {
                                                    String reg2 = scr2.item(p2).getTextContent().trim();
                                                    if (reg2.length() > 0) {
                                                        strCh += reg2;
                                                    }
                                                }
                                            } else if (nodeName.equals("reg")) {
                                                NodeList scr2 = item.getChildNodes();
                                                for (int p2 = 0, len1 = scr2.getLength(); p2 < len1; p2++) {
                                                    String reg2 = scr2.item(p2).getTextContent().trim();
                                                    if (reg2.length() > 0) {
                                                        strCh += reg2;
                                                    }
                                                }
                                            } else if (nodeName.equals("xrg")) {
                                                NodeList xrg = item.getChildNodes();
                                                for (int p2 = 0, len1 = xrg.getLength(); p2 < len1; p2++) {
                                                    String xrg2 = xrg.item(p2).getTextContent().trim();
                                                    if (xrg2.length() > 0) {
                                                        strCh += xrg2;
                                                    }
                                                }
                                            } else if (nodeName.equals("df")) {
                                                // df text is appended inline and untrimmed.
                                                strCh += "" + item.getTextContent();
                                            } else if (nodeName.equals("example")) {
                                                NodeList example = item.getChildNodes();
                                                for (int p2 = 0, len1 = example.getLength(); p2 < len1; p2++) {
                                                    // Each child of the example goes on its own grey
                                                    // line with every slash removed. A whitespace-only
                                                    // text child still yields a break with an empty
                                                    // span.
                                                    strCh += "<br/><span style=\"color:#aeaeae\">" + example.item(p2).getTextContent().trim().replace("/", "") + "</span>";
                                                }

                                            } else if (nodeName.equals("subsense")) {
                                                NodeList reg = item.getChildNodes();
                                                for (int p2 = 0; p2 < reg.getLength(); p2++) {
                                                    Node item2 = reg.item(p2);
                                                    if (item2.getNodeName().equals("df")) {
                                                        // Pre-increment, so the first df of the sense is
                                                        // numbered 1.
                                                        strCh += "<br/>" + ++regs + "." + item2.getTextContent().trim();
                                                    } else if (item2.getNodeName().equals("example")) {
                                                        NodeList example = item2.getChildNodes();
                                                        strCh += "<br/>";
                                                        for (int p3 = 0, len1 = example.getLength(); p3 < len1; p3++) {
                                                            String tagEx = example.item(p3).getNodeName();
                                                            // ex children are appended inline, so the first
                                                            // stays on the line opened above; any other child
                                                            // starts a new grey line.
                                                            if (tagEx.equals("ex")) {
                                                                strCh += "<span style=\"color:#aeaeae\">" + example.item(p3).getTextContent().trim() + "</span>";
                                                            } else {
                                                                strCh += "<br/><span style=\"color:#aeaeae\">" + example.item(p3).getTextContent().trim() + "</span>";
                                                            }

                                                        }

                                                    } else {
                                                        // Loose subsense text is handled by content: a lone
                                                        // colon stays inline, a lone slash is dropped,
                                                        // whitespace-only text is ignored, and anything else
                                                        // starts a new line.
                                                        if (item2.getTextContent().trim().equals(":")) {
                                                            strCh += "" + item2.getTextContent().trim();
                                                        } else if (item2.getTextContent().trim().equals("/")) {
                                                            strCh += "";
                                                        } else if (!TextUtils.isEmpty(item2.getTextContent().trim())) {
                                                            strCh += "<br/>" + item2.getTextContent().trim();
                                                        }

                                                    }
                                                }
                                            } else {
                                                // Any other child of the sense, including whitespace
                                                // text trimmed to nothing, is appended inline with
                                                // all slashes and colons removed.
                                                strCh += item.getTextContent().trim().replace("/", "").replace(":", "");
                                            }
                                        }
                                    } else if (tag.equals("ge")) {
                                        // A ge becomes one line of the concatenated non-blank
                                        // trimmed texts of its children.
                                        NodeList ge = sense2.getChildNodes();
                                        strCh += "<br/>";
                                        for (int p2 = 0, len1 = ge.getLength(); p2 < len1; p2++) {
                                            Node item = ge.item(p2);
                                            if (item.getTextContent().trim().length() > 0) {
                                                strCh += item.getTextContent().trim();
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(sense2.getTextContent().trim())) {
                                        // Any other section child with non-blank text, including
                                        // loose text directly inside the section, gets its own
                                        // line with its full trimmed text content.
                                        strCh += "<br/>" + sense2.getTextContent().trim();
                                    }
                                }
                            } else if (sense.getNodeName().equals("note")) {
                                NodeList note = sense.getChildNodes();
                                // Two breaks leave a blank line before the note. Its non-blank
                                // children follow with slashes removed and no separator.
                                strCh += "<br/><br/>";
                                for (int p = 0; p < note.getLength(); p++) {
                                    if (note.item(p).getTextContent().trim().length() > 0) {
                                        strCh += note.item(p).getTextContent().trim().replace("/", "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException expt) {
            // All three catches log the message under the same tag and fall through to the return.
            // The exceptions they catch arise while building or parsing, before the loop runs, so
            // the result is then empty.
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        } catch (org.xml.sax.SAXException expt) {
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        } catch (java.io.IOException expt) {
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        }
        return strCh;
    }

    /**
     * Maps each value from 1 to 9 to a fixed string used as a section prefix by
     * parseDefinitionHtml. The switch has no default case, so 0, negatives and anything above 9
     * return an empty string.
     */
    public static String toRomanNumeral(int i) {

        String roman = "";
        switch (i) {
            case 1: {
                roman = "\u2160";
                break;
            }
            case 2: {
                roman = "\u2161";
                break;
            }
            case 3: {
                roman = "\u2162";
                break;
            }
            case 4: {
                roman = "IV";
                break;
            }
            case 5: {
                roman = "\u2164";
                break;
            }
            case 6: {
                roman = "\u2165";
                break;
            }
            case 7: {
                roman = "\u2166";
                break;
            }
            case 8: {
                roman = "\u2167";
                break;
            }
            case 9: {
                roman = "\u2168";
                break;
            }
        }
        return roman;
    }

    /**
     * Renders HTML into styled text with Html.fromHtml, resolving img tags through an
     * HtmlImageGetter built from the activity, language, text colour and bold typeface. No tag
     * handler is given, so tags Html does not know are left to its default handling. Leading and
     * trailing spaces and newlines are removed from the returned builder. Returns null when
     * fromHtml yields a Spanned that is not a SpannableStringBuilder.
     */
    public static SpannableStringBuilder buildSpannedDefinition(Activity activity, String definitionHtml,
                                                                String textColor, String language, Typeface boldTypeface) {
        SpannableStringBuilder spannedDefinition = null;
        Spanned spanned = Html.fromHtml(definitionHtml, new
                HtmlImageGetter(activity, language, textColor, boldTypeface), null);
        // The cast lets the builder returned by fromHtml be edited in place and returned without
        // copying its spans.
        if (spanned instanceof SpannableStringBuilder) {
            spannedDefinition = (SpannableStringBuilder) spanned;
            if (spannedDefinition != null && spannedDefinition.length() >= 0) {
                String spanString = spannedDefinition.toString();
                // Counts are taken on a plain-string copy: startPos counts leading spaces and
                // newlines, then endPos counts trailing ones in what remains. For example,
                // "\n\nabc \n" gives startPos 2 and endPos 2, leaving "abc". An all-whitespace
                // string is consumed entirely by the first loop, so endPos stays 0 and the result
                // is empty. Tabs and other whitespace are kept.
                int startPos = 0;
                while (spanString.length() > 0 && (spanString.startsWith("\n") || spanString.startsWith(" "))) {
                    spanString = spanString.substring(1);
                    startPos++;
                }
                int endPos = 0;
                while (spanString.length() > 0 && (spanString.endsWith("\n") || spanString.endsWith(" "))) {
                    spanString = spanString.substring(0, (spanString.length() - 1));
                    endPos++;
                }
                // The leading range is deleted first, and the trailing range is then measured from
                // the shortened length, so endPos still counts back from the end. Deleting from
                // the builder rather than rebuilding it keeps the remaining spans attached to
                // their text.
                spannedDefinition = spannedDefinition.delete(0, startPos);
                spannedDefinition = spannedDefinition.delete((spannedDefinition.length() - endPos), spannedDefinition.length());
            }
        }
        return spannedDefinition;
    }


    /**
     * Renders a different entry layout. Definition children pinyin, yinyun, tradition, variantion
     * and section are handled, and sections hold tradition, variantion, simplified, sense and
     * other elements. Unlike parseDefinitionHtml, non-element nodes are skipped at entry and
     * definition level, so whitespace between tags is ignored there. Returns an empty string when
     * the parser cannot be created or the input is not well-formed XML.
     */
    public static String search(String strEn) {
        String strCh = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(strEn));
            Document doc = builder.parse(is);
            NodeList entries = doc.getChildNodes();
            strCh = "";
            for (int x = 0; x < entries.getLength(); x++) {

                Node entry = entries.item(x);
                NodeList childs = entry.getChildNodes();
                int definitionCounter = 0;
                for (int y = 0; y < childs.getLength(); y++) {

                    Node child = childs.item(y);
                    // Declared per entry child, so the yinyun label appears once per definition,
                    // before its first yinyun.
                    int yinyunCounter = 0;
                    if (child.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (child.getNodeName().equals("definition")) {
                        definitionCounter++;
                        if (definitionCounter > 1) {
                            strCh += "<br/>----------------------------------------------------------";
                        }
                        NodeList child1s = child.getChildNodes();
                        String blockDef = "";
                        // text found directly inside sections, outside of any element
                        String sectionText = "";
                        // Counts definition children with a non-blank order attribute; text nodes
                        // have null attributes and fail the first check. With more than one, every
                        // section prints its order value at its start and must carry that
                        // attribute. With none, each tradition gets an extra break.
                        int orderCount = 0;
                        for (int y2 = 0; y2 < child1s.getLength(); y2++) {
                            Node item = child1s.item(y2);
                            if (item.getAttributes() != null
                                    && item.getAttributes().getNamedItem("order") != null
                                    && item.getAttributes().getNamedItem("order").getNodeValue() != null
                                    && !TextUtils.isEmpty(item.getAttributes().getNamedItem("order").getNodeValue().trim())) {
                                orderCount++;
                            }
                        }
                        for (int y2 = 0; y2 < child1s.getLength(); y2++) {

                            Node child1 = child1s.item(y2);
                            if (child1.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }
                            if (child1.getNodeName().equals("pinyin")) {
                                NodeList imgPYs = child1.getChildNodes();
                                strCh += "<br/>";
                                if (imgPYs.getLength() > 0) {
                                    // The first child node's trimmed text is shown in square
                                    // brackets; for example, text abc becomes "[abc]".
                                    strCh += "[" + imgPYs.item(0).getTextContent().trim() + "]";
                                }
                            } else if (child1.getNodeName().equals("yinyun")) {
                                yinyunCounter++;
                                if (yinyunCounter == 1) {
                                    strCh += "<br/><font face=\"微软雅黑\">音韵：</font>";
                                    blockDef += "<br/><font face=\"微软雅黑\">音韵：</font>";
                                }
                                NodeList senses2 = child1.getChildNodes();
                                for (int p = 0; p < senses2.getLength(); p++) {
                                    strCh += senses2.item(p).getTextContent().trim();
                                    blockDef += senses2.item(p).getTextContent().trim();
                                }
                            } else if (child1.getNodeName().equals("tradition")) {
                                NodeList reg = child1.getChildNodes();
                                for (int p = 0; p < reg.getLength(); p++) {
                                    // Each child is appended on the current line, preceded by a
                                    // non-breaking space.
                                    strCh += "&nbsp;" + reg.item(p).getTextContent().trim();
                                    blockDef += "&nbsp;" + reg.item(p).getTextContent().trim();
                                }
                            } else if (child1.getNodeName().equals("variantion")) {
                                NodeList reg = child1.getChildNodes();
                                for (int p = 0; p < reg.getLength(); p++) {
                                    strCh += "&nbsp;" + reg.item(p).getTextContent().trim();
                                    blockDef += "&nbsp;" + reg.item(p).getTextContent().trim();
                                }
                            } else if (child1.getNodeName().equals("section")) {
                                NodeList senses2 = child1.getChildNodes();
                                if (orderCount > 1) {
                                    // Reached only when several children carry an order attribute;
                                    // a section without one would then throw a
                                    // NullPointerException from getNamedItem.
                                    strCh += "<br/>" + child1.getAttributes().getNamedItem("order").getNodeValue().trim();
                                    blockDef += "<br/>" + child1.getAttributes().getNamedItem("order").getNodeValue().trim();
                                }
                                int posgCount = 0;
                                // The first pass counts the section's sense elements into both
                                // counters. posgCount is then decremented as each sense is
                                // rendered, so it reaches 0 exactly at the last sense.
                                int senseCount = 0;
                                sectionText = "";
                                for (int z2 = 0; z2 < senses2.getLength(); z2++) {

                                    Node sense2 = senses2.item(z2);

                                    if (sense2.getNodeType() != Node.ELEMENT_NODE) {
                                        // sectionText is declared per definition but is reset
                                        // at the start of each section, so it only holds this
                                        // section's loose text.
                                        sectionText += sense2.getTextContent().trim();
                                    }
                                    if (sense2.getNodeName().equals("sense")) {
                                        posgCount++;
                                        senseCount++;
                                    }
                                }

                                String fullDef = "";
                                // Record which form labels this section has already written. They
                                // decide the variant layout and whether the loose section text
                                // still needs to be shown before each sense.
                                boolean hasTradition = false;
                                boolean hasSimplified = false;
                                int variantCount = 0;
                                for (int z2 = 0, len = senses2.getLength(); z2 < len; z2++) {

                                    Node sense2 = senses2.item(z2);

                                    if (sense2.getNodeType() != Node.ELEMENT_NODE) {
                                        continue;
                                    }
                                    final String tag = sense2.getNodeName();
                                    if (tag.equals("tradition")) {
                                        NodeList reg = sense2.getChildNodes();
                                        for (int p = 0; p < reg.getLength(); p++) {
                                            // With no order values in the definition, each
                                            // tradition child gets an extra break. The label
                                            // carries its own break, so a blank line appears
                                            // before it.
                                            if (orderCount == 0) {
                                                strCh += "<br/>";
                                                blockDef += "<br/>";
                                            }
                                            // Each tradition child gets its own labelled line,
                                            // followed by four tabs and the section's loose text.
                                            strCh += "<font face=\"微软雅黑\">"
                                                    + "<br/>繁体: "
                                                    + "</font>" + reg.item(p).getTextContent().trim() + "\t\t\t\t" + sectionText;
                                            blockDef += "<font face=\"微软雅黑\"><br/>繁体: </font>"
                                                    + reg.item(p).getTextContent().trim() + "\t\t\t\t" + sectionText;
                                        }
                                        hasTradition = true;
                                    } else if (tag.equals("variantion")) {
                                        variantCount++;
                                        NodeList reg = sense2.getChildNodes();
                                        for (int p = 0; p < reg.getLength(); p++) {
                                            String variant = reg.item(p).getTextContent().trim();
                                            // There are three layouts. The first variantion with
                                            // no tradition before it starts a new labelled line.
                                            // Any later variantion is appended after a separator
                                            // on the same line. The first variantion after a
                                            // tradition is indented by eight non-breaking spaces
                                            // on the tradition's line. variantCount grows per
                                            // element, not per child, so all children of one
                                            // element share a layout.
                                            if (!hasTradition && variantCount == 1) {
                                                if (orderCount == 0 || !hasTradition) {
                                                    strCh += "<br/>";
                                                    blockDef += "<br/>";
                                                }
                                                if (!TextUtils.isEmpty(sectionText.trim())) {
                                                    strCh += "<font face=\"微软雅黑\">异体: </font>" + variant + "\t\t\t\t" + sectionText;
                                                    blockDef += "<font face=\"微软雅黑\">异体: </font>" + variant + "\t\t\t\t" + sectionText;
                                                } else {
                                                    strCh += "<font face=\"微软雅黑\">异体: </font> " + variant;
                                                    blockDef += "<font face=\"微软雅黑\">异体: </font> " + variant;
                                                }
                                            } else if (variantCount > 1) {
                                                if (!TextUtils.isEmpty(sectionText.trim())) {
                                                    // When the section has loose text, it is repeated
                                                    // after each variant of a later variantion element.
                                                    strCh += " \uff0c" + variant + "\t\t\t\t" + sectionText;
                                                    blockDef += " \uff0c" + variant + "\t\t\t\t" + sectionText;
                                                } else {
                                                    strCh += " \uff0c" + variant;
                                                    blockDef += " \uff0c" + variant;
                                                }
                                            } else {
                                                strCh += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font face=\"微软雅黑\">异体：</font>";
                                                blockDef += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font face=\"微软雅黑\">异体：</font>";
                                                if (!TextUtils.isEmpty(sectionText.trim())) {
                                                    strCh += variant + "\t\t\t\t" + sectionText;
                                                    blockDef += variant + "\t\t\t\t";
                                                } else {
                                                    strCh += variant;
                                                    blockDef += variant;
                                                }
                                            }
                                        }
                                    } else if (tag.equals("simplified")) {
                                        NodeList reg = sense2.getChildNodes();
                                        for (int p = 0; p < reg.getLength(); p++) {
                                            strCh += "<br/><font face=\"微软雅黑\">"
                                                    + "简体: "
                                                    + "</font>" + reg.item(p).getTextContent().trim();
                                            blockDef += "<br/><font face=\"微软雅黑\">"
                                                    + "简体: "
                                                    + "</font>" + reg.item(p).getTextContent().trim();
                                        }
                                        // Padding and loose text are written once after all
                                        // simplified children, not after each one.
                                        strCh += "\t\t\t\t" + sectionText;
                                        blockDef += "\t\t\t\t" + sectionText;
                                        hasSimplified = true;
                                    } else if (tag.equals("sense")) {
                                        posgCount--;
                                        String prefix;
                                        // A missing or blank bookname leaves prefix empty and
                                        // fullDef unchanged, so the sense joins no source group.
                                        if (sense2.getAttributes() == null
                                                || sense2.getAttributes().getNamedItem("bookname") == null
                                                || sense2.getAttributes().getNamedItem("bookname").getNodeValue() == null
                                                || TextUtils.isEmpty(sense2.getAttributes().getNamedItem("bookname").getNodeValue().trim())) {
                                            prefix = "";
                                        } else {
                                            prefix = sense2.getAttributes().getNamedItem("bookname").getNodeValue().trim();
                                            // Consecutive senses with the same bookname share one
                                            // source line, written when a different bookname
                                            // appears. For example, senses with booknames X, X, Y:
                                            // the first sets fullDef to X; the third writes the X
                                            // line and sets fullDef to Y; being last, it then
                                            // writes the Y line. fullDef is per section, so groups
                                            // never span sections.
                                            if (!fullDef.equals(prefix)) {
                                                if (!TextUtils.isEmpty(fullDef)) {
                                                    strCh += "<br/><span style=\"color:#aeaeae\">\t\t\t\t\t\t\t\t\t\t\t\t\t\t "
                                                            + "<font face=\"微软雅黑\">"
                                                            + "出处："
                                                            + "</font>" + fullDef + "</span>";
                                                    blockDef += "<br/><span style=\"color:#aeaeae\">\t\t\t\t\t\t\t\t\t\t\t\t\t\t "
                                                            + "<font face=\"微软雅黑\">"
                                                            + "出处："
                                                            + "</font>" + fullDef + "</span>";
                                                }
                                                fullDef = prefix;
                                            }
                                        }

                                        // Loose section text is written before every sense only
                                        // while no tradition, simplified or variantion has been
                                        // written in this section, since those already carry it.
                                        if (!hasTradition && !hasSimplified && variantCount == 0 && !TextUtils.isEmpty(sectionText.trim())) {
                                            strCh += "<br/>" + sectionText;
                                            blockDef += "<br/>" + sectionText;
                                        }
                                        NodeList sense3 = sense2.getChildNodes();
                                        // Every sense must carry an id attribute, read even when
                                        // it is the only sense. With two or more senses, each
                                        // begins with an image named circle plus its id, so id "2"
                                        // gives circle2; a single sense begins with a plain break.
                                        String circle = "<br/><img src=\"circle" + sense2.getAttributes().getNamedItem("id").getNodeValue().trim() + "\"/>";
                                        if (senseCount > 1) {
                                            strCh += circle;
                                            blockDef += circle;
                                        } else {
                                            strCh += "<br/>";
                                            blockDef += "<br/>";
                                        }
                                        for (int p = 0; p < sense3.getLength(); p++) {
                                            Node item = sense3.item(p);
                                            String nodeName = item.getNodeName();
                                            if (nodeName.equals("citation")) {
                                                continue;
                                            }
                                            if (nodeName.equals("sub")) {
                                                NodeList lg = item.getChildNodes();
                                                for (int k = 0; k < lg.getLength(); k++) {
                                                    // Subscript and superscript text is packed into an
                                                    // image source as a "sup,sub" pair with the literal
                                                    // text null for the missing side. A sub child "2"
                                                    // gives "null,2" and a sup child "3" gives "3,null",
                                                    // one image per child node.
                                                    strCh += "<img src=\"null," + lg.item(k).getTextContent().trim() + "\"/>";
                                                    blockDef += "<img src=\"null," + lg.item(k).getTextContent().trim() + "\"/>";
                                                }
                                            } else if (nodeName.equals("sup")) {
                                                NodeList lg = item.getChildNodes();
                                                for (int k = 0; k < lg.getLength(); k++) {
                                                    strCh += "<img src=\"" + lg.item(k).getTextContent().trim() + ",null\"/>";
                                                    blockDef += "<img src=\"" + lg.item(k).getTextContent().trim() + ",null\"/>";
                                                }
                                            } else if (nodeName.equals("supFront") || nodeName.equals("supBack")) {
                                                NodeList lg = item.getChildNodes();
                                                // Both supFront and supBack become one image whose
                                                // source is "[supFront]" followed by the "sup,sub"
                                                // pair. A missing side stays null, and when several
                                                // sub or sup children exist the last one wins.
                                                String subText = "null";
                                                String supText = "null";
                                                for (int k = 0; k < lg.getLength(); k++) {
                                                    Node part = lg.item(k);
                                                    if (part.getNodeName().equals("sub")) {
                                                        subText = lg.item(k).getTextContent().trim();
                                                    } else if (part.getNodeName().equals("sup")) {
                                                        supText = lg.item(k).getTextContent().trim();
                                                    }
                                                }
                                                strCh += "<img src=\"[supFront]" + supText + "," + subText + "\"/>";
                                                blockDef += "<img src=\"[supFront]" + supText + "," + subText + "\"/>";
                                            } else if (nodeName.equals("example")) {
                                                NodeList lg = item.getChildNodes();
                                                for (int k = 0; k < lg.getLength(); k++) {
                                                    strCh += "<br/><span style=\"color:#aeaeae\">" + lg.item(k).getTextContent().trim().replace("/", "") + "</span>";
                                                    blockDef += "<br/><span style=\"color:#aeaeae\">" + lg.item(k).getTextContent().trim().replace("/", "") + "</span>";
                                                }
                                            } else if (nodeName.equals("fig")) {
                                                // fig children add nothing to the output.
                                                strCh = "" + strCh;
                                                blockDef += "";
                                            } else {
                                                // Any other child of the sense, including text
                                                // nodes, is appended inline with its trimmed text.
                                                strCh += item.getTextContent().trim();
                                                blockDef += item.getTextContent().trim();
                                            }
                                        }
                                        // posgCount reaches 0 only at the section's last sense. If
                                        // that sense has a bookname, fullDef now equals it and is
                                        // written as the closing source line.
                                        if (posgCount == 0 && !TextUtils.isEmpty(prefix)) {
                                            strCh += "<br/><span style=\"color:#aeaeae\">\t\t\t\t\t\t\t\t\t\t\t\t\t\t "
                                                    + "<font face=\"微软雅黑\">"
                                                    + "出处："
                                                    + "</font>" + fullDef + "</span>";
                                            blockDef += "<br/><span style=\"color:#aeaeae\">\t\t\t\t\t\t\t\t\t\t\t\t\t\t "
                                                    + "<font face=\"微软雅黑\">"
                                                    + "出处："
                                                    + "</font>" + fullDef + "</span>";
                                        }
                                    } else {
                                        // Any other section element gets its own line holding the
                                        // concatenated trimmed texts of its children.
                                        strCh += "<br/>";
                                        blockDef += "<br/>";
                                        NodeList lg = sense2.getChildNodes();
                                        for (int k = 0; k < lg.getLength(); k++) {
                                            Node item = lg.item(k);
                                            strCh += item.getTextContent().trim();
                                            blockDef += item.getTextContent().trim();
                                        }
                                    }
                                }
                            } else if (child1.getChildNodes().getLength() > 0) {
                                strCh = "" + strCh;
                                blockDef = "" + blockDef;
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException expt) {
            // As in parseDefinitionHtml, the exceptions come from building or parsing before any
            // output, so the method logs the message and returns an empty string.
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        } catch (org.xml.sax.SAXException expt) {
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        } catch (java.io.IOException expt) {
            String msg2 = expt.getMessage();
            Log.i("parseEnToCHStr", msg2);
        }
        return strCh;
    }
}
